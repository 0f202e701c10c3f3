package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FluxType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="FluxType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Instrument" type="{http://jwst.belsavel.edu/apt.xsd}InstrumentType" minOccurs="0"/>
 *         &lt;element name="AcqFilter" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="FluxValue" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FluxType", propOrder = {"instrument", "acqFilter", "fluxValue"})
public class JaxbFluxType {

    // XmlSchemaType maps this value to xs:string in any schema generated from these classes.
    // propOrder fixes the output order as Instrument, AcqFilter, FluxValue. Renaming a field must
    // be matched in propOrder, or building the JAXB context fails.
    @XmlElement(name = "Instrument")
    @XmlSchemaType(name = "string")
    protected JaxbInstrumentType instrument;
    @XmlElement(name = "AcqFilter")
    protected String acqFilter;
    // FluxValue is kept as raw text, so no numeric parsing or unit handling happens here. All
    // three elements are optional and stay null when absent. A null field leaves its element out
    // of the output.
    @XmlElement(name = "FluxValue")
    protected String fluxValue;

    /**
     * Gets the value of the instrument property.
     *
     * @return possible object is
     * {@link JaxbInstrumentType }
     */
    public JaxbInstrumentType getInstrument() {
        return instrument;
    }

    /**
     * Sets the value of the instrument property.
     *
     * @param value allowed object is
     *              {@link JaxbInstrumentType }
     */
    public void setInstrument(JaxbInstrumentType value) {
        this.instrument = value;
    }

    /**
     * Gets the value of the acqFilter property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getAcqFilter() {
        return acqFilter;
    }

    /**
     * Sets the value of the acqFilter property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setAcqFilter(String value) {
        this.acqFilter = value;
    }

    /**
     * Gets the value of the fluxValue property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getFluxValue() {
        return fluxValue;
    }

    /**
     * Sets the value of the fluxValue property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setFluxValue(String value) {
        this.fluxValue = value;
    }

}
