package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AbstractSelectedTargetType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractSelectedTargetType", propOrder = {
    "redshift",
    "raProperMotion",
    "decProperMotion",
    "raProperMotionUnits",
    "decProperMotionUnits",
    "epoch",
    "annualParallax",
    "extended"
})
@XmlSeeAlso({
    // XmlSeeAlso names JaxbFixedTarget so that a JAXB context built from this abstract type can
    // also bind the concrete subclass. An abstract class cannot be instantiated, so a read needs
    // the subclass to build an object.
    JaxbFixedTarget.class
})
public abstract class JaxbAbstractSelectedTargetType
    extends JaxbAbstractTarget
{

    // With FIELD access, JAXB reads and writes these fields directly and bypasses the setters.
    // Each value is kept as the raw element text, and a missing element leaves its field null. No
    // number parsing or unit check happens here. On write, these elements follow the inherited
    // AbstractTarget elements, in propOrder sequence. Every propOrder entry must match a field
    // name, or the JAXB context fails to build.
    @XmlElement(name = "Redshift")
    protected String redshift;
    @XmlElement(name = "RAProperMotion")
    protected String raProperMotion;
    @XmlElement(name = "DecProperMotion")
    protected String decProperMotion;
    // The units are held apart from the motion values, so whoever reads a proper motion must pair
    // it with the matching units field.
    @XmlElement(name = "RAProperMotionUnits")
    protected String raProperMotionUnits;
    @XmlElement(name = "DecProperMotionUnits")
    protected String decProperMotionUnits;
    // Epoch and AnnualParallax are plain text, so their format is not checked here.
    @XmlElement(name = "Epoch")
    protected String epoch;
    @XmlElement(name = "AnnualParallax")
    protected String annualParallax;
    // Extended is a String, not a Boolean, so it is never converted to true or false. Whatever
    // text the element holds comes back unchanged.
    @XmlElement(name = "Extended")
    protected String extended;

    /**
     * Gets the value of the redshift property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRedshift() {
        return redshift;
    }

    /**
     * Sets the value of the redshift property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRedshift(String value) {
        this.redshift = value;
    }

    /**
     * Gets the value of the raProperMotion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRAProperMotion() {
        return raProperMotion;
    }

    /**
     * Sets the value of the raProperMotion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRAProperMotion(String value) {
        this.raProperMotion = value;
    }

    /**
     * Gets the value of the decProperMotion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDecProperMotion() {
        return decProperMotion;
    }

    /**
     * Sets the value of the decProperMotion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDecProperMotion(String value) {
        this.decProperMotion = value;
    }

    /**
     * Gets the value of the raProperMotionUnits property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRAProperMotionUnits() {
        return raProperMotionUnits;
    }

    /**
     * Sets the value of the raProperMotionUnits property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRAProperMotionUnits(String value) {
        this.raProperMotionUnits = value;
    }

    /**
     * Gets the value of the decProperMotionUnits property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDecProperMotionUnits() {
        return decProperMotionUnits;
    }

    /**
     * Sets the value of the decProperMotionUnits property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDecProperMotionUnits(String value) {
        this.decProperMotionUnits = value;
    }

    /**
     * Gets the value of the epoch property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEpoch() {
        return epoch;
    }

    /**
     * Sets the value of the epoch property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEpoch(String value) {
        this.epoch = value;
    }

    /**
     * Gets the value of the annualParallax property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAnnualParallax() {
        return annualParallax;
    }

    /**
     * Sets the value of the annualParallax property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAnnualParallax(String value) {
        this.annualParallax = value;
    }

    /**
     * Gets the value of the extended property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExtended() {
        return extended;
    }

    /**
     * Sets the value of the extended property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExtended(String value) {
        this.extended = value;
    }

}
