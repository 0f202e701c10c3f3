package edu.belsavel.jwst.apt.template.miridark;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FilterConfigType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = {
	"readoutPattern",
	"groups",
	"integrations",
	"etcId",
	"exposures",
	"readoutPatternLong",
	"groupsLong",
	"integrationsLong",
	"etcIdLong",
	"readoutPatternShort",
	"groupsShort",
	"integrationsShort",
	"etcIdShort",
	"actualExposureTime",
    "subarrayLong",
    "subarrayShort"
})
public class JaxbFilterConfigType {

    // JAXB binds these fields directly, so the setters are not called during unmarshalling. This
    // type has no Filter element. Its propOrder starts with ReadoutPattern and puts Exposures
    // fifth, unlike the miricpc class of the same name, so the two cannot share one element order.
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Counts stay as strings, and nothing checks that they are numeric or positive.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;
    // Exposures sits after the four unsuffixed settings and before the Long set. Moving it in
    // propOrder changes where it is written in marshalled output.
    @XmlElement(name = "Exposures")
    protected String exposures;
    // The Long set repeats ReadoutPattern, Groups, Integrations and EtcId with a suffix. These are
    // independent fields, and nothing here copies values between a suffixed field and its
    // unsuffixed counterpart.
    @XmlElement(name = "ReadoutPatternLong")
    protected String readoutPatternLong;
    @XmlElement(name = "GroupsLong")
    protected String groupsLong;
    @XmlElement(name = "IntegrationsLong")
    protected String integrationsLong;
    @XmlElement(name = "EtcIdLong")
    protected String etcIdLong;
    // The Short set mirrors the Long set field for field. Adding a field to one set does not add
    // it to the other, so each new field needs its own accessors and propOrder entry.
    @XmlElement(name = "ReadoutPatternShort")
    protected String readoutPatternShort;
    @XmlElement(name = "GroupsShort")
    protected String groupsShort;
    @XmlElement(name = "IntegrationsShort")
    protected String integrationsShort;
    @XmlElement(name = "EtcIdShort")
    protected String etcIdShort;
    // ActualExposureTime is text like every other field here. No arithmetic is done on it, and it
    // comes last in propOrder.
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;
    @XmlElement(name = "SubarrayLong")
    protected String subarrayLong;
    @XmlElement(name = "SubarrayShort")
    protected String subarrayShort;

    /**
     * Gets the value of the readoutPattern property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReadoutPattern() {
        // Each getter returns null when its element was absent from the input. Each setter given
        // null leaves that element out of marshalled output.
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
     * Gets the value of the groups property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGroups() {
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
     * Gets the value of the exposures property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExposures() {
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
        this.exposures = value;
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
        // Stays null unless the document had a ReadoutPatternLong element, and a value in
        // readoutPattern does not fill it.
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
        this.actualExposureTime = value;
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
