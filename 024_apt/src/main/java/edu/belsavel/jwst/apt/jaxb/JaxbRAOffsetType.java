package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RAOffsetType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RAOffsetType", propOrder = {
    "offset",
    "uncertainty",
    "units"
})
public class JaxbRAOffsetType {

    // Offset, Uncertainty and Units are written in this order, fixed by propOrder. All three are
    // kept as text, and no number or unit is parsed or checked here.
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
     *         possible object is
     *         {@link String }
     *
     */
    public String getOffset() {
        // Null when the Offset element is missing from the input.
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
     *         possible object is
     *         {@link String }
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
     *         possible object is
     *         {@link String }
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
