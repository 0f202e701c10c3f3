package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *             Declination is generally specified in units of degrees, but when offsets
 *             or uncertainties are too small, it's easier to work in arcseconds or
 *             arcminutes.  This complex data type enables such a convenience.
 *         
 * 
 * <p>Java class for DecOffsetType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DecOffsetType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Offset" type="SignedDoubleType" minOccurs="0"/>
 *         &lt;element name="Uncertainty" type="SignedDoubleType" minOccurs="0"/>
 *         &lt;element name="Units" type="DegreeUnitType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DecOffsetType", propOrder = {
    "offset",
    "uncertainty",
    "units"
})
public class JaxbDecOffsetType {

    // Offset and Uncertainty are signed values kept as raw text. Nothing here parses them or
    // checks them against Units.
    @XmlElement(name = "Offset")
    protected String offset;
    @XmlElement(name = "Uncertainty")
    protected String uncertainty;
    // Units gives the scale for both Offset and Uncertainty. For example, an offset of 30 read as
    // arcseconds is 0.5 arcminutes, or about 0.0083 degrees.
    @XmlElement(name = "Units")
    protected String units;

    /**
     * Gets the value of the offset property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOffset() {
        // Returns the unconverted text. Null means the Offset element was absent.
        return offset;
    }

    /**
     * Sets the value of the offset property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOffset(String value) {
        this.offset = value;
    }

    /**
     * Gets the value of the uncertainty property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUncertainty() {
        return uncertainty;
    }

    /**
     * Sets the value of the uncertainty property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUncertainty(String value) {
        this.uncertainty = value;
    }

    /**
     * Gets the value of the units property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUnits() {
        return units;
    }

    /**
     * Sets the value of the units property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUnits(String value) {
        this.units = value;
    }

}
