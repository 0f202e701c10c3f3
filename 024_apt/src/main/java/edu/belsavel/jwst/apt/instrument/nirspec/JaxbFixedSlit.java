package edu.belsavel.jwst.apt.instrument.nirspec;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FixedSlit complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="FixedSlit">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="SiafEntryAperName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="coords" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="sourceId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FixedSlit", propOrder = {
        "siafEntryAperName",
        "coords",
        "sourceId"
})
public class JaxbFixedSlit {

    // The XML element name starts with a capital letter, unlike the field, so the name attribute
    // is needed for binding.
    @XmlElement(name = "SiafEntryAperName", required = true)
    protected String siafEntryAperName;
    // coords is kept as a plain string; no parsing or format check happens here.
    @XmlElement(required = true)
    protected String coords;
    // A primitive int, so a missing sourceId element reads as 0 and a value is always written on
    // output. Absence cannot be told apart from 0.
    protected int sourceId;

    /**
     * Gets the value of the siafEntryAperName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSiafEntryAperName() {
        return siafEntryAperName;
    }

    /**
     * Sets the value of the siafEntryAperName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSiafEntryAperName(String value) {
        this.siafEntryAperName = value;
    }

    /**
     * Gets the value of the coords property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCoords() {
        return coords;
    }

    /**
     * Sets the value of the coords property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCoords(String value) {
        this.coords = value;
    }

    /**
     * Gets the value of the sourceId property.
     *
     */
    public int getSourceId() {
        // Returns 0 when sourceId was never set or was absent from the XML.
        return sourceId;
    }

    /**
     * Sets the value of the sourceId property.
     *
     */
    public void setSourceId(int value) {
        this.sourceId = value;
    }

}
