package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Bound by field access like the others, and itself the base of the three types listed in
 * XmlSeeAlso.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetMagnetoType")
@XmlSeeAlso({
        JaxbSolarSystemTargetMagnetoTypeLevel2.class,
        JaxbSolarSystemTargetMagnetoTypeLevel3.class,
        JaxbSolarSystemTargetTorusType.class
})
public class JaxbSolarSystemTargetMagnetoType
        extends JaxbSolarSystemTargetLevelType {

    // The field is _long because long is a Java keyword; the XML attribute is still named Long.
    @XmlAttribute(name = "Long", required = true)
    protected String _long;
    @XmlAttribute(name = "Lat", required = true)
    protected String lat;
    // Long, Lat and Rad are required here, while Rad is optional in
    // JaxbSolarSystemTargetPCentricType. Required only marks the schema; a null field is still
    // omitted on marshal.
    @XmlAttribute(name = "Rad", required = true)
    protected String rad;
    // The Pole and O-prefixed values are optional strings, null when absent. No check ties
    // PoleLong to PoleLat.
    @XmlAttribute(name = "PoleLong")
    protected String poleLong;
    @XmlAttribute(name = "PoleLat")
    protected String poleLat;
    @XmlAttribute(name = "OLong")
    protected String oLong;
    @XmlAttribute(name = "OLat")
    protected String oLat;
    @XmlAttribute(name = "ORad")
    protected String oRad;

    /**
     * Gets the value of the long property.
     *
     * @return possible object is {@link String }
     */
    public String getLong() {
        // Returns the raw text of Long; no number parsing happens here.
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
     * Gets the value of the poleLong property.
     *
     * @return possible object is {@link String }
     */
    public String getPoleLong() {
        return poleLong;
    }

    /**
     * Sets the value of the poleLong property.
     *
     * @param value allowed object is {@link String }
     */
    public void setPoleLong(String value) {
        this.poleLong = value;
    }

    /**
     * Gets the value of the poleLat property.
     *
     * @return possible object is {@link String }
     */
    public String getPoleLat() {
        return poleLat;
    }

    /**
     * Sets the value of the poleLat property.
     *
     * @param value allowed object is {@link String }
     */
    public void setPoleLat(String value) {
        this.poleLat = value;
    }

    /**
     * Gets the value of the oLong property.
     *
     * @return possible object is {@link String }
     */
    public String getOLong() {
        return oLong;
    }

    /**
     * Sets the value of the oLong property.
     *
     * @param value allowed object is {@link String }
     */
    public void setOLong(String value) {
        this.oLong = value;
    }

    /**
     * Gets the value of the oLat property.
     *
     * @return possible object is {@link String }
     */
    public String getOLat() {
        return oLat;
    }

    /**
     * Sets the value of the oLat property.
     *
     * @param value allowed object is {@link String }
     */
    public void setOLat(String value) {
        this.oLat = value;
    }

    /**
     * Gets the value of the oRad property.
     *
     * @return possible object is {@link String }
     */
    public String getORad() {
        return oRad;
    }

    /**
     * Sets the value of the oRad property.
     *
     * @param value allowed object is {@link String }
     */
    public void setORad(String value) {
        this.oRad = value;
    }

}
