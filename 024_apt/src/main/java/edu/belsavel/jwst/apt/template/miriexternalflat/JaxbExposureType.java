package edu.belsavel.jwst.apt.template.miriexternalflat;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExposureType.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
    "exposures",
    "filter",
    "wavelength14",
    "wavelength23",
    "readoutPattern",
    "readoutPatternLong",
    "readoutPatternShort",
    "groups",
    "groupsLong",
    "groupsShort",
    "integrations",
    "integrationsLong",
    "integrationsShort",
    "etcId",
    "etcIdLong",
    "etcIdShort",
    "groupsShadow",
    "groupsLongShadow",
    "groupsShortShadow",
    "integrationsShadow",
    "integrationsLongShadow",
    "integrationsShortShadow",
    "etcIdShadow",
    "etcIdLongShadow",
    "etcIdShortShadow",
    "subarrayLong",
    "subarrayShort"
})
public class JaxbExposureType {

    // Every value here is raw text, counts such as Groups and Integrations included, so parsing
    // and range checks fall to the caller. A null field means the element was absent, and it is
    // left out again when marshalling.
    @XmlElement(name = "Exposures")
    protected String exposures;
    // The element names must match the schema exactly, or existing files lose the value silently.
    // JAXB writes these fields directly, so logic added to a setter never runs during
    // unmarshalling.
    @XmlElement(name = "Filter")
    protected String filter;
    // The field name drops the underscore of the XML name Wavelength1_4, and propOrder must use
    // the field name, not the XML name.
    @XmlElement(name = "Wavelength1_4")
    protected String wavelength14;
    @XmlElement(name = "Wavelength2_3")
    protected String wavelength23;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // The Long and Short variants are separate elements, and nothing in this class keeps them
    // consistent with ReadoutPattern or with each other.
    @XmlElement(name = "ReadoutPatternLong")
    protected String readoutPatternLong;
    @XmlElement(name = "ReadoutPatternShort")
    protected String readoutPatternShort;
    // A value such as "10" is kept as text and never checked to be a number here; empty or
    // non-numeric text reaches callers unchanged.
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
    // The Long and Short ids are independent of EtcId; setting one leaves the others as they were.
    @XmlElement(name = "EtcId")
    protected String etcId;
    @XmlElement(name = "EtcIdLong")
    protected String etcIdLong;
    @XmlElement(name = "EtcIdShort")
    protected String etcIdShort;
    // Each Shadow field is its own element with no link in this class to the field of the same
    // base name; writing one never updates the other.
    @XmlElement(name = "GroupsShadow")
    protected String groupsShadow;
    @XmlElement(name = "GroupsLongShadow")
    protected String groupsLongShadow;
    @XmlElement(name = "GroupsShortShadow")
    protected String groupsShortShadow;
    @XmlElement(name = "IntegrationsShadow")
    protected String integrationsShadow;
    @XmlElement(name = "IntegrationsLongShadow")
    protected String integrationsLongShadow;
    @XmlElement(name = "IntegrationsShortShadow")
    protected String integrationsShortShadow;
    @XmlElement(name = "EtcIdShadow")
    protected String etcIdShadow;
    @XmlElement(name = "EtcIdLongShadow")
    protected String etcIdLongShadow;
    // A new field must also be listed in propOrder, under its field name. A missing or misspelt
    // entry makes JAXBContext creation fail, and that list also fixes the element order on output.
    @XmlElement(name = "EtcIdShortShadow")
    protected String etcIdShortShadow;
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
        // Returns null, not an empty string, when Exposures was absent.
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
        // No validation is done. Null removes the element on the next marshal, while an empty
        // string writes an empty element.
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
     * Gets the value of the wavelength14 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getWavelength14() {
        return wavelength14;
    }

    /**
     * Sets the value of the wavelength14 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setWavelength14(String value) {
        this.wavelength14 = value;
    }

    /**
     * Gets the value of the wavelength23 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getWavelength23() {
        return wavelength23;
    }

    /**
     * Sets the value of the wavelength23 property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setWavelength23(String value) {
        this.wavelength23 = value;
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
        // Callers must parse this and handle null and non-numeric text themselves.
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

    /**
     * Gets the value of the groupsShadow property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getGroupsShadow() {
        // Returns null when GroupsShadow was absent, even if Groups is set.
        return groupsShadow;
    }

    /**
     * Sets the value of the groupsShadow property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setGroupsShadow(String value) {
        this.groupsShadow = value;
    }

    /**
     * Gets the value of the groupsLongShadow property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getGroupsLongShadow() {
        return groupsLongShadow;
    }

    /**
     * Sets the value of the groupsLongShadow property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setGroupsLongShadow(String value) {
        this.groupsLongShadow = value;
    }

    /**
     * Gets the value of the groupsShortShadow property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getGroupsShortShadow() {
        return groupsShortShadow;
    }

    /**
     * Sets the value of the groupsShortShadow property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setGroupsShortShadow(String value) {
        this.groupsShortShadow = value;
    }

    /**
     * Gets the value of the integrationsShadow property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getIntegrationsShadow() {
        return integrationsShadow;
    }

    /**
     * Sets the value of the integrationsShadow property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setIntegrationsShadow(String value) {
        this.integrationsShadow = value;
    }

    /**
     * Gets the value of the integrationsLongShadow property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getIntegrationsLongShadow() {
        return integrationsLongShadow;
    }

    /**
     * Sets the value of the integrationsLongShadow property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setIntegrationsLongShadow(String value) {
        this.integrationsLongShadow = value;
    }

    /**
     * Gets the value of the integrationsShortShadow property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getIntegrationsShortShadow() {
        return integrationsShortShadow;
    }

    /**
     * Sets the value of the integrationsShortShadow property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setIntegrationsShortShadow(String value) {
        this.integrationsShortShadow = value;
    }

    /**
     * Gets the value of the etcIdShadow property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getEtcIdShadow() {
        return etcIdShadow;
    }

    /**
     * Sets the value of the etcIdShadow property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setEtcIdShadow(String value) {
        this.etcIdShadow = value;
    }

    /**
     * Gets the value of the etcIdLongShadow property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getEtcIdLongShadow() {
        return etcIdLongShadow;
    }

    /**
     * Sets the value of the etcIdLongShadow property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setEtcIdLongShadow(String value) {
        this.etcIdLongShadow = value;
    }

    /**
     * Gets the value of the etcIdShortShadow property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getEtcIdShortShadow() {
        return etcIdShortShadow;
    }

    /**
     * Sets the value of the etcIdShortShadow property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setEtcIdShortShadow(String value) {
        this.etcIdShortShadow = value;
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
