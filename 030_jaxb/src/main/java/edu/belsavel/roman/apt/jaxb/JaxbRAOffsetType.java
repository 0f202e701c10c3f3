package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Offset, uncertainty and units are three independent strings. Nothing here ties the units to the
 * numbers or parses them, so a consumer must read Units before interpreting the other two.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RAOffsetType", propOrder = {
    "offset",
    "uncertainty",
    "units"
})
public class JaxbRAOffsetType {

    // Kept as text, so a value such as "1.5" is neither converted nor range-checked on set.
    @XmlElement(name = "Offset")
    protected String offset;
    @XmlElement(name = "Uncertainty")
    protected String uncertainty;
    @XmlElement(name = "Units")
    protected String units;

    /**
     * Gets the value of the offset property.
     *
     * @return possible object is {@link String }
     */
    public String getOffset() {
        return offset;
    }

    /**
     * Sets the value of the offset property.
     *
     * @param value allowed object is {@link String }
     */
    public void setOffset(String value) {
        this.offset = value;
    }

    /**
     * Gets the value of the uncertainty property.
     *
     * @return possible object is {@link String }
     */
    public String getUncertainty() {
        return uncertainty;
    }

    /**
     * Sets the value of the uncertainty property.
     *
     * @param value allowed object is {@link String }
     */
    public void setUncertainty(String value) {
        this.uncertainty = value;
    }

    /**
     * Gets the value of the units property.
     *
     * @return possible object is {@link String }
     */
    public String getUnits() {
        return units;
    }

    /**
     * Sets the value of the units property.
     *
     * @param value allowed object is {@link String }
     */
    public void setUnits(String value) {
        this.units = value;
    }

}
