package edu.belsavel.jwst.apt.template.nirspecmos;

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
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "taMethod",
    "irImageAvailable",
    "acqTargetID",
    "acqSubarray",
    "acqTargetFilter",
    "acqReadoutPattern",
    "acqMsaAcquisitionConfigFile",
    "acqEtcId",
    "referenceStars",
    "pointingVerificationImage",
    "optionalConfirmationImage",
    "ditherType",
    "plan",
    "plans",
    "aperture",
    "aperturePA",
    "theta",
    "primaryCandidateSet",
    "fillerCandidateSet",
    "spectralOffsetMap",
    "spectralOffsetThreshold",
    "exposures",
    "configurationPointings",
    "configuration",
    "gratingFilters",
    "msaSlitlet",
    "hffReadoutMode"
})
@XmlRootElement(name = "NirspecMOS")
public class JaxbNirspecMOS
{

    // JAXB reads and writes the fields directly, not through the accessors. The names in propOrder
    // are field names and set the element order on output, so renaming a field means changing
    // propOrder too. The enum is written as its string value.
    @XmlElement(name = "TaMethod")
    @XmlSchemaType(name = "string")
    protected JaxbTaMethodType taMethod;
    // Kept as a String, not a Boolean, so whatever text the element holds is read back as is.
    // Callers compare strings.
    @XmlElement(name = "IRImageAvailable")
    protected String irImageAvailable;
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
    @XmlElement(name = "AcqMsaAcquisitionConfigFile")
    protected String acqMsaAcquisitionConfigFile;
    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;
    @XmlElement(name = "ReferenceStars")
    protected JaxbReferenceStarsType referenceStars;
    @XmlElement(name = "PointingVerificationImage")
    protected JaxbPointingVerificationImageType pointingVerificationImage;
    @XmlElement(name = "OptionalConfirmationImage")
    protected String optionalConfirmationImage;
    @XmlElement(name = "DitherType")
    protected String ditherType;
    @XmlElement(name = "Plan")
    protected String plan;
    @XmlElement(name = "Plans")
    protected String plans;
    @XmlElement(name = "Aperture")
    protected String aperture;
    @XmlElement(name = "AperturePA")
    protected String aperturePA;
    @XmlElement(name = "Theta")
    protected String theta;
    @XmlElement(name = "PrimaryCandidateSet")
    protected String primaryCandidateSet;
    @XmlElement(name = "FillerCandidateSet")
    protected String fillerCandidateSet;
    @XmlElement(name = "SpectralOffsetMap")
    protected String spectralOffsetMap;
    // A Double, so an absent element (null) is distinct from 0.0. Unboxing a null returned by the
    // getter throws NullPointerException.
    @XmlElement(name = "SpectralOffsetThreshold")
    protected Double spectralOffsetThreshold;
    // Exposures and ConfigurationPointings use types from this package, and the ObjectFactory here
    // creates them.
    @XmlElement(name = "Exposures")
    protected JaxbExposuresType exposures;
    @XmlElement(name = "ConfigurationPointings")
    protected JaxbConfigurationPointingsType configurationPointings;
    // This is the JaxbConfigurationType from the instrument.nirspec package, not the nirspecmsa
    // class of the same name. Each item becomes its own Configuration element, with no wrapper
    // element.
    @XmlElement(name = "Configuration")
    protected List<JaxbConfigurationType> configuration;
    // With @XmlList the whole list is one GratingFilters element holding items separated by
    // whitespace. An item that contains a space is split into two on reading.
    @XmlList
    @XmlElement(name = "GratingFilters")
    @XmlSchemaType(name = "anySimpleType")
    protected List<String> gratingFilters;
    @XmlElement(name = "MsaSlitlet")
    protected String msaSlitlet;
    // An attribute, not an element, so it is not listed in propOrder. A null value leaves the
    // attribute out.
    @XmlAttribute(name = "MptGenerated")
    protected Boolean mptGenerated;
    @XmlElement(name = "HffReadoutMode")
    protected Boolean hffReadoutMode;

    /**
     * Gets the value of the taMethod property.
     *
     * @return possible object is {@link JaxbTaMethodType }
     *
     */
    public JaxbTaMethodType getTaMethod() {
        // Returns null when the TaMethod element was absent.
        return taMethod;
    }

    /**
     * Sets the value of the taMethod property.
     *
     * @param value allowed object is {@link JaxbTaMethodType }
     *
     */
    public void setTaMethod(JaxbTaMethodType value) {
        this.taMethod = value;
    }

    /**
     * Gets the value of the irImageAvailable property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getIRImageAvailable() {
        return irImageAvailable;
    }

    /**
     * Sets the value of the irImageAvailable property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setIRImageAvailable(String value) {
        this.irImageAvailable = value;
    }

    /**
     * Gets the value of the acqTargetID property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAcqTargetID() {
        return acqTargetID;
    }

    /**
     * Sets the value of the acqTargetID property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAcqTargetID(String value) {
        this.acqTargetID = value;
    }

    /**
     * Gets the value of the acqSubarray property.
     *
     * @return possible object is {@link JaxbSubarrayType }
     *
     */
    public JaxbSubarrayType getAcqSubarray() {
        return acqSubarray;
    }

    /**
     * Sets the value of the acqSubarray property.
     *
     * @param value allowed object is {@link JaxbSubarrayType }
     *
     */
    public void setAcqSubarray(JaxbSubarrayType value) {
        this.acqSubarray = value;
    }

    /**
     * Gets the value of the acqTargetFilter property.
     *
     * @return possible object is {@link JaxbFilterType }
     *
     */
    public JaxbFilterType getAcqTargetFilter() {
        return acqTargetFilter;
    }

    /**
     * Sets the value of the acqTargetFilter property.
     *
     * @param value allowed object is {@link JaxbFilterType }
     *
     */
    public void setAcqTargetFilter(JaxbFilterType value) {
        this.acqTargetFilter = value;
    }

    /**
     * Gets the value of the acqReadoutPattern property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    /**
     * Sets the value of the acqReadoutPattern property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAcqReadoutPattern(String value) {
        this.acqReadoutPattern = value;
    }

    /**
     * Gets the value of the acqMsaAcquisitionConfigFile property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAcqMsaAcquisitionConfigFile() {
        return acqMsaAcquisitionConfigFile;
    }

    /**
     * Sets the value of the acqMsaAcquisitionConfigFile property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAcqMsaAcquisitionConfigFile(String value) {
        this.acqMsaAcquisitionConfigFile = value;
    }

    /**
     * Gets the value of the acqEtcId property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAcqEtcId() {
        return acqEtcId;
    }

    /**
     * Sets the value of the acqEtcId property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAcqEtcId(String value) {
        this.acqEtcId = value;
    }

    /**
     * Gets the value of the referenceStars property.
     *
     * @return possible object is {@link JaxbReferenceStarsType }
     *
     */
    public JaxbReferenceStarsType getReferenceStars() {
        return referenceStars;
    }

    /**
     * Sets the value of the referenceStars property.
     *
     * @param value allowed object is {@link JaxbReferenceStarsType }
     *
     */
    public void setReferenceStars(JaxbReferenceStarsType value) {
        this.referenceStars = value;
    }

    /**
     * Gets the value of the pointingVerificationImage property.
     *
     * @return possible object is {@link JaxbPointingVerificationImageType }
     *
     */
    public JaxbPointingVerificationImageType getPointingVerificationImage() {
        return pointingVerificationImage;
    }

    /**
     * Sets the value of the pointingVerificationImage property.
     *
     * @param value allowed object is {@link JaxbPointingVerificationImageType }
     *
     */
    public void setPointingVerificationImage(JaxbPointingVerificationImageType value) {
        this.pointingVerificationImage = value;
    }

    /**
     * Gets the value of the optionalConfirmationImage property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getOptionalConfirmationImage() {
        return optionalConfirmationImage;
    }

    /**
     * Sets the value of the optionalConfirmationImage property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setOptionalConfirmationImage(String value) {
        this.optionalConfirmationImage = value;
    }

    /**
     * Gets the value of the ditherType property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDitherType() {
        return ditherType;
    }

    /**
     * Sets the value of the ditherType property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setDitherType(String value) {
        this.ditherType = value;
    }

    /**
     * Gets the value of the plan property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPlan() {
        return plan;
    }

    /**
     * Sets the value of the plan property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPlan(String value) {
        this.plan = value;
    }

    /**
     * Gets the value of the plans property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPlans() {
        return plans;
    }

    /**
     * Sets the value of the plans property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPlans(String value) {
        this.plans = value;
    }

    /**
     * Gets the value of the aperture property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAperture() {
        return aperture;
    }

    /**
     * Sets the value of the aperture property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAperture(String value) {
        this.aperture = value;
    }

    /**
     * Gets the value of the aperturePA property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAperturePA() {
        return aperturePA;
    }

    /**
     * Sets the value of the aperturePA property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAperturePA(String value) {
        this.aperturePA = value;
    }

    /**
     * Gets the value of the theta property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getTheta() {
        return theta;
    }

    /**
     * Sets the value of the theta property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setTheta(String value) {
        this.theta = value;
    }

    /**
     * Gets the value of the primaryCandidateSet property.
     *
     * @return    possible object is   {@link String }
     *
     */
    public String getPrimaryCandidateSet() {
        return primaryCandidateSet;
    }

    /**
     * Sets the value of the primaryCandidateSet property.
     *
     * @param value    allowed object is   {@link String }
     *
     */
    public void setPrimaryCandidateSet(String value) {
        this.primaryCandidateSet = value;
    }

    /**
     * Gets the value of the fillerCandidateSet property.
     *
     * @return    possible object is   {@link String }
     *
     */
    public String getFillerCandidateSet() {
        return fillerCandidateSet;
    }

    /**
     * Sets the value of the fillerCandidateSet property.
     *
     * @param value    allowed object is   {@link String }
     *
     */
    public void setFillerCandidateSet(String value) {
        this.fillerCandidateSet = value;
    }

    /**
     * Gets the value of the spectralOffsetMap property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSpectralOffsetMap() {
        return spectralOffsetMap;
    }

    /**
     * Sets the value of the spectralOffsetMap property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setSpectralOffsetMap(String value) {
        this.spectralOffsetMap = value;
    }

    /**
     * Gets the value of the spectralOffsetThreshold property.
     *
     * @return possible object is {@link Double }
     *
     */
    public Double getSpectralOffsetThreshold() {
        return spectralOffsetThreshold;
    }

    /**
     * Sets the value of the spectralOffsetThreshold property.
     *
     * @param value allowed object is {@link Double }
     *
     */
    public void setSpectralOffsetThreshold(Double value) {
        this.spectralOffsetThreshold = value;
    }

    /**
     * Gets the value of the exposures property.
     *
     * @return possible object is {@link JaxbExposuresType }
     *
     */
    public JaxbExposuresType getExposures() {
        return exposures;
    }

    /**
     * Sets the value of the exposures property.
     *
     * @param value allowed object is {@link JaxbExposuresType }
     *
     */
    public void setExposures(JaxbExposuresType value) {
        this.exposures = value;
    }

    /**
     * Gets the value of the configurationPointings property.
     *
     * @return possible object is {@link JaxbConfigurationPointingsType }
     *
     */
    public JaxbConfigurationPointingsType getConfigurationPointings() {
        return configurationPointings;
    }

    /**
     * Sets the value of the configurationPointings property.
     *
     * @param value allowed object is {@link JaxbConfigurationPointingsType }
     *
     */
    public void setConfigurationPointings(JaxbConfigurationPointingsType value) {
        this.configurationPointings = value;
    }

    /**
     * Gets the value of the configuration property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the configuration property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getConfiguration().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link JaxbConfigurationType }
     *
     *
     */
    public List<JaxbConfigurationType> getConfiguration() {
        // Created on first access so callers can add items directly. There is no setter, and this
        // object owns the list.
        if (configuration == null) {
            configuration = new ArrayList<JaxbConfigurationType>();
        }
        return this.configuration;
    }

    /**
     * Gets the value of the gratingFilters property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the gratingFilters property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getGratingFilters().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link String }
     *
     *
     */
    public List<String> getGratingFilters() {
        // Created on first access like the other lists. Items added here are joined into one
        // whitespace-separated element when written.
        if (gratingFilters == null) {
            gratingFilters = new ArrayList<String>();
        }
        return this.gratingFilters;
    }

    /**
     * Gets the value of the msaSlitlet property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMsaSlitlet() {
        return msaSlitlet;
    }

    /**
     * Sets the value of the msaSlitlet property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMsaSlitlet(String value) {
        this.msaSlitlet = value;
    }

    /**
     * Gets the value of the mptGenerated property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isMptGenerated() {
        // Returns a Boolean that is null when the attribute was absent, so test it with
        // Boolean.TRUE.equals rather than by unboxing.
        return mptGenerated;
    }

    /**
     * Sets the value of the mptGenerated property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setMptGenerated(Boolean value) {
        this.mptGenerated = value;
    }

    public Boolean isHffReadoutMode() {
        return hffReadoutMode;
    }

    public void setHffReadoutMode(Boolean value) {
        this.hffReadoutMode = value;
    }

}
