/*
 * JAXB root element MiriCoron for a MIRI coronagraphy template: acquisition settings,
 * second-exposure and dither options, the filter configurations and PSF reference information.
 * Unmarshalling fills these fields directly, and the nested Filters element is bound through
 * JaxbFiltersType and its JaxbFilterConfigType entries.
 */
package edu.belsavel.jwst.apt.template.miricoron;

import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder sets the marshalled order: the Acq elements first, then SecondExposure, Dither and
 * Filters, then the four PSF elements; each name must match a field below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "acqTargetID",
    "acqFilter",
    "acqReadoutPattern",
    "acqGroups",
    "acqEtcId",
    "acqQuadrant",
    "secondExposure",
    "dither",
    "filters",
    "psfReference",
    "psfReferenceObservation",
    "psfJustification",
    "psfReferenceObservations"
})
@XmlRootElement(name = "MiriCoron")
public class JaxbMiriCoron {

    // Apart from AcqFilter, which binds to the MIRI filter type as string text, the Acq fields are
    // held as strings that binding does not check.
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    @XmlElement(name = "AcqFilter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType acqFilter;
    @XmlElement(name = "AcqReadoutPattern")
    protected String acqReadoutPattern;
    @XmlElement(name = "AcqGroups")
    protected String acqGroups;
    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;
    @XmlElement(name = "AcqQuadrant")
    protected String acqQuadrant;
    @XmlElement(name = "SecondExposure")
    protected String secondExposure;
    @XmlElement(name = "Dither")
    protected String dither;
    // Null when the Filters element is absent; the settings for each filter live in its
    // FilterConfig list.
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;
    // Boxed rather than primitive, so a missing element reads as null instead of false; using the
    // isPsfReference result directly in a condition would throw on null through auto-unboxing.
    @XmlElement(name = "PsfReference")
    protected Boolean psfReference;
    // Repeated element: each PsfReferenceObservation occurrence adds one string in document order;
    // this is separate from the single PsfReferenceObservations text element.
    @XmlElement(name = "PsfReferenceObservation")
    protected List<String> psfReferenceObservation;
    @XmlElement(name = "PsfJustification")
    protected Boolean psfJustification;
    @XmlElement(name = "PsfReferenceObservations")
    protected String psfReferenceObservations;

    public String getAcqTargetID() {
        return acqTargetID;
    }

    public void setAcqTargetID(String value) {
        this.acqTargetID = value;
    }

    public JaxbFilterType getAcqFilter() {
        return acqFilter;
    }

    public void setAcqFilter(JaxbFilterType value) {
        this.acqFilter = value;
    }

    public String getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    public void setAcqReadoutPattern(String value) {
        this.acqReadoutPattern = value;
    }

    public String getAcqGroups() {
        return acqGroups;
    }

    public void setAcqGroups(String value) {
        this.acqGroups = value;
    }

    public String getAcqEtcId() {
        return acqEtcId;
    }

    public void setAcqEtcId(String value) {
        this.acqEtcId = value;
    }

    public String getAcqQuadrant() {
        return acqQuadrant;
    }

    public void setAcqQuadrant(String value) {
        this.acqQuadrant = value;
    }

    public String getSecondExposure() {
        return secondExposure;
    }

    public void setSecondExposure(String value) {
        this.secondExposure = value;
    }

    public String getDither() {
        return dither;
    }

    public void setDither(String value) {
        this.dither = value;
    }

    public JaxbFiltersType getFilters() {
        return filters;
    }

    public void setFilters(JaxbFiltersType value) {
        this.filters = value;
    }

    public Boolean isPsfReference() {
        return psfReference;
    }

    public void setPsfReference(Boolean value) {
        this.psfReference = value;
    }

    // Uses the same lazy pattern as the other list getters: the list is created on first access
    // and returned live, there is no setter, and an absent element gives an empty list.
    public List<String> getPsfReferenceObservation() {
        if (psfReferenceObservation == null) {
            psfReferenceObservation = new ArrayList<String>();
        }
        return this.psfReferenceObservation;
    }

    public Boolean isPsfJustification() {
        return psfJustification;
    }

    public void setPsfJustification(Boolean value) {
        this.psfJustification = value;
    }

    public String getPsfReferenceObservations() {
        return psfReferenceObservations;
    }

    public void setPsfReferenceObservations(String value) {
        this.psfReferenceObservations = value;
    }

}
