package edu.belsavel.jwst.apt.template.nirissfocus;

import edu.belsavel.jwst.apt.instrument.niriss.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.niriss.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ExposureType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = { "filter", "readoutPattern", "groups", "integrations", "etcId" })
public class JaxbExposureType {

    // Field access means JAXB reads and writes these fields directly and bypasses the setters, so
    // logic added to a setter will not run on unmarshal. Elements are written in propOrder order,
    // not in field order.
    @XmlElement(name = "Filter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType filter;
    // Held as a NIRISS enum in Java, but the schema type is declared as xsd:string, so generated
    // schemas show plain text for this element.
    @XmlElement(name = "ReadoutPattern")
    @XmlSchemaType(name = "string")
    protected JaxbReadoutPatternType readoutPattern;
    // Groups and Integrations are kept as text. Nothing here checks that they are numeric or
    // positive, so code that parses them must handle null and non-numeric values.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // A field left null is left out of the marshalled XML rather than written as an empty element.
    @XmlElement(name = "EtcId")
    protected String etcId;

    /**
     * Gets the value of the filter property.
     * 
     * @return possible object is
     *         {@link JaxbFilterType }
     * 
     */
    public JaxbFilterType getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     * 
     * @param value
     *            allowed object is
     *            {@link JaxbFilterType }
     * 
     */
    public void setFilter(JaxbFilterType value) {
        this.filter = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     * 
     * @return possible object is
     *         {@link JaxbReadoutPatternType }
     * 
     */
    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     * 
     * @param value
     *            allowed object is
     *            {@link JaxbReadoutPatternType }
     * 
     */
    public void setReadoutPattern(JaxbReadoutPatternType value) {
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the groups property.
     * 
     * @return possible object is
     *         {@link String }
     * 
     */
    public String getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setGroups(String value) {
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     * 
     * @return possible object is
     *         {@link String }
     * 
     */
    public String getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setIntegrations(String value) {
        this.integrations = value;
    }

    /**
     * Gets the value of the etcId property.
     * 
     * @return possible object is
     *         {@link String }
     * 
     */
    public String getEtcId() {
        return etcId;
    }

    /**
     * Sets the value of the etcId property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setEtcId(String value) {
        this.etcId = value;
    }

}
