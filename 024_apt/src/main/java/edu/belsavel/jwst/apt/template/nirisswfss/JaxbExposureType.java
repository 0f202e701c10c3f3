package edu.belsavel.jwst.apt.template.nirisswfss;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * This base class defines settings common to all exposures. Its subclass
 * defines direct image exposures.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
        "grism",
        "filter",
        "readoutPattern",
        "groups",
        "integrations",
        "etcId"
})
@XmlSeeAlso({
    // XmlSeeAlso makes the direct image subclass known to a context built from this class alone. A
    // subclass instance stored in a base-typed field, such as grismExposure, can then still be
    // marshalled, marked with xsi:type.
    JaxbDirectImageExposureType.class
})
public class JaxbExposureType {

    // FIELD access binds these fields directly, and propOrder must name each one by field name.
    // The subclass's own elements follow these six. Grism and filter exist here but not in the
    // SOSS type of the same name.
    @XmlElement(name = "Grism")
    protected String grism;
    @XmlElement(name = "Filter")
    protected String filter;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;

    /**
     * Gets the value of the grism property.
     * 
     */
    public String getGrism() {
        return grism;
    }

    /**
     * Sets the value of the grism property.
     * 
     */
    public void setGrism(String value) {
        this.grism = value;
    }

    /**
     * Gets the value of the filter property.
     * 
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     * 
     */
    public void setFilter(String value) {
        this.filter = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     * 
     */
    public String getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     * 
     */
    public void setReadoutPattern(String value) {
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the groups property.
     * 
     */
    public String getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     * 
     */
    public void setGroups(String value) {
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     * 
     */
    public String getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     * 
     */
    public void setIntegrations(String value) {
        this.integrations = value;
    }

    /**
     * Gets the value of the etcId property.
     * 
     */
    public String getEtcId() {
        return etcId;
    }

    /**
     * Sets the value of the etcId property.
     * 
     */
    public void setEtcId(String value) {
        this.etcId = value;
    }

}
