package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Coordinates, and their formatted display string, of a fixed-position target.
 * 
 * <p>Java class for EquatorialCoordinatesType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EquatorialCoordinatesType", propOrder = {
    "raUncertainty",
    "decUncertainty"
})
public class JaxbEquatorialCoordinatesType {

    // Both uncertainty elements are optional and stay null when missing. They are written in
    // propOrder order, RA before Dec. Because access is by field, XML names come from the
    // annotations, not from accessor names such as getRAUncertainty.
    @XmlElement(name = "RAUncertainty")
    protected JaxbRAUncertaintyType raUncertainty;
    @XmlElement(name = "DecUncertainty")
    protected JaxbDecUncertaintyType decUncertainty;
    // This maps to the "Value" attribute, so it is written on the EquatorialCoordinates element
    // itself rather than as a child.
    @XmlAttribute(name = "Value")
    protected String value;

    /**
     * Gets the value of the raUncertainty property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbRAUncertaintyType }
     *     
     */
    public JaxbRAUncertaintyType getRAUncertainty() {
        return raUncertainty;
    }

    /**
     * Sets the value of the raUncertainty property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbRAUncertaintyType }
     *     
     */
    public void setRAUncertainty(JaxbRAUncertaintyType value) {
        this.raUncertainty = value;
    }

    /**
     * Gets the value of the decUncertainty property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbDecUncertaintyType }
     *     
     */
    public JaxbDecUncertaintyType getDecUncertainty() {
        return decUncertainty;
    }

    /**
     * Sets the value of the decUncertainty property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbDecUncertaintyType }
     *     
     */
    public void setDecUncertainty(JaxbDecUncertaintyType value) {
        this.decUncertainty = value;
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
        // The parameter shadows the field. Without "this." the assignment would change nothing.
        this.value = value;
    }

}
