package edu.belsavel.jwst.apt.template.nirissinternalflat;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The type "ExposureType" captures the contents of one exposure in a "NirissInternalFlat" Template.
 *
 * <p>
 * Java class for ExposureType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = { "filter", "readoutPattern", "groups", "integrations", "etcId", "lampName", "lampPower" })
public class JaxbExposureType {

    // Unlike the focus and imaging exposure types, Filter and ReadoutPattern are plain strings
    // here, so any text is accepted and no enum conversion takes place. JAXB writes these fields
    // directly and bypasses the setters.
    @XmlElement(name = "Filter")
    protected String filter;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Groups and Integrations are unchecked text. Code parsing them must handle null and
    // non-numeric values itself.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // Null fields are left out of the marshalled XML, so an absent element and a null value look
    // the same.
    @XmlElement(name = "EtcId")
    protected String etcId;
    // LampName and LampPower come last in propOrder, so they are always written after EtcId.
    // Reordering propOrder changes the element order in the output.
    @XmlElement(name = "LampName")
    protected String lampName;
    @XmlElement(name = "LampPower")
    protected String lampPower;

    /**
     * Gets the value of the filter property.
     * 
     * @return possible object is
     *         {@link String }
     * 
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setFilter(String value) {
        this.filter = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     * 
     * @return possible object is
     *         {@link String }
     * 
     */
    public String getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setReadoutPattern(String value) {
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the groups property.
     * 
     * @return possible object is
     *         {@link String }
     * 
     */
    public String getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setGroups(String value) {
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     * 
     * @return possible object is
     *         {@link String }
     * 
     */
    public String getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setIntegrations(String value) {
        this.integrations = value;
    }

    /**
     * Gets the value of the etcId property.
     * 
     * @return possible object is
     *         {@link String }
     * 
     */
    public String getEtcId() {
        return etcId;
    }

    /**
     * Sets the value of the etcId property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setEtcId(String value) {
        this.etcId = value;
    }

    /**
     * Gets the value of the lampName property.
     * 
     * @return possible object is
     *         {@link String }
     * 
     */
    public String getLampName() {
        return lampName;
    }

    /**
     * Sets the value of the lampName property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setLampName(String value) {
        this.lampName = value;
    }

    /**
     * Gets the value of the lampPower property.
     * 
     * @return possible object is
     *         {@link String }
     * 
     */
    public String getLampPower() {
        return lampPower;
    }

    /**
     * Sets the value of the lampPower property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setLampPower(String value) {
        this.lampPower = value;
    }

}
