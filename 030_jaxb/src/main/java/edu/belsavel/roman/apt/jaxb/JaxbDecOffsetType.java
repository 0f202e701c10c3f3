package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DecOffsetType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DecOffsetType", propOrder = {
    "offset",
    "uncertainty",
    "units"
})
public class JaxbDecOffsetType {

    // Offset, Uncertainty and Units are separate strings. An offset means something only together
    // with its Units, which this class neither applies nor checks. No value is parsed as a number,
    // so text such as 1.5e-3 passes through unchanged, and malformed text surfaces only when a
    // caller converts it. Null means the element was absent.
    @XmlElement(name = "Offset")
    protected String offset;
    @XmlElement(name = "Uncertainty")
    protected String uncertainty;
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
