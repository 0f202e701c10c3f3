package edu.belsavel.jwst.apt.template.mirimrs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means unmarshalling bypasses the setters. The seventeen elements are written in
 * propOrder sequence, and every field must be listed there or building the context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
    "exposures",
    "filter",
    "wavelength",
    "dither",
    "readoutPattern",
    "readoutPatternLong",
    "readoutPatternShort",
    "groups",
    "groupsLong",
    "groupsShort",
    "integrations",
    "integrationsLong",
    "integrationsShort",
    "actualExposureTime",
    "etcId",
    "etcIdLong",
    "etcIdShort",
    "subarrayLong",
    "subarrayShort"
})
public class JaxbExposureType {

    // Every field is plain text. Values that look numeric, such as Exposures, Groups, Integrations
    // and ActualExposureTime, are neither parsed nor range-checked here.
    @XmlElement(name = "Exposures")
    protected String exposures;

    @XmlElement(name = "Filter")
    protected String filter;

    @XmlElement(name = "Wavelength")
    protected String wavelength;

    @XmlElement(name = "Dither")
    protected String dither;

    // The base, Long and Short forms of ReadoutPattern, Groups, Integrations and EtcId are
    // independent fields. Setting one does not fill or clear the others, and each is written only
    // when non-null.
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;

    @XmlElement(name = "ReadoutPatternLong")
    protected String readoutPatternLong;

    @XmlElement(name = "ReadoutPatternShort")
    protected String readoutPatternShort;

    @XmlElement(name = "Groups")
    protected String groups;

    @XmlElement(name = "GroupsLong")
    protected String groupsLong;

    @XmlElement(name = "GroupsShort")
    protected String groupsShort;

    @XmlElement(name = "Integrations")
    protected String integrations;

    @XmlElement(name = "IntegrationsLong")
    protected String integrationsLong;

    @XmlElement(name = "IntegrationsShort")
    protected String integrationsShort;

    // Stored as received. It is not computed from the groups or integrations fields in this class,
    // so it can disagree with them.
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;

    @XmlElement(name = "EtcId")
    protected String etcId;

    @XmlElement(name = "EtcIdLong")
    protected String etcIdLong;

    @XmlElement(name = "EtcIdShort")
    protected String etcIdShort;
    @XmlElement(name = "SubarrayLong")
    protected String subarrayLong;
    @XmlElement(name = "SubarrayShort")
    protected String subarrayShort;

    /**
	 * Gets the value of the exposures property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExposures() {
        // Returns null when the Exposures element was absent.
        return exposures;
    }

    /**
	 * Sets the value of the exposures property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExposures(String value) {
        // No validation is made. Null drops the element on the next marshal.
        this.exposures = value;
    }

    /**
	 * Gets the value of the filter property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFilter() {
        return filter;
    }

    /**
	 * Sets the value of the filter property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFilter(String value) {
        this.filter = value;
    }

    /**
	 * Gets the value of the wavelength property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWavelength() {
        return wavelength;
    }

    /**
	 * Sets the value of the wavelength property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWavelength(String value) {
        this.wavelength = value;
    }

    /**
	 * Gets the value of the dither property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDither() {
        return dither;
    }

    /**
	 * Sets the value of the dither property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDither(String value) {
        this.dither = value;
    }

    /**
	 * Gets the value of the readoutPattern property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReadoutPattern() {
        // Returns only the base readout pattern. The Long and Short forms must be read through
        // their own getters.
        return readoutPattern;
    }

    /**
	 * Sets the value of the readoutPattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReadoutPattern(String value) {
        // Does not touch readoutPatternLong or readoutPatternShort.
        this.readoutPattern = value;
    }

    /**
	 * Gets the value of the readoutPatternLong property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReadoutPatternLong() {
        // Returns null unless a ReadoutPatternLong element was present or a value was set.
        return readoutPatternLong;
    }

    /**
	 * Sets the value of the readoutPatternLong property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReadoutPatternLong(String value) {
        this.readoutPatternLong = value;
    }

    /**
	 * Gets the value of the readoutPatternShort property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReadoutPatternShort() {
        return readoutPatternShort;
    }

    /**
	 * Sets the value of the readoutPatternShort property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReadoutPatternShort(String value) {
        this.readoutPatternShort = value;
    }

    /**
	 * Gets the value of the groups property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGroups() {
        // Text form of the count. Callers parse it and must allow for null.
        return groups;
    }

    /**
	 * Sets the value of the groups property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGroups(String value) {
        // Leaves groupsLong and groupsShort as they were.
        this.groups = value;
    }

    /**
	 * Gets the value of the groupsLong property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGroupsLong() {
        return groupsLong;
    }

    /**
	 * Sets the value of the groupsLong property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGroupsLong(String value) {
        this.groupsLong = value;
    }

    /**
	 * Gets the value of the groupsShort property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGroupsShort() {
        return groupsShort;
    }

    /**
	 * Sets the value of the groupsShort property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGroupsShort(String value) {
        this.groupsShort = value;
    }

    /**
	 * Gets the value of the integrations property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIntegrations() {
        // Text form of the count, and null when absent.
        return integrations;
    }

    /**
	 * Sets the value of the integrations property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIntegrations(String value) {
        // Leaves integrationsLong and integrationsShort as they were.
        this.integrations = value;
    }

    /**
	 * Gets the value of the integrationsLong property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIntegrationsLong() {
        return integrationsLong;
    }

    /**
	 * Sets the value of the integrationsLong property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIntegrationsLong(String value) {
        this.integrationsLong = value;
    }

    /**
	 * Gets the value of the integrationsShort property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIntegrationsShort() {
        return integrationsShort;
    }

    /**
	 * Sets the value of the integrationsShort property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIntegrationsShort(String value) {
        this.integrationsShort = value;
    }

    /**
	 * Gets the value of the actualExposureTime property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getActualExposureTime() {
        return actualExposureTime;
    }

    /**
	 * Sets the value of the actualExposureTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setActualExposureTime(String value) {
        // No check ties this value to groups or integrations.
        this.actualExposureTime = value;
    }

    /**
	 * Gets the value of the etcId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEtcId() {
        return etcId;
    }

    /**
	 * Sets the value of the etcId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEtcId(String value) {
        // Independent of etcIdLong and etcIdShort.
        this.etcId = value;
    }

    /**
	 * Gets the value of the etcIdLong property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEtcIdLong() {
        return etcIdLong;
    }

    /**
	 * Sets the value of the etcIdLong property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEtcIdLong(String value) {
        this.etcIdLong = value;
    }

    /**
	 * Gets the value of the etcIdShort property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEtcIdShort() {
        return etcIdShort;
    }

    /**
	 * Sets the value of the etcIdShort property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEtcIdShort(String value) {
        this.etcIdShort = value;
    }

    public String getSubarrayLong() {
        return subarrayLong;
    }

    public void setSubarrayLong(String value) {
        this.subarrayLong = value;
    }

    public String getSubarrayShort() {
        return subarrayShort;
    }

    public void setSubarrayShort(String value) {
        this.subarrayShort = value;
    }

}
