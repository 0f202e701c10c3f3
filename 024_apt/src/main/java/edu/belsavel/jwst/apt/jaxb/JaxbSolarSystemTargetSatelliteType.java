package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Extends the level type, so an instance can appear wherever a JaxbSolarSystemTargetLevelType is
 * declared; the XML then names this type through xsi:type. Every value is held as a raw string and
 * is not parsed or range-checked here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolarSystemTargetSatelliteType")
@XmlSeeAlso({
    // Listing the subclasses here lets a JAXB context built from this class also recognise their
    // xsi:type names when unmarshalling.
    JaxbSolarSystemTargetSatelliteTypeLevel2 .class,
    JaxbSolarSystemTargetSatelliteTypeLevel3 .class
})
public class JaxbSolarSystemTargetSatelliteType
    extends JaxbSolarSystemTargetLevelType
{

    // The first five attributes are marked required. That mark shapes a generated schema, but
    // unmarshalling without schema validation still accepts a missing attribute and leaves the
    // field null.
    @XmlAttribute(name = "A", required = true)
    protected String a;
    // The accessors for this field are getEPOCH and setEPOCH. JAXB reads the field directly, so
    // renaming the accessors would not change the XML.
    @XmlAttribute(name = "EPOCH", required = true)
    protected String epoch;
    @XmlAttribute(name = "EpochTimeScale", required = true)
    protected String epochTimeScale;
    @XmlAttribute(name = "N", required = true)
    protected String n;
    @XmlAttribute(name = "L", required = true)
    protected String l;
    // From here on the attributes are optional. Null means the attribute is absent, and a null
    // field is left out when marshalling.
    @XmlAttribute(name = "E")
    protected String e;
    @XmlAttribute(name = "I")
    protected String i;
    @XmlAttribute(name = "O")
    protected String o;
    @XmlAttribute(name = "W")
    protected String w;
    @XmlAttribute(name = "EQUINOX")
    protected String equinox;
    @XmlAttribute(name = "ORate")
    protected String oRate;
    @XmlAttribute(name = "WRate")
    protected String wRate;
    @XmlAttribute(name = "ParentPos")
    protected String parentPos;

    /**
     * Gets the value of the a property.
     * 
     */
    public String getA() {
        return a;
    }

    /**
     * Sets the value of the a property.
     * 
     */
    public void setA(String value) {
        this.a = value;
    }

    /**
     * Gets the value of the epoch property.
     * 
     */
    public String getEPOCH() {
        return epoch;
    }

    /**
     * Sets the value of the epoch property.
     * 
     */
    public void setEPOCH(String value) {
        this.epoch = value;
    }

    /**
     * Gets the value of the epochTimeScale property.
     * 
     */
    public String getEpochTimeScale() {
        return epochTimeScale;
    }

    /**
     * Sets the value of the epochTimeScale property.
     * 
     */
    public void setEpochTimeScale(String value) {
        this.epochTimeScale = value;
    }

    /**
     * Gets the value of the n property.
     * 
     */
    public String getN() {
        return n;
    }

    /**
     * Sets the value of the n property.
     * 
     */
    public void setN(String value) {
        this.n = value;
    }

    /**
     * Gets the value of the l property.
     * 
     */
    public String getL() {
        return l;
    }

    /**
     * Sets the value of the l property.
     * 
     */
    public void setL(String value) {
        this.l = value;
    }

    /**
     * Gets the value of the e property.
     * 
     */
    public String getE() {
        return e;
    }

    /**
     * Sets the value of the e property.
     * 
     */
    public void setE(String value) {
        this.e = value;
    }

    /**
     * Gets the value of the i property.
     * 
     */
    public String getI() {
        return i;
    }

    /**
     * Sets the value of the i property.
     * 
     */
    public void setI(String value) {
        this.i = value;
    }

    /**
     * Gets the value of the o property.
     * 
     */
    public String getO() {
        return o;
    }

    /**
     * Sets the value of the o property.
     * 
     */
    public void setO(String value) {
        this.o = value;
    }

    /**
     * Gets the value of the w property.
     * 
     */
    public String getW() {
        return w;
    }

    /**
     * Sets the value of the w property.
     * 
     */
    public void setW(String value) {
        this.w = value;
    }

    /**
     * Gets the value of the equinox property.
     * 
     */
    public String getEQUINOX() {
        return equinox;
    }

    /**
     * Sets the value of the equinox property.
     * 
     */
    public void setEQUINOX(String value) {
        this.equinox = value;
    }

    /**
     * Gets the value of the oRate property.
     * 
     */
    public String getORate() {
        return oRate;
    }

    /**
     * Sets the value of the oRate property.
     * 
     */
    public void setORate(String value) {
        this.oRate = value;
    }

    /**
     * Gets the value of the wRate property.
     * 
     */
    public String getWRate() {
        return wRate;
    }

    /**
     * Sets the value of the wRate property.
     * 
     */
    public void setWRate(String value) {
        this.wRate = value;
    }

    /**
     * Gets the value of the parentPos property.
     * 
     */
    public String getParentPos() {
        return parentPos;
    }

    /**
     * Sets the value of the parentPos property.
     * 
     */
    public void setParentPos(String value) {
        this.parentPos = value;
    }

}
