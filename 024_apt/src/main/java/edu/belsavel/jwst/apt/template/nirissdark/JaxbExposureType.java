/*
 * Maps one exposure element onto five optional fields: readout pattern, Groups, Integrations,
 * EtcId and Subarray. JAXB reads and writes the fields directly through field access, and the
 * getters and setters only expose them. An element missing from the input leaves its field null.
 */
package edu.belsavel.jwst.apt.template.nirissdark;

import edu.belsavel.jwst.apt.instrument.niriss.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the order in which the child elements are written, so reordering this list
 * changes the XML that is produced.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
        "readoutPattern",
        "groups",
        "integrations",
        "etcId",
        "subarray"
})
public class JaxbExposureType {

    // The schema type annotation declares this element as an XML string, so the readout pattern
    // appears as element text even though the field holds a dedicated type.
    @XmlElement(name = "ReadoutPattern")
    @XmlSchemaType(name = "string")
    protected JaxbReadoutPatternType readoutPattern;
    // Groups and Integrations stay as strings, so binding does no numeric parsing or range check,
    // and text such as "abc" passes through unchanged.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;
    @XmlElement(name = "Subarray")
    protected String subarray;

    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(JaxbReadoutPatternType value) {
        this.readoutPattern = value;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String value) {
        this.groups = value;
    }

    public String getIntegrations() {
        return integrations;
    }

    public void setIntegrations(String value) {
        this.integrations = value;
    }

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }

}
