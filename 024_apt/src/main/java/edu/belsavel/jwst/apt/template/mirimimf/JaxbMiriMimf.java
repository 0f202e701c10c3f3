package edu.belsavel.jwst.apt.template.mirimimf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are read and written directly, so unmarshalling fills them without calling the setters
 * below, and any check added to a setter is skipped when a document is read. The written XML
 * follows the propOrder list, not the field order. Every mapped field must appear in that list, or
 * building the context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "ditherType",
    "startingPoint",
    "numberOfPoints",
    "patternSize",
    "subpixelSampling",
    "filter",
    "readoutPattern",
    "groups",
    "integrations",
    "etcId"
})
@XmlRootElement(name = "MiriMimf")
public class JaxbMiriMimf {

    // All ten fields hold plain text, including counts such as NumberOfPoints, Groups and
    // Integrations. Nothing here parses or range-checks them, so a non-numeric or empty value is
    // kept and written back unchanged.
    @XmlElement(name = "DitherType")
    protected String ditherType;
    @XmlElement(name = "StartingPoint")
    protected String startingPoint;
    @XmlElement(name = "NumberOfPoints")
    protected String numberOfPoints;
    @XmlElement(name = "PatternSize")
    protected String patternSize;
    @XmlElement(name = "SubpixelSampling")
    protected String subpixelSampling;
    @XmlElement(name = "Filter")
    protected String filter;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // A null field is left out of the written XML, and an absent element reads back as null, so
    // "not set" and "missing from the document" are the same state.
    @XmlElement(name = "EtcId")
    protected String etcId;

    /**
	 * Gets the value of the ditherType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDitherType() {
        // Returns null when the DitherType element was absent from the document that was read.
        return ditherType;
    }

    /**
	 * Sets the value of the ditherType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDitherType(String value) {
        // Stores the given reference with no validation. Passing null removes the element on the
        // next marshal.
        this.ditherType = value;
    }

    /**
	 * Gets the value of the startingPoint property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStartingPoint() {
        return startingPoint;
    }

    /**
	 * Sets the value of the startingPoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStartingPoint(String value) {
        this.startingPoint = value;
    }

    /**
	 * Gets the value of the numberOfPoints property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNumberOfPoints() {
        // The count comes back as text, so callers must parse it and handle null or non-numeric
        // content themselves.
        return numberOfPoints;
    }

    /**
	 * Sets the value of the numberOfPoints property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNumberOfPoints(String value) {
        // No numeric check is made, so any string, including an empty one, is accepted.
        this.numberOfPoints = value;
    }

    /**
	 * Gets the value of the patternSize property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPatternSize() {
        return patternSize;
    }

    /**
	 * Sets the value of the patternSize property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPatternSize(String value) {
        this.patternSize = value;
    }

    /**
	 * Gets the value of the subpixelSampling property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubpixelSampling() {
        return subpixelSampling;
    }

    /**
	 * Sets the value of the subpixelSampling property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubpixelSampling(String value) {
        this.subpixelSampling = value;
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
        // EtcId is optional like the rest and may be null.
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

}
