/*
 * Root JAXB binding for the NirissAmi element. It carries acquisition settings (target, mode,
 * readout pattern, groups, EtcId), dither and subarray settings, an ExposureList of
 * JaxbExposureType entries, a DirectImaging value and PSF reference settings. Unmarshalling fills
 * the fields directly, and marshalling writes the non-null ones in propOrder. Accessors only read
 * or replace fields, except the PsfReferenceObservation list, which is created lazily and has no
 * setter.
 */
package edu.belsavel.jwst.apt.template.nirissami;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Anonymous type whose propOrder lists all fifteen bound fields and sets their output order. A new
 * field must be added here too, or building the JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "acqTarget",
    "acqMode",
    "acqReadoutPattern",
    "acqGroups",
    "acqEtcId",
    "primaryDithers",
    "subpixelPositions",
    "imageDithers",
    "subarray",
    "exposureList",
    "directImaging",
    "psfReference",
    "psfReferenceObservation",
    "psfJustification",
    "psfReferenceObservations"
})
@XmlRootElement(name = "NirissAmi")
public class JaxbNirissAmi {

    // The Acq values are kept as raw element text. For example, AcqGroups "3" stays "3", and
    // nothing here parses or checks it.
    @XmlElement(name = "AcqTarget")
    protected String acqTarget;
    @XmlElement(name = "AcqMode")
    protected String acqMode;
    @XmlElement(name = "AcqReadoutPattern")
    protected String acqReadoutPattern;
    @XmlElement(name = "AcqGroups")
    protected String acqGroups;
    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;
    @XmlElement(name = "PrimaryDithers")
    protected String primaryDithers;
    @XmlElement(name = "SubpixelPositions")
    protected String subpixelPositions;
    @XmlElement(name = "ImageDithers")
    protected String imageDithers;
    @XmlElement(name = "Subarray")
    protected String subarray;
    // This field has no lazy creation, so getExposureList returns null when the element is absent,
    // unlike getPsfReferenceObservation.
    @XmlElement(name = "ExposureList")
    protected JaxbExposureListType exposureList;
    @XmlElement(name = "DirectImaging")
    protected String directImaging;
    // This is a boxed Boolean, so an absent element reads as null. isPsfReference() returns that
    // null, and unboxing it throws NullPointerException.
    @XmlElement(name = "PsfReference")
    protected Boolean psfReference;
    // Holds the repeated PsfReferenceObservation elements, one string each. It is distinct from
    // the single PsfReferenceObservations element bound further down, and the two are read and
    // written separately.
    @XmlElement(name = "PsfReferenceObservation")
    protected List<String> psfReferenceObservation;
    // Like PsfReference, this is null when absent and is omitted on marshal if left null.
    @XmlElement(name = "PsfJustification")
    protected Boolean psfJustification;
    @XmlElement(name = "PsfReferenceObservations")
    protected String psfReferenceObservations;

    public String getAcqTarget() {
        return acqTarget;
    }

    public void setAcqTarget(String value) {
        this.acqTarget = value;
    }

    public String getAcqMode() {
        return acqMode;
    }

    public void setAcqMode(String value) {
        this.acqMode = value;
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

    public String getPrimaryDithers() {
        return primaryDithers;
    }

    public void setPrimaryDithers(String value) {
        this.primaryDithers = value;
    }

    public String getSubpixelPositions() {
        return subpixelPositions;
    }

    public void setSubpixelPositions(String value) {
        this.subpixelPositions = value;
    }

    public String getImageDithers() {
        return imageDithers;
    }

    public void setImageDithers(String value) {
        this.imageDithers = value;
    }

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String value) {
        this.subarray = value;
    }

    public JaxbExposureListType getExposureList() {
        return exposureList;
    }

    public void setExposureList(JaxbExposureListType value) {
        this.exposureList = value;
    }

    public String getDirectImaging() {
        return directImaging;
    }

    public void setDirectImaging(String value) {
        this.directImaging = value;
    }

    public Boolean isPsfReference() {
        return psfReference;
    }

    public void setPsfReference(Boolean value) {
        this.psfReference = value;
    }

    // Returns the live list, creating it empty when no element was read, so callers add entries to
    // it directly.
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
