/*
 * Binds the root element of an external calibration template to flat string fields and one nested
 * exposure list. The fields fall into three groups: pointing and target acquisition settings,
 * dither settings, and the exposures themselves. JAXB fills every field by field access in the
 * declared sequence. No value is validated or converted, and the exposure list object is created
 * only by the caller or by unmarshalling.
 */
package edu.belsavel.jwst.apt.template.nirissexternalcalibration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An empty type name makes the schema type anonymous, so the class is reached only through the
 * NirissExternalCalibration root element declared below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "pointingType",
        "acqTarget",
        "acqMode",
        "acqReadoutPattern",
        "acqGroups",
        "acqEtcId",
        "ditherPatternType",
        "primaryDithers",
        "subpixelPositions",
        "imageDithers",
        "ditherSize",
        "exposureList"
})
@XmlRootElement(name = "NirissExternalCalibration")
public class JaxbNirissExternalCalibration {

    @XmlElement(name = "PointingType")
    protected String pointingType;
    @XmlElement(name = "AcqTarget")
    protected String acqTarget;
    // The acquisition settings (mode, readout pattern, groups, EtcId) are independent strings;
    // nothing here ties them to AcqTarget or requires them together.
    @XmlElement(name = "AcqMode")
    protected String acqMode;
    @XmlElement(name = "AcqReadoutPattern")
    protected String acqReadoutPattern;
    @XmlElement(name = "AcqGroups")
    protected String acqGroups;
    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;
    // The dither fields are separate optional strings, so a dither count such as "4" is stored as
    // text without parsing.
    @XmlElement(name = "DitherPatternType")
    protected String ditherPatternType;
    @XmlElement(name = "PrimaryDithers")
    protected String primaryDithers;
    @XmlElement(name = "SubpixelPositions")
    protected String subpixelPositions;
    @XmlElement(name = "ImageDithers")
    protected String imageDithers;
    @XmlElement(name = "DitherSize")
    protected String ditherSize;
    // Unlike the list inside it, this wrapper is not created lazily. It stays null when the input
    // has no ExposureList element.
    @XmlElement(name = "ExposureList")
    protected JaxbExposureListType exposureList;

    public String getPointingType() {
        return pointingType;
    }

    public void setPointingType(String value) {
        this.pointingType = value;
    }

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

    public String getDitherPatternType() {
        return ditherPatternType;
    }

    public void setDitherPatternType(String value) {
        this.ditherPatternType = value;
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

    public String getDitherSize() {
        return ditherSize;
    }

    public void setDitherSize(String value) {
        this.ditherSize = value;
    }

    // May return null. Before adding exposures, a caller building a document must first call
    // setExposureList with a new list object, for example one from the factory.
    public JaxbExposureListType getExposureList() {
        return exposureList;
    }

    public void setExposureList(JaxbExposureListType value) {
        this.exposureList = value;
    }

}
