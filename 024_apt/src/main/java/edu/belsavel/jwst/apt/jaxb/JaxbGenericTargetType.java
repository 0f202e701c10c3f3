package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Target that identifies a generic criteria
 * 
 * <p>Java class for GenericTargetType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GenericTargetType", propOrder = {
    "criteria"
})
public class JaxbGenericTargetType
    extends JaxbAbstractTargetType
{

    // Criteria is written after the elements inherited from JaxbAbstractTargetType, and stays null
    // when missing.
    @XmlElement(name = "Criteria")
    protected String criteria;

    /**
     * Gets the value of the criteria property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCriteria() {
        return criteria;
    }

    /**
     * Sets the value of the criteria property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCriteria(String value) {
        this.criteria = value;
    }

}
