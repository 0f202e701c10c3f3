package edu.belsavel.jwst.apt.template.nirspecmsaanneal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Named type used for the pre-anneal, verification and each listed exposure. propOrder fixes the
 * element order in the output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NirspecMSAAnnealExposure", propOrder = {"operatingMode", "subarray", "readoutPattern", "grating", "lamp", "msaShutters", "exposures", "groups", "integrations", "etcId"})
public class JaxbNirspecMSAAnnealExposure {

    // Element names are capitalized to match the XML. Renaming the field does not change the
    // element, but changing the name here does.
    @XmlElement(name = "OperatingMode")
    protected String operatingMode;
    @XmlElement(name = "Subarray")
    protected String subarray;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    @XmlElement(name = "Grating")
    protected String grating;
    @XmlElement(name = "Lamp")
    protected String lamp;
    @XmlElement(name = "MsaShutters")
    protected String msaShutters;
    // Exposures, Groups and Integrations are bound as text, so JAXB does no numeric parsing and a
    // non-number is kept as given. This Exposures holds a single value, unlike the repeated
    // Exposures list in JaxbNirspecMSAAnneal.
    @XmlElement(name = "Exposures")
    protected String exposures;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // Every field is a nullable String, and a null one is left out of the output.
    @XmlElement(name = "EtcId")
    protected String etcId;

    /**
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getOperatingMode() {
        return operatingMode;
    }

    /**
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setOperatingMode(String value) {
        this.operatingMode = value;
    }

    /**
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSubarray() {
        return subarray;
    }

    /**
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSubarray(String value) {
        this.subarray = value;
    }

    /**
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
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getGrating() {
        return grating;
    }

    /**
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setGrating(String value) {
        this.grating = value;
    }

    /**
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getLamp() {
        return lamp;
    }

    /**
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setLamp(String value) {
        this.lamp = value;
    }

    /**
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMsaShutters() {
        return msaShutters;
    }

    /**
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMsaShutters(String value) {
        this.msaShutters = value;
    }

    /**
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
