package edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbAutocalType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes these fields directly and bypasses the getters and
 * setters. Logic added to an accessor therefore does not run during marshalling or unmarshalling.
 * propOrder fixes the child element order on output and must name every bound field, or creating
 * the context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
    "grating",
    "filter",
    "readoutPattern",
    "groups",
    "integrations",
    "etcId",
    "autocal"
})
public class JaxbExposureType {

    // Grating, filter and autocal are enums written as plain strings in the XML. A value outside
    // the enum can unmarshal to null rather than raising an error.
    @XmlElement(name = "Grating")
    @XmlSchemaType(name = "string")
    protected JaxbGratingType grating;
    @XmlElement(name = "Filter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType filter;
    // Every field starts null and stays null when its element is absent from the input; nothing is
    // defaulted.
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Groups and integrations are kept as text, not numbers, so no range or format check happens
    // here. Code that parses them must handle null, an empty element and non-numeric text.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;
    @XmlElement(name = "Autocal")
    @XmlSchemaType(name = "string")
    protected JaxbAutocalType autocal;

    /**
     * Gets the value of the grating property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbGratingType }
     *     
     */
    public JaxbGratingType getGrating() {
        return grating;
    }

    /**
     * Sets the value of the grating property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbGratingType }
     *     
     */
    public void setGrating(JaxbGratingType value) {
        this.grating = value;
    }

    /**
     * Gets the value of the filter property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFilterType }
     *     
     */
    public JaxbFilterType getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbFilterType }
     *     
     */
    public void setFilter(JaxbFilterType value) {
        this.filter = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReadoutPattern(String value) {
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the groups property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGroups(String value) {
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIntegrations(String value) {
        this.integrations = value;
    }

    /**
     * Gets the value of the etcId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEtcId() {
        return etcId;
    }

    /**
     * Sets the value of the etcId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEtcId(String value) {
        this.etcId = value;
    }

    /**
     * Gets the value of the autocal property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbAutocalType }
     *     
     */
    public JaxbAutocalType getAutocal() {
        return autocal;
    }

    /**
     * Sets the value of the autocal property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbAutocalType }
     *     
     */
    public void setAutocal(JaxbAutocalType value) {
        this.autocal = value;
    }

}
