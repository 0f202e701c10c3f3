package edu.belsavel.jwst.apt.template.nirissimaging;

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

    // With field access, JAXB sets these fields directly and never calls the setters. The output
    // element order comes from propOrder, whatever order the fields are declared in.
    @XmlElement(name = "Filter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType filter;
    // Stored as a NIRISS enum but declared as xsd:string in the schema, so tools reading the
    // schema see only text for ReadoutPattern.
    @XmlElement(name = "ReadoutPattern")
    @XmlSchemaType(name = "string")
    protected JaxbReadoutPatternType readoutPattern;
    // Groups and Integrations stay as strings with no range or format check here. Callers
    // converting them to numbers must cope with null or malformed text.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // Null fields are omitted on marshal, so a missing EtcId element and a null etcId cannot be
    // told apart.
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
