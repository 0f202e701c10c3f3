package edu.belsavel.jwst.apt.template.nirisssoss;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the top level class for NIRISS SOSS exposure specs.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "acqTarget",
    "acqMode",
    "acqReadoutPattern",
    "acqGroups",
    "acqEtcId",
    "subarray",
    "exposure",
    "f277WExposure",
    "includeF277W"
})
@XmlRootElement(name = "NirissSoss")
public class JaxbNirissSoss {

    // This is the declared root element, so a NirissSoss document unmarshals straight into this
    // class, and the empty type name keeps its type anonymous. Elements are written in propOrder
    // sequence, with the acquisition settings first.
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
    @XmlElement(name = "Subarray")
    protected String subarray;
    // Both exposures use the SOSS ExposureType, which has no grism or filter. It cannot be swapped
    // for the WFSS class of the same name.
    @XmlElement(name = "Exposure")
    protected JaxbExposureType exposure;
    // The F277W exposure is kept whether or not includeF277W is set, and nothing here ties the two
    // together.
    @XmlElement(name = "F277WExposure")
    protected JaxbExposureType f277WExposure;
    // A wrapper Boolean lets an absent IncludeF277W stay null rather than false. A null field is
    // left out when marshalling.
    @XmlElement(name = "IncludeF277W")
    protected Boolean includeF277W;

    /**
     * Gets the value of the acqTarget property.
     * 
     */
    public String getAcqTarget() {
        return acqTarget;
    }

    /**
     * Sets the value of the acqTarget property.
     * 
     */
    public void setAcqTarget(String value) {
        this.acqTarget = value;
    }

    /**
     * Gets the value of the acqMode property.
     * 
     */
    public String getAcqMode() {
        return acqMode;
    }

    /**
     * Sets the value of the acqMode property.
     * 
     */
    public void setAcqMode(String value) {
        this.acqMode = value;
    }

    /**
     * Gets the value of the acqReadoutPattern property.
     * 
     */
    public String getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    /**
     * Sets the value of the acqReadoutPattern property.
     * 
     */
    public void setAcqReadoutPattern(String value) {
        this.acqReadoutPattern = value;
    }

    /**
     * Gets the value of the acqGroups property.
     * 
     */
    public String getAcqGroups() {
        return acqGroups;
    }

    /**
     * Sets the value of the acqGroups property.
     * 
     */
    public void setAcqGroups(String value) {
        this.acqGroups = value;
    }

    /**
     * Gets the value of the acqEtcId property.
     * 
     */
    public String getAcqEtcId() {
        return acqEtcId;
    }

    /**
     * Sets the value of the acqEtcId property.
     * 
     */
    public void setAcqEtcId(String value) {
        this.acqEtcId = value;
    }

    /**
     * Gets the value of the subarray property.
     * 
     */
    public String getSubarray() {
        return subarray;
    }

    /**
     * Sets the value of the subarray property.
     * 
     */
    public void setSubarray(String value) {
        this.subarray = value;
    }

    /**
     * Gets the value of the exposure property.
     * 
     */
    public JaxbExposureType getExposure() {
        return exposure;
    }

    /**
     * Sets the value of the exposure property.
     * 
     */
    public void setExposure(JaxbExposureType value) {
        this.exposure = value;
    }

    /**
     * Gets the value of the f277WExposure property.
     * 
     */
    public JaxbExposureType getF277WExposure() {
        return f277WExposure;
    }

    /**
     * Sets the value of the f277WExposure property.
     * 
     */
    public void setF277WExposure(JaxbExposureType value) {
        this.f277WExposure = value;
    }

    /**
     * Gets the value of the includeF277W property.
     * 
     */
    public Boolean isIncludeF277W() {
        // May return null when the element was absent, so unboxing this straight into a boolean
        // throws a NullPointerException.
        return includeF277W;
    }

    /**
     * Sets the value of the includeF277W property.
     * 
     */
    public void setIncludeF277W(Boolean value) {
        this.includeF277W = value;
    }

}
