package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FluxType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FluxType", propOrder = {
    "instrument",
    "acqFilter",
    "fluxValue"
})
public class JaxbFluxType {

    // The field is typed JaxbInstrumentType rather than kept as raw text like AcqFilter and
    // FluxValue. XmlSchemaType declares it as xs:string in a schema generated from this class.
    @XmlElement(name = "Instrument")
    @XmlSchemaType(name = "string")
    protected JaxbInstrumentType instrument;
    // AcqFilter is free text, and nothing here ties it to the chosen instrument.
    @XmlElement(name = "AcqFilter")
    protected String acqFilter;
    // FluxValue is a string, so no units or numeric range are checked. It is null when its element
    // is absent.
    @XmlElement(name = "FluxValue")
    protected String fluxValue;

    /**
     * Gets the value of the instrument property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbInstrumentType }
     *     
     */
    public JaxbInstrumentType getInstrument() {
        return instrument;
    }

    /**
     * Sets the value of the instrument property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbInstrumentType }
     *     
     */
    public void setInstrument(JaxbInstrumentType value) {
        this.instrument = value;
    }

    /**
     * Gets the value of the acqFilter property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAcqFilter() {
        return acqFilter;
    }

    /**
     * Sets the value of the acqFilter property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAcqFilter(String value) {
        this.acqFilter = value;
    }

    /**
     * Gets the value of the fluxValue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFluxValue() {
        return fluxValue;
    }

    /**
     * Sets the value of the fluxValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFluxValue(String value) {
        this.fluxValue = value;
    }

}
