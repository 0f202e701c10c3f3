/*
 * Maps one external calibration exposure onto eight optional string fields covering subarray,
 * aperture override, the two wheel settings, readout pattern, Groups, Integrations and EtcId. JAXB
 * binds the fields directly, and each getter or setter only reads or replaces one value. An
 * element absent from the input stays null.
 */
package edu.belsavel.jwst.apt.template.nirissexternalcalibration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Subarray comes first in the written sequence, ahead of the wheel and readout elements. A
 * document with these elements in another order does not match the declared sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
        "subarray",
        "apertureOverride",
        "pupilWheel",
        "filterWheel",
        "readoutPattern",
        "groups",
        "integrations",
        "etcId"
})
public class JaxbExposureType {

    @XmlElement(name = "Subarray")
    protected String subarray;
    @XmlElement(name = "ApertureOverride")
    protected String apertureOverride;
    @XmlElement(name = "PupilWheel")
    protected String pupilWheel;
    @XmlElement(name = "FilterWheel")
    protected String filterWheel;
    // Unlike the dark template's exposure type, the readout pattern here is a plain string, so any
    // text is accepted and nothing restricts it to a fixed set of values during binding.
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Counts are stored as text, so no parsing or bounds check happens here; a value such as "0"
    // or "-1" is kept exactly as read.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }

    public String getApertureOverride() {
        return apertureOverride;
    }

    public void setApertureOverride(String value) {
        this.apertureOverride = value;
    }

    public String getPupilWheel() {
        return pupilWheel;
    }

    public void setPupilWheel(String value) {
        this.pupilWheel = value;
    }

    public String getFilterWheel() {
        return filterWheel;
    }

    public void setFilterWheel(String value) {
        this.filterWheel = value;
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

}
