package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Extends JaxbSolarSystemTargetLevelType directly and shares no fields with its siblings. The two
 * listed subclasses are registered through XmlSeeAlso.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetPositionAngleType")
@XmlSeeAlso({
        JaxbSolarSystemTargetPositionAngleTypeLevel2.class,
        JaxbSolarSystemTargetPositionAngleTypeLevel3.class
})
public class JaxbSolarSystemTargetPositionAngleType
        extends JaxbSolarSystemTargetLevelType {

    // Ang, Rad, EpochTimeScale and Ref are required; RAng, RRad and EPOCH are optional and null
    // when absent.
    @XmlAttribute(name = "Ang", required = true)
    protected String ang;
    @XmlAttribute(name = "RAng")
    protected String rAng;
    @XmlAttribute(name = "Rad", required = true)
    protected String rad;
    @XmlAttribute(name = "RRad")
    protected String rRad;
    @XmlAttribute(name = "EPOCH")
    protected String epoch;
    // Required marks the schema only; setting null here drops the attribute on marshal without an
    // error.
    @XmlAttribute(name = "EpochTimeScale", required = true)
    protected String epochTimeScale;
    // Ref is kept as free text; this class does not check it against any fixed set of values.
    @XmlAttribute(name = "Ref", required = true)
    protected String ref;

    /**
     * Gets the value of the ang property.
     *
     * @return possible object is {@link String }
     */
    public String getAng() {
        // Returns the raw text; parsing it to a number is left to the caller.
        return ang;
    }

    /**
     * Sets the value of the ang property.
     *
     * @param value allowed object is {@link String }
     */
    public void setAng(String value) {
        this.ang = value;
    }

    /**
     * Gets the value of the rAng property.
     *
     * @return possible object is {@link String }
     */
    public String getRAng() {
        return rAng;
    }

    /**
     * Sets the value of the rAng property.
     *
     * @param value allowed object is {@link String }
     */
    public void setRAng(String value) {
        this.rAng = value;
    }

    /**
     * Gets the value of the rad property.
     *
     * @return possible object is {@link String }
     */
    public String getRad() {
        return rad;
    }

    /**
     * Sets the value of the rad property.
     *
     * @param value allowed object is {@link String }
     */
    public void setRad(String value) {
        this.rad = value;
    }

    /**
     * Gets the value of the rRad property.
     *
     * @return possible object is {@link String }
     */
    public String getRRad() {
        return rRad;
    }

    /**
     * Sets the value of the rRad property.
     *
     * @param value allowed object is {@link String }
     */
    public void setRRad(String value) {
        this.rRad = value;
    }

    /**
     * Gets the value of the epoch property.
     *
     * @return possible object is {@link String }
     */
    public String getEPOCH() {
        return epoch;
    }

    /**
     * Sets the value of the epoch property.
     *
     * @param value allowed object is {@link String }
     */
    public void setEPOCH(String value) {
        this.epoch = value;
    }

    /**
     * Gets the value of the epochTimeScale property.
     *
     * @return possible object is {@link String }
     */
    public String getEpochTimeScale() {
        return epochTimeScale;
    }

    /**
     * Sets the value of the epochTimeScale property.
     *
     * @param value allowed object is {@link String }
     */
    public void setEpochTimeScale(String value) {
        this.epochTimeScale = value;
    }

    /**
     * Gets the value of the ref property.
     *
     * @return possible object is {@link String }
     */
    public String getRef() {
        return ref;
    }

    /**
     * Sets the value of the ref property.
     *
     * @param value allowed object is {@link String }
     */
    public void setRef(String value) {
        this.ref = value;
    }

}
