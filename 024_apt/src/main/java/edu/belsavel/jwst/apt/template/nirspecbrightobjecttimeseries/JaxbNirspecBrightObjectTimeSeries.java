/*
 * Binds the NirspecBrightObjectTimeSeries template element to a Java object through JAXB. An
 * unmarshaller fills the protected fields directly from child elements, and a marshaller writes
 * them back in a fixed order. The fields form two groups: TaMethod together with the Acq-prefixed
 * acquisition settings, then the grating, filter, subarray, readout and count settings. The
 * getters and setters only copy values with no checks, so any field is null when its element was
 * absent.
 */
package edu.belsavel.jwst.apt.template.nirspecbrightobjecttimeseries;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbSubarrayType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbTaMethodType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB bind the fields rather than the accessors, so logic added to a setter is
 * skipped on unmarshal. propOrder fixes the output element order, and every mapped field must be
 * listed there or the JAXB context fails to build. The empty type name makes this an anonymous
 * type tied to the root element declared below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "taMethod",
    "acqTargetID",
    "acqSubarray",
    "acqTargetFilter",
    "acqReadoutPattern",
    "acqEtcId",
    "numExps",
    "grating",
    "filter",
    "subarray",
    "readoutPattern",
    "groups",
    "integrations",
    "etcId"
})
@XmlRootElement(name = "NirspecBrightObjectTimeSeries")
public class JaxbNirspecBrightObjectTimeSeries {

    @XmlElement(name = "TaMethod")
    @XmlSchemaType(name = "string")
    protected JaxbTaMethodType taMethod;
    // AcqTargetID is kept as raw text, and nothing here checks that it names a target defined
    // elsewhere.
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    @XmlElement(name = "AcqSubarray")
    @XmlSchemaType(name = "string")
    protected JaxbSubarrayType acqSubarray;
    // The acquisition filter and the later Filter element share JaxbFilterType, so both accept the
    // same set of values.
    @XmlElement(name = "AcqTargetFilter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType acqTargetFilter;
    @XmlElement(name = "AcqReadoutPattern")
    protected String acqReadoutPattern;
    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;
    // NumExps, like Groups and Integrations below, is held as a string. The text is copied as-is,
    // so a value such as "0" or "abc" passes through, and any parsing or range check falls to the
    // caller.
    @XmlElement(name = "NumExps")
    protected String numExps;
    @XmlElement(name = "Grating")
    @XmlSchemaType(name = "string")
    protected JaxbGratingType grating;
    @XmlElement(name = "Filter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType filter;
    // Subarray is a plain string, while AcqSubarray uses JaxbSubarrayType, so any text is accepted
    // here when reading.
    @XmlElement(name = "Subarray")
    protected String subarray;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;

    // No accessor supplies a default: a getter returns null for a missing element, and setting
    // null leaves that element out when marshalling.
    public JaxbTaMethodType getTaMethod() {
        return taMethod;
    }

    public void setTaMethod(JaxbTaMethodType taMethod) {
        this.taMethod = taMethod;
    }

    public String getAcqTargetID() {
        return acqTargetID;
    }

    public void setAcqTargetID(String acqTargetID) {
        this.acqTargetID = acqTargetID;
    }

    public JaxbSubarrayType getAcqSubarray() {
        return acqSubarray;
    }

    public void setAcqSubarray(JaxbSubarrayType acqSubarray) {
        this.acqSubarray = acqSubarray;
    }

    public JaxbFilterType getAcqTargetFilter() {
        return acqTargetFilter;
    }

    public void setAcqTargetFilter(JaxbFilterType acqTargetFilter) {
        this.acqTargetFilter = acqTargetFilter;
    }

    public String getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    public void setAcqReadoutPattern(String acqReadoutPattern) {
        this.acqReadoutPattern = acqReadoutPattern;
    }

    public String getAcqEtcId() {
        return acqEtcId;
    }

    public void setAcqEtcId(String acqEtcId) {
        this.acqEtcId = acqEtcId;
    }

    public String getNumExps() {
        return numExps;
    }

    public void setNumExps(String numExps) {
        this.numExps = numExps;
    }

    public JaxbGratingType getGrating() {
        return grating;
    }

    public void setGrating(JaxbGratingType grating) {
        this.grating = grating;
    }

    public JaxbFilterType getFilter() {
        return filter;
    }

    public void setFilter(JaxbFilterType filter) {
        this.filter = filter;
    }

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String subarray) {
        this.subarray = subarray;
    }

    public String getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(String readoutPattern) {
        this.readoutPattern = readoutPattern;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public String getIntegrations() {
        return integrations;
    }

    public void setIntegrations(String integrations) {
        this.integrations = integrations;
    }

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String etcId) {
        this.etcId = etcId;
    }
}
