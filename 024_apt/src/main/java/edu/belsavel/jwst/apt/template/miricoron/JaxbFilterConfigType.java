/*
 * JAXB binding for one FilterConfig entry of a MIRI coronagraphy template: the mask and filter
 * chosen, the exposure settings and an optional subarray. Instances are collected in
 * JaxbFiltersType, which JaxbMiriCoron holds as its Filters element.
 */
package edu.belsavel.jwst.apt.template.miricoron;

import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbMaskType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbSubarrayType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the marshalled child order, with mask first and subarray last; each name listed
 * must match a field below, and reordering it changes the XML that is written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = {
    "mask",
    "filter",
    "exposures",
    "readoutPattern",
    "groups",
    "integrations",
    "actualExposureTime",
    "etcId",
    "subarray"
})
public class JaxbFilterConfigType {

    // Mask and filter are typed values from the MIRI instrument package, written as plain string
    // text, so the XML holds only their string form.
    @XmlElement(name = "Mask")
    @XmlSchemaType(name = "string")
    protected JaxbMaskType mask;
    @XmlElement(name = "Filter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType filter;
    // Exposures, groups, integrations and exposure time are stored as text, not numbers, so
    // binding does no range or format check and any numeric use needs explicit parsing.
    @XmlElement(name = "Exposures")
    protected String exposures;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;
    @XmlElement(name = "EtcId")
    protected String etcId;
    // Unlike mask and filter, subarray has no XmlSchemaType annotation; like every field here, it
    // is null when its element is missing.
    @XmlElement(name = "Subarray")
    protected JaxbSubarrayType subarray;

    public JaxbMaskType getMask() {
        return mask;
    }

    public void setMask(JaxbMaskType value) {
        this.mask = value;
    }

    public JaxbFilterType getFilter() {
        return filter;
    }

    public void setFilter(JaxbFilterType value) {
        this.filter = value;
    }

    public String getExposures() {
        return exposures;
    }

    public void setExposures(String value) {
        this.exposures = value;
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

    public String getActualExposureTime() {
        return actualExposureTime;
    }

    public void setActualExposureTime(String value) {
        this.actualExposureTime = value;
    }

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }

    public JaxbSubarrayType getSubarray() {
        return subarray;
    }

    public void setSubarray(JaxbSubarrayType value) {
        this.subarray = value;
    }

}
