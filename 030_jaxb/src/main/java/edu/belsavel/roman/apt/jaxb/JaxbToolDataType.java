package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ToolDataType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ToolDataType", propOrder = {
                                             "key",
                                             "toolValue",
                                             "toolData"
})
public class JaxbToolDataType
{

    @XmlElement(name = "Key")
    protected String key;
    // The two lists have no setters, and callers add to them through the getters. Either field may
    // be null until its getter is first called.
    @XmlElement(name = "ToolValue")
    protected List<JaxbToolValueType> toolValue;
    // This holds more JaxbToolDataType objects, so tool data forms a tree of any depth, and code
    // walking it must recurse.
    @XmlElement(name = "ToolData")
    protected List<JaxbToolDataType> toolData;
    @XmlAttribute(name = "Name")
    protected String name;
    // The field, the setter parameter and the attribute all share the name value. The setter
    // relies on this. to tell them apart.
    @XmlAttribute(name = "Value")
    protected String value;

    /**
     * Gets the value of the key property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getKey()
    {
        return key;
    }

    /**
     * Sets the value of the key property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setKey(String value)
    {
        this.key = value;
    }

    /**
     * Gets the value of the toolValue property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the toolValue property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getToolValue().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link JaxbToolValueType }
     *
     *
     */
    public List<JaxbToolValueType> getToolValue()
    {
        // The list is created on first access, so callers never get null. Merely reading it leaves
        // an empty list behind, and an empty list writes no ToolValue elements.
        if (toolValue == null) {
            toolValue = new ArrayList<JaxbToolValueType>();
        }
        return this.toolValue;
    }

    /**
     * Gets the value of the toolData property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the toolData property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getToolData().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link JaxbToolDataType }
     *
     *
     */
    public List<JaxbToolDataType> getToolData()
    {
        // This uses the same lazy creation as getToolValue.
        if (toolData == null) {
            toolData = new ArrayList<JaxbToolDataType>();
        }
        return this.toolData;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setName(String value)
    {
        this.name = value;
    }

    /**
     * Gets the value of the value property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setValue(String value)
    {
        this.value = value;
    }

}
