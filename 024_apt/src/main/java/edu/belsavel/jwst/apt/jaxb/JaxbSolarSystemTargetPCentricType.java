package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Declares its own Long, Lat and EPOCH fields rather than sharing those of
 * JaxbSolarSystemTargetMagnetoType. Both extend JaxbSolarSystemTargetLevelType directly, so code
 * must handle each type separately.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetPCentricType")
@XmlSeeAlso({
        JaxbSolarSystemTargetPCentricTypeLevel2.class,
        JaxbSolarSystemTargetPCentricTypeLevel3.class
})
public class JaxbSolarSystemTargetPCentricType
        extends JaxbSolarSystemTargetLevelType {

    // _long avoids the Java keyword; the XML name stays Long.
    @XmlAttribute(name = "Long", required = true)
    protected String _long;
    @XmlAttribute(name = "Lat", required = true)
    protected String lat;
    // RLong, RLat and RRad are optional and independent of Long, Lat and Rad; all values stay as
    // text.
    @XmlAttribute(name = "RLong")
    protected String rLong;
    @XmlAttribute(name = "RLat")
    protected String rLat;
    // Rad is optional in this type, unlike in JaxbSolarSystemTargetMagnetoType and
    // JaxbSolarSystemTargetPositionAngleType, so getRad can return null here.
    @XmlAttribute(name = "Rad")
    protected String rad;
    @XmlAttribute(name = "RRad")
    protected String rRad;
    // EPOCH is optional here while EpochTimeScale is required, so a scale can be present with no
    // epoch.
    @XmlAttribute(name = "EPOCH")
    protected String epoch;
    @XmlAttribute(name = "EpochTimeScale", required = true)
    protected String epochTimeScale;

    /**
     * Gets the value of the long property.
     *
     * @return possible object is {@link String }
     */
    public String getLong() {
        return _long;
    }

    /**
     * Sets the value of the long property.
     *
     * @param value allowed object is {@link String }
     */
    public void setLong(String value) {
        this._long = value;
    }

    /**
     * Gets the value of the lat property.
     *
     * @return possible object is {@link String }
     */
    public String getLat() {
        return lat;
    }

    /**
     * Sets the value of the lat property.
     *
     * @param value allowed object is {@link String }
     */
    public void setLat(String value) {
        this.lat = value;
    }

    /**
     * Gets the value of the rLong property.
     *
     * @return possible object is {@link String }
     */
    public String getRLong() {
        return rLong;
    }

    /**
     * Sets the value of the rLong property.
     *
     * @param value allowed object is {@link String }
     */
    public void setRLong(String value) {
        this.rLong = value;
    }

    /**
     * Gets the value of the rLat property.
     *
     * @return possible object is {@link String }
     */
    public String getRLat() {
        return rLat;
    }

    /**
     * Sets the value of the rLat property.
     *
     * @param value allowed object is {@link String }
     */
    public void setRLat(String value) {
        this.rLat = value;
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

}
