package edu.belsavel.jwst.apt.template.miriwfss;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Stand-alone settings for the pure-parallel exposure. It does not extend JaxbExposureType, so
 * changes to that base class do not carry over here. Its Disperser through EtcId elements repeat
 * those of the base and must be kept in step with them by hand. Mode and Filter are written before
 * them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PureParallelExposureType", propOrder = {
    "mode",
    "filter",
    "disperser",
    "readoutPattern",
    "groups",
    "integrations",
    "etcId"
})
public class JaxbPureParallelExposureType {

    // Mode is always the first child. Its text is not checked against any set of allowed values
    // here.
    @XmlElement(name = "Mode")
    protected String mode;
    @XmlElement(name = "Filter")
    protected String filter;
    @XmlElement(name = "Disperser")
    protected String disperser;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;

    /**
     * Gets the value of the mode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMode() {
        // Null when Mode was absent. An empty Mode element gives an empty string instead.
        return mode;
    }

    /**
     * Sets the value of the mode property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMode(String value) {
        this.mode = value;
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
     * Gets the value of the disperser property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDisperser() {
        return disperser;
    }

    /**
     * Sets the value of the disperser property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDisperser(String value) {
        this.disperser = value;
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
        // Returns text, for example "10", and null when Groups was absent. Callers that need a
        // number must parse it and handle null or non-numeric text.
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

}
