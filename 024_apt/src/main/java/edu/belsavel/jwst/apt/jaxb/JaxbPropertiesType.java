package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PropertiesType complex type.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PropertiesType", propOrder = {
    "property"
})
public class JaxbPropertiesType {

    @XmlElement(name = "Property")
    protected List<JaxbPropertyType> property;

    /**
     * Gets the value of the property property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the property property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     * getProperty().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JaxbPropertyType }
     *
     *
     */
    public List<JaxbPropertyType> getProperty() {
        // The list is created on first call, so this never returns null. An absent Property list
        // and an empty one look alike, and an empty list writes no Property elements. With no
        // setter, items go into this live list.
        if (property == null) {
            property = new ArrayList<>();
        }
        return this.property;
    }

}
