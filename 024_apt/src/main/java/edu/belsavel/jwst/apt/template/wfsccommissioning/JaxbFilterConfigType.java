package edu.belsavel.jwst.apt.template.wfsccommissioning;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FilterConfigType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = {
    "shortFilter",
    "longFilter",
    "readoutPattern",
    "groups",
    "integrations",
    "etcId",
    "actualExposureTime"
})
public class JaxbFilterConfigType {

    // Fields are bound directly, so unmarshalling sets them without the setters. Names must match
    // propOrder, which fixes the order ShortFilter, LongFilter, ReadoutPattern, Groups,
    // Integrations, EtcId, ActualExposureTime. Filter names are plain strings, and nothing here
    // checks them against a known set.
    @XmlElement(name = "ShortFilter")
    protected String shortFilter;
    @XmlElement(name = "LongFilter")
    protected String longFilter;
    // The enum is written and read as an xs:string value.
    @XmlElement(name = "ReadoutPattern")
    @XmlSchemaType(name = "string")
    protected JaxbReadoutPatternType readoutPattern;
    // Groups and Integrations stay text, so a count like "10" is neither parsed nor range-checked
    // here.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;
    // This is also text, and any unit or format is whatever the caller stores. Left null, each
    // field in this type is dropped from the marshalled element.
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;

    /**
     * Gets the value of the shortFilter property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getShortFilter() {
        return shortFilter;
    }

    /**
     * Sets the value of the shortFilter property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setShortFilter(String value) {
        this.shortFilter = value;
    }

    /**
     * Gets the value of the longFilter property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getLongFilter() {
        return longFilter;
    }

    /**
     * Sets the value of the longFilter property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setLongFilter(String value) {
        this.longFilter = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     *
     * @return
     *     possible object is
     *     {@link JaxbReadoutPatternType }
     *
     */
    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbReadoutPatternType }
     *
     */
    public void setReadoutPattern(JaxbReadoutPatternType value) {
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

}
