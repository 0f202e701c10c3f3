package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ToolDataType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ToolDataType", propOrder = { "key", "toolValue", "toolData" })
public class JaxbToolDataType {

    // propOrder fixes the output order as Key, then ToolValue entries, then nested ToolData. A
    // renamed field must also be renamed in propOrder, or the JAXB context fails to build.
    @XmlElement(name = "Key")
    protected String key;
    @XmlElement(name = "ToolValue")
    protected List<JaxbToolValueType> toolValue;
    // ToolData holds this same type, so a tree of any depth is read and written. This class sets
    // no limit on how deep it can go.
    @XmlElement(name = "ToolData")
    protected List<JaxbToolDataType> toolData;
    @XmlAttribute(name = "Name")
    protected String name;
    // The setter's parameter is also named value and shadows this field, so the assignment there
    // must keep the this. prefix.
    @XmlAttribute(name = "Value")
    protected String value;

    /**
     * Gets the value of the key property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the value of the key property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKey(String value) {
        this.key = value;
    }

    /**
     * Gets the value of the toolValue property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the toolValue property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getToolValue().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbToolValueType }
     * 
     * 
     */
    public List<JaxbToolValueType> getToolValue() {
        // The list is created on first access, so missing ToolValue elements read as an empty list
        // rather than null. The field itself may still be null, so read it only through this
        // getter.
        if (toolValue == null) {
            toolValue = new ArrayList<JaxbToolValueType>();
        }
        return this.toolValue;
    }

    /**
     * Gets the value of the toolData property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the toolData property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getToolData().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbToolDataType }
     * 
     * 
     */
    public List<JaxbToolDataType> getToolData() {
        // The list is created lazily, as above. Children added to the returned list are written
        // out as nested ToolData elements.
        if (toolData == null) {
            toolData = new ArrayList<JaxbToolDataType>();
        }
        return this.toolData;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        this.value = value;
    }

}
