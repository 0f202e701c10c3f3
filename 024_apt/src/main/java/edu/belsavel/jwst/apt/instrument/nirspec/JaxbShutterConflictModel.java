package edu.belsavel.jwst.apt.instrument.nirspec;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ShutterConflictModel complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ShutterConflictModel">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="ShutterOffsetMap" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Threshold" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="MultiplexingLimit" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="IgnoreStuckOpen" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ShutterConflictModel")
public class JaxbShutterConflictModel {

    /**
     * All four are optional attributes held in wrapper types, so an absent attribute reads as null
     * rather than 0 or false.
     */
    @XmlAttribute(name = "ShutterOffsetMap")
    protected String shutterOffsetMap;
    /**
     * Unboxing getThreshold() into a double throws NullPointerException when the attribute was
     * absent.
     */
    @XmlAttribute(name = "Threshold")
    protected Double threshold;
    /**
     * Null when absent; no range is enforced here.
     */
    @XmlAttribute(name = "MultiplexingLimit")
    protected Integer multiplexingLimit;
    @XmlAttribute(name = "IgnoreStuckOpen")
    protected Boolean ignoreStuckOpen;

    /**
     * Gets the value of the shutterOffsetMap property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getShutterOffsetMap() {
        // A raw string; nothing here parses it.
        return shutterOffsetMap;
    }

    /**
     * Sets the value of the shutterOffsetMap property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setShutterOffsetMap(String value) {
        this.shutterOffsetMap = value;
    }

    /**
     * Gets the value of the threshold property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getThreshold() {
        return threshold;
    }

    /**
     * Sets the value of the threshold property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setThreshold(Double value) {
        this.threshold = value;
    }

    /**
     * Gets the value of the multiplexingLimit property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getMultiplexingLimit() {
        return multiplexingLimit;
    }

    /**
     * Sets the value of the multiplexingLimit property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMultiplexingLimit(Integer value) {
        this.multiplexingLimit = value;
    }

    /**
     * Gets the value of the ignoreStuckOpen property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIgnoreStuckOpen() {
        // Boolean.TRUE.equals(isIgnoreStuckOpen()) treats an absent attribute as false without
        // risking NullPointerException.
        return ignoreStuckOpen;
    }

    /**
     * Sets the value of the ignoreStuckOpen property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIgnoreStuckOpen(Boolean value) {
        this.ignoreStuckOpen = value;
    }

}
