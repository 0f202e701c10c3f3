/*
 * JAXB binding for one NirissAmi exposure. It holds a filter, readout pattern, Groups and
 * Integrations counts and an EtcId for the main exposure, then the same four settings with a
 * Direct prefix, plus a DirectImaging value. All ten values are plain strings bound directly to
 * fields, and the accessors only read or replace them.
 */
package edu.belsavel.jwst.apt.template.nirissami;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder puts the five main-exposure elements before the Direct ones, and JAXB writes them in
 * this order. Leaving a bound field out of this list makes building the context fail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
    "filter",
    "readoutPattern",
    "groups",
    "integrations",
    "etcId",
    "directReadoutPattern",
    "directGroups",
    "directIntegrations",
    "directEtcId",
    "directImaging"
})
public class JaxbExposureType {

    @XmlElement(name = "Filter")
    protected String filter;
    // Unlike in JaxbFilterConfigType, the readout pattern here is a plain String, so any text is
    // kept verbatim and nothing checks it.
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Counts are kept as text. A missing element leaves null, and a value like "5" is never parsed
    // here.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;
    // The Direct fields mirror the main ones. Each may be null independently, and null fields are
    // omitted when marshalling.
    @XmlElement(name = "DirectReadoutPattern")
    protected String directReadoutPattern;
    @XmlElement(name = "DirectGroups")
    protected String directGroups;
    @XmlElement(name = "DirectIntegrations")
    protected String directIntegrations;
    @XmlElement(name = "DirectEtcId")
    protected String directEtcId;
    // JaxbNirissAmi has its own DirectImaging element as well, and the two are bound
    // independently.
    @XmlElement(name = "DirectImaging")
    protected String directImaging;

    public String getFilter() {
        return filter;
    }

    public void setFilter(String value) {
        this.filter = value;
    }

    public String getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(String value) {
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

    public String getDirectReadoutPattern() {
        return directReadoutPattern;
    }

    public void setDirectReadoutPattern(String value) {
        this.directReadoutPattern = value;
    }

    public String getDirectGroups() {
        return directGroups;
    }

    public void setDirectGroups(String value) {
        this.directGroups = value;
    }

    public String getDirectIntegrations() {
        return directIntegrations;
    }

    public void setDirectIntegrations(String value) {
        this.directIntegrations = value;
    }

    public String getDirectEtcId() {
        return directEtcId;
    }

    public void setDirectEtcId(String value) {
        this.directEtcId = value;
    }

    public String getDirectImaging() {
        return directImaging;
    }

    public void setDirectImaging(String value) {
        this.directImaging = value;
    }

}
