package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * This class is abstract, so unmarshalling picks a concrete type from xsi:type. XmlSeeAlso makes
 * those subclasses known to a context built from this class alone. On output, these elements
 * follow the ones inherited from JaxbAbstractTargetType.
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
    JaxbFixedTargetType.class,
    JaxbSolarSystemTargetType.class
})
public abstract class JaxbAbstractSelectedTargetType
    extends JaxbAbstractTargetType
{

    // Redshift, the proper motions, epoch and parallax are all kept as raw text. Nothing here
    // checks their format or units, so parsing falls to the caller.
    @XmlElement(name = "Redshift")
    protected String redshift;
    @XmlElement(name = "RAProperMotion")
    protected String raProperMotion;
    @XmlElement(name = "DecProperMotion")
    protected String decProperMotion;
    // The units are separate strings, and nothing ties them to the motion values above. A motion
    // with no unit is accepted.
    @XmlElement(name = "RAProperMotionUnits")
    protected String raProperMotionUnits;
    @XmlElement(name = "DecProperMotionUnits")
    protected String decProperMotionUnits;
    @XmlElement(name = "Epoch")
    protected String epoch;
    @XmlElement(name = "AnnualParallax")
    protected String annualParallax;
    // Extended is text, not Boolean, so whatever form the XML holds is returned as given.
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
