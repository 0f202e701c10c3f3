package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EquatorialCoordinates complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EquatorialCoordinates", propOrder = {
    "raUncertainty",
    "decUncertainty"
})
public class JaxbEquatorialCoordinates {

    // Each uncertainty is a nested object and null when its element is missing. propOrder writes
    // RAUncertainty before DecUncertainty.
    @XmlElement(name = "RAUncertainty")
    protected JaxbRAUncertaintyType raUncertainty;
    @XmlElement(name = "DecUncertainty")
    protected JaxbDecUncertaintyType decUncertainty;
    // Value is an attribute on the EquatorialCoordinates element, while the uncertainties are
    // child elements, so Value lies outside propOrder. The coordinate text is not parsed or
    // range-checked here.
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
        // The parameter named value shadows the field, so this is needed for the assignment to
        // reach the field.
        this.value = value;
    }

}
