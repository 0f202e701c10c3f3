package edu.belsavel.jwst.apt.template.mirilrs;

import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbSubarrayType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Anonymous type bound to the MiriLRS root element. With field access, JAXB writes the fields
 * directly and bypasses the setters. propOrder fixes output order: the Acq-prefixed elements
 * first, then Subarray, the exposure settings, the dither settings and OptionalVerificationImage.
 * It must list every mapped field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "acqTargetID",
    "acqFilter",
    "acqReadoutPattern",
    "acqGroups",
    "acqEtcId",
    "subarray",
    "exposures",
    "readoutPattern",
    "groups",
    "integrations",
    "actualExposureTime",
    "etcId",
    "ditherType",
    "numberOfSpectralSteps",
    "spectralStepOffset",
    "numberOfSpatialSteps",
    "spatialStepOffset",
    "optionalVerificationImage",
    "verificationFilter",
    "verificationReadoutPattern",
    "verificationGroups",
    "verificationIntegrations"
})
@XmlRootElement(name = "MiriLRS")
public class JaxbMiriLRS {

    // AcqTargetID is free text; nothing here checks its content or format.
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    // Uses the same JaxbFilterType as the imaging Filter, written as xs:string text; null leaves
    // AcqFilter out.
    @XmlElement(name = "AcqFilter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType acqFilter;
    @XmlElement(name = "AcqReadoutPattern")
    protected String acqReadoutPattern;
    // AcqGroups, Groups, Integrations and the step counts are all strings. There is no parsing or
    // range check, and an empty element round-trips as an empty string.
    @XmlElement(name = "AcqGroups")
    protected String acqGroups;
    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;
    // Uses the same JaxbSubarrayType as the imaging template, serialized as xs:string text.
    @XmlElement(name = "Subarray")
    @XmlSchemaType(name = "string")
    protected JaxbSubarrayType subarray;
    // These exposure fields repeat those of the imaging FilterConfig, but they sit directly on
    // this element rather than in a list, so one template holds exactly one set.
    @XmlElement(name = "Exposures")
    protected String exposures;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // Kept as text with no unit or format enforced.
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;
    @XmlElement(name = "EtcId")
    protected String etcId;
    // The imaging dither type is free text, but this one is an enum: the XML text must equal a
    // JaxbMiriLrsDitherType constant name exactly.
    @XmlElement(name = "DitherType")
    @XmlSchemaType(name = "string")
    protected JaxbMiriLrsDitherType ditherType;
    // Step counts and offsets are separate strings; nothing here checks that they fit the chosen
    // DitherType or that a count comes with its offset.
    @XmlElement(name = "NumberOfSpectralSteps")
    protected String numberOfSpectralSteps;
    @XmlElement(name = "SpectralStepOffset")
    protected String spectralStepOffset;
    @XmlElement(name = "NumberOfSpatialSteps")
    protected String numberOfSpatialSteps;
    @XmlElement(name = "SpatialStepOffset")
    protected String spatialStepOffset;
    // Stored as text; no boolean parsing is applied.
    @XmlElement(name = "OptionalVerificationImage")
    protected String optionalVerificationImage;
    @XmlElement(name = "VerificationFilter")
    protected String verificationFilter;
    @XmlElement(name = "VerificationReadoutPattern")
    protected String verificationReadoutPattern;
    @XmlElement(name = "VerificationGroups")
    protected String verificationGroups;
    @XmlElement(name = "VerificationIntegrations")
    protected String verificationIntegrations;

    /**
     * Gets the value of the acqTargetID property.
     *
     * @return possible object is {@link String }
     */
    public String getAcqTargetID() {
        // Null when the element was absent, as for every getter here; each setter accepts null,
        // which drops the element on output.
        return acqTargetID;
    }

    /**
     * Sets the value of the acqTargetID property.
     *
     * @param value allowed object is {@link String }
     */
    public void setAcqTargetID(String value) {
        this.acqTargetID = value;
    }

    /**
     * Gets the value of the acqFilter property.
     *
     * @return possible object is {@link JaxbFilterType }
     */
    public JaxbFilterType getAcqFilter() {
        return acqFilter;
    }

    /**
     * Sets the value of the acqFilter property.
     *
     * @param value allowed object is {@link JaxbFilterType }
     */
    public void setAcqFilter(JaxbFilterType value) {
        this.acqFilter = value;
    }

    /**
     * Gets the value of the acqReadoutPattern property.
     *
     * @return possible object is {@link String }
     */
    public String getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    /**
     * Sets the value of the acqReadoutPattern property.
     *
     * @param value allowed object is {@link String }
     */
    public void setAcqReadoutPattern(String value) {
        this.acqReadoutPattern = value;
    }

    /**
     * Gets the value of the acqGroups property.
     *
     * @return possible object is {@link String }
     */
    public String getAcqGroups() {
        return acqGroups;
    }

    /**
     * Sets the value of the acqGroups property.
     *
     * @param value allowed object is {@link String }
     */
    public void setAcqGroups(String value) {
        this.acqGroups = value;
    }

    /**
     * Gets the value of the acqEtcId property.
     *
     * @return possible object is {@link String }
     */
    public String getAcqEtcId() {
        return acqEtcId;
    }

    /**
     * Sets the value of the acqEtcId property.
     *
     * @param value allowed object is {@link String }
     */
    public void setAcqEtcId(String value) {
        this.acqEtcId = value;
    }

    /**
     * Gets the value of the subarray property.
     *
     * @return possible object is {@link JaxbSubarrayType }
     */
    public JaxbSubarrayType getSubarray() {
        return subarray;
    }

    /**
     * Sets the value of the subarray property.
     *
     * @param value allowed object is {@link JaxbSubarrayType }
     */
    public void setSubarray(JaxbSubarrayType value) {
        this.subarray = value;
    }

    /**
     * Gets the value of the exposures property.
     *
     * @return possible object is {@link String }
     */
    public String getExposures() {
        return exposures;
    }

    /**
     * Sets the value of the exposures property.
     *
     * @param value allowed object is {@link String }
     */
    public void setExposures(String value) {
        this.exposures = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     *
     * @return possible object is {@link String }
     */
    public String getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     *
     * @param value allowed object is {@link String }
     */
    public void setReadoutPattern(String value) {
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the groups property.
     *
     * @return possible object is {@link String }
     */
    public String getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     *
     * @param value allowed object is {@link String }
     */
    public void setGroups(String value) {
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     *
     * @return possible object is {@link String }
     */
    public String getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     *
     * @param value allowed object is {@link String }
     */
    public void setIntegrations(String value) {
        this.integrations = value;
    }

    /**
     * Gets the value of the actualExposureTime property.
     *
     * @return possible object is {@link String }
     */
    public String getActualExposureTime() {
        return actualExposureTime;
    }

    /**
     * Sets the value of the actualExposureTime property.
     *
     * @param value allowed object is {@link String }
     */
    public void setActualExposureTime(String value) {
        this.actualExposureTime = value;
    }

    /**
     * Gets the value of the etcId property.
     *
     * @return possible object is {@link String }
     */
    public String getEtcId() {
        return etcId;
    }

    /**
     * Sets the value of the etcId property.
     *
     * @param value allowed object is {@link String }
     */
    public void setEtcId(String value) {
        this.etcId = value;
    }

    /**
     * Gets the value of the ditherType property.
     *
     * @return possible object is {@link JaxbMiriLrsDitherType }
     */
    public JaxbMiriLrsDitherType getDitherType() {
        // Null when DitherType was absent; no default such as NONE is filled in.
        return ditherType;
    }

    /**
     * Sets the value of the ditherType property.
     *
     * @param value allowed object is {@link JaxbMiriLrsDitherType }
     */
    public void setDitherType(JaxbMiriLrsDitherType value) {
        // Passing null omits DitherType from output rather than writing NONE.
        this.ditherType = value;
    }

    /**
     * Gets the value of the numberOfSpectralSteps property.
     *
     * @return possible object is {@link String }
     */
    public String getNumberOfSpectralSteps() {
        return numberOfSpectralSteps;
    }

    /**
     * Sets the value of the numberOfSpectralSteps property.
     *
     * @param value allowed object is {@link String }
     */
    public void setNumberOfSpectralSteps(String value) {
        this.numberOfSpectralSteps = value;
    }

    /**
     * Gets the value of the spectralStepOffset property.
     *
     * @return possible object is {@link String }
     */
    public String getSpectralStepOffset() {
        return spectralStepOffset;
    }

    /**
     * Sets the value of the spectralStepOffset property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSpectralStepOffset(String value) {
        this.spectralStepOffset = value;
    }

    /**
     * Gets the value of the numberOfSpatialSteps property.
     *
     * @return possible object is {@link String }
     */
    public String getNumberOfSpatialSteps() {
        return numberOfSpatialSteps;
    }

    /**
     * Sets the value of the numberOfSpatialSteps property.
     *
     * @param value allowed object is {@link String }
     */
    public void setNumberOfSpatialSteps(String value) {
        this.numberOfSpatialSteps = value;
    }

    /**
     * Gets the value of the spatialStepOffset property.
     *
     * @return possible object is {@link String }
     */
    public String getSpatialStepOffset() {
        return spatialStepOffset;
    }

    /**
     * Sets the value of the spatialStepOffset property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSpatialStepOffset(String value) {
        this.spatialStepOffset = value;
    }

    /**
     * Gets the value of the optionalVerificationImage property.
     *
     * @return possible object is {@link String }
     */
    public String getOptionalVerificationImage() {
        return optionalVerificationImage;
    }

    /**
     * Sets the value of the optionalVerificationImage property.
     *
     * @param value allowed object is {@link String }
     */
    public void setOptionalVerificationImage(String value) {
        this.optionalVerificationImage = value;
    }

    public String getVerificationFilter() {
        return verificationFilter;
    }

    public void setVerificationFilter(String value) {
        this.verificationFilter = value;
    }

    public String getVerificationReadoutPattern() {
        return verificationReadoutPattern;
    }

    public void setVerificationReadoutPattern(String value) {
        this.verificationReadoutPattern = value;
    }

    public String getVerificationGroups() {
        return verificationGroups;
    }

    public void setVerificationGroups(String value) {
        this.verificationGroups = value;
    }

    public String getVerificationIntegrations() {
        return verificationIntegrations;
    }

    public void setVerificationIntegrations(String value) {
        this.verificationIntegrations = value;
    }

}
