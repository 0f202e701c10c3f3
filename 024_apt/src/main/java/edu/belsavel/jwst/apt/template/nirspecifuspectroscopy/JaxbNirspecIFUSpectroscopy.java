/*
 * Binds the root NirspecIFUSpectroscopy element: acquisition settings, dither settings, an
 * Exposures wrapper holding the per-exposure list, a repeated Configuration list and a readout
 * mode flag. JAXB reads and writes the protected fields directly and writes child elements in
 * propOrder, from taMethod through hffReadoutMode. Single-valued fields have setters and stay null
 * when their element is absent, while the configuration list has only a lazily created getter and
 * is filled in place. Exposure data takes two steps: getExposures, which can return null, then
 * getExposure on that wrapper.
 */
package edu.belsavel.jwst.apt.template.nirspecifuspectroscopy;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbConfigurationType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbPointingVerificationImageType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReferenceStarsType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbSubarrayType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbTaMethodType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder must name every bound field by its Java name, so renaming a field without updating
 * this list makes JAXBContext creation fail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "taMethod",
    "acqTargetID",
    "acqSubarray",
    "acqTargetFilter",
    "acqReadoutPattern",
    "acqEtcId",
    "msaAcquisitionConfigFile",
    "referenceStars",
    "pointingVerificationImage",
    "ditherType",
    "ditherSize",
    "startingPoint",
    "numberOfPoints",
    "points",
    "exposures",
    "configuration",
    "hffReadoutMode"
})
@XmlRootElement(name = "NirspecIFUSpectroscopy")
public class JaxbNirspecIFUSpectroscopy {

    // Enum-typed, like acqSubarray and acqTargetFilter: the element text is matched to a constant
    // on unmarshalling.
    @XmlElement(name = "TaMethod")
    @XmlSchemaType(name = "string")
    protected JaxbTaMethodType taMethod;
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    @XmlElement(name = "AcqSubarray")
    @XmlSchemaType(name = "string")
    protected JaxbSubarrayType acqSubarray;
    @XmlElement(name = "AcqTargetFilter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType acqTargetFilter;
    @XmlElement(name = "AcqReadoutPattern")
    protected String acqReadoutPattern;
    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;
    // Held as plain element text; nothing here opens or checks a file by this name.
    @XmlElement(name = "MsaAcquisitionConfigFile")
    protected String msaAcquisitionConfigFile;
    // Nested complex element, null when absent; the same holds for pointingVerificationImage
    // below.
    @XmlElement(name = "ReferenceStars")
    protected JaxbReferenceStarsType referenceStars;
    @XmlElement(name = "PointingVerificationImage")
    protected JaxbPointingVerificationImageType pointingVerificationImage;
    // The dither settings from here through points are kept as raw text, and numberOfPoints and
    // points are neither parsed nor checked against each other.
    @XmlElement(name = "DitherType")
    protected String ditherType;
    @XmlElement(name = "DitherSize")
    protected String ditherSize;
    @XmlElement(name = "StartingPoint")
    protected String startingPoint;
    @XmlElement(name = "NumberOfPoints")
    protected String numberOfPoints;
    @XmlElement(name = "Points")
    protected String points;
    // Unlike configuration, this wrapper is not created lazily, so getExposures().getExposure()
    // throws NullPointerException until exposures is set or unmarshalled.
    @XmlElement(name = "Exposures")
    protected JaxbExposuresType exposures;
    // Repeated element with no wrapper: each list item becomes one Configuration element, in list
    // order, after Exposures.
    @XmlElement(name = "Configuration")
    protected List<JaxbConfigurationType> configuration;
    @XmlElement(name = "HffReadoutMode")
    protected Boolean hffReadoutMode;

    public JaxbTaMethodType getTaMethod() {
        return this.taMethod;
    }

    public void setTaMethod(JaxbTaMethodType value) {
        this.taMethod = value;
    }

    public String getAcqTargetID() {
        return this.acqTargetID;
    }

    public void setAcqTargetID(String value) {
        this.acqTargetID = value;
    }

    public JaxbSubarrayType getAcqSubarray() {
        return this.acqSubarray;
    }

    public void setAcqSubarray(JaxbSubarrayType value) {
        this.acqSubarray = value;
    }

    public JaxbFilterType getAcqTargetFilter() {
        return this.acqTargetFilter;
    }

    public void setAcqTargetFilter(JaxbFilterType value) {
        this.acqTargetFilter = value;
    }

    public String getAcqReadoutPattern() {
        return this.acqReadoutPattern;
    }

    public void setAcqReadoutPattern(String value) {
        this.acqReadoutPattern = value;
    }

    public String getAcqEtcId() {
        return this.acqEtcId;
    }

    public void setAcqEtcId(String value) {
        this.acqEtcId = value;
    }

    public String getMsaAcquisitionConfigFile() {
        return this.msaAcquisitionConfigFile;
    }

    public void setMsaAcquisitionConfigFile(String value) {
        this.msaAcquisitionConfigFile = value;
    }

    public JaxbReferenceStarsType getReferenceStars() {
        return this.referenceStars;
    }

    public void setReferenceStars(JaxbReferenceStarsType value) {
        this.referenceStars = value;
    }

    public JaxbPointingVerificationImageType getPointingVerificationImage() {
        return this.pointingVerificationImage;
    }

    public void setPointingVerificationImage(JaxbPointingVerificationImageType value) {
        this.pointingVerificationImage = value;
    }

    public String getDitherType() {
        return this.ditherType;
    }

    public void setDitherType(String value) {
        this.ditherType = value;
    }

    public String getDitherSize() {
        return this.ditherSize;
    }

    public void setDitherSize(String value) {
        this.ditherSize = value;
    }

    public String getStartingPoint() {
        return this.startingPoint;
    }

    public void setStartingPoint(String value) {
        this.startingPoint = value;
    }

    public String getNumberOfPoints() {
        return this.numberOfPoints;
    }

    public void setNumberOfPoints(String value) {
        this.numberOfPoints = value;
    }

    public String getPoints() {
        return this.points;
    }

    public void setPoints(String value) {
        this.points = value;
    }

    public JaxbExposuresType getExposures() {
        return this.exposures;
    }

    public void setExposures(JaxbExposuresType value) {
        this.exposures = value;
    }

    // Creates an empty list on first call, so the result is never null; it is the field itself, so
    // adding two items yields two Configuration elements when marshalled.
    public List<JaxbConfigurationType> getConfiguration() {
        if (this.configuration == null) {
            this.configuration = new ArrayList<JaxbConfigurationType>();
        }
        return this.configuration;
    }

    // Returns null if the element was absent; treat null as unset rather than unboxing it.
    public Boolean isHffReadoutMode() {
        return hffReadoutMode;
    }

    public void setHffReadoutMode(Boolean value) {
        this.hffReadoutMode = value;
    }

}
