package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SolarSystemTargetPGraphicType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetPGraphicType")
@XmlSeeAlso({
    // Registers both subclasses with any JAXBContext created from this class, so their instances
    // can be marshalled and unmarshalled through it.
    JaxbSolarSystemTargetPGraphicTypeLevel2 .class,
    JaxbSolarSystemTargetPGraphicTypeLevel3 .class
})
public class JaxbSolarSystemTargetPGraphicType
    extends JaxbSolarSystemTargetLevelType
{

    // The field is named _long because long is a Java keyword. The XML name Long comes from the
    // annotation, and the accessors drop the underscore.
    @XmlAttribute(name = "Long", required = true)
    protected String _long;
    @XmlAttribute(name = "Lat", required = true)
    protected String lat;
    @XmlAttribute(name = "RLong")
    protected String rLong;
    @XmlAttribute(name = "RLat")
    protected String rLat;
    // Altitude and RAlt are optional, so either may be null after unmarshalling. Both are kept as
    // text without parsing.
    @XmlAttribute(name = "Altitude")
    protected String altitude;
    @XmlAttribute(name = "RAlt")
    protected String rAlt;
    // EPOCH is optional while EpochTimeScale is flagged required. Nothing here ties the two
    // together.
    @XmlAttribute(name = "EPOCH")
    protected String epoch;
    @XmlAttribute(name = "EpochTimeScale", required = true)
    protected String epochTimeScale;

    /**
     * Gets the value of the long property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getLong() {
        // Returns the raw text of the Long attribute, with no numeric parsing or range check.
        return _long;
    }

    /**
     * Sets the value of the long property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setLong(String value) {
        this._long = value;
    }

    /**
     * Gets the value of the lat property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getLat() {
        return lat;
    }

    /**
     * Sets the value of the lat property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setLat(String value) {
        this.lat = value;
    }

    /**
     * Gets the value of the rLong property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getRLong() {
        return rLong;
    }

    /**
     * Sets the value of the rLong property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRLong(String value) {
        this.rLong = value;
    }

    /**
     * Gets the value of the rLat property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getRLat() {
        return rLat;
    }

    /**
     * Sets the value of the rLat property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRLat(String value) {
        this.rLat = value;
    }

    /**
     * Gets the value of the altitude property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getAltitude() {
        return altitude;
    }

    /**
     * Sets the value of the altitude property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAltitude(String value) {
        this.altitude = value;
    }

    /**
     * Gets the value of the rAlt property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getRAlt() {
        return rAlt;
    }

    /**
     * Sets the value of the rAlt property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRAlt(String value) {
        this.rAlt = value;
    }

    /**
     * Gets the value of the epoch property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getEPOCH() {
        // Named after the EPOCH attribute rather than the field epoch.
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
    public void setEPOCH(String value) {
        this.epoch = value;
    }

    /**
     * Gets the value of the epochTimeScale property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getEpochTimeScale() {
        return epochTimeScale;
    }

    /**
     * Sets the value of the epochTimeScale property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setEpochTimeScale(String value) {
        this.epochTimeScale = value;
    }

}
