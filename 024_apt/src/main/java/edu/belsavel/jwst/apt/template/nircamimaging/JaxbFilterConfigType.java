package edu.belsavel.jwst.apt.template.nircamimaging;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FilterConfigType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = {
        "shortFilter",
        "longFilter",
        "readoutPattern",
        "groups",
        "integrations",
        "actualExposureTime",
        "etcId"
})
public class JaxbFilterConfigType {

    // Both filters are typed as JaxbFilterType, so only that enum's constants can be stored. The
    // grism time-series template, by contrast, keeps its pupil filters as strings.
    @XmlElement(name = "ShortFilter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType shortFilter;
    @XmlElement(name = "LongFilter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType longFilter;
    @XmlElement(name = "ReadoutPattern")
    @XmlSchemaType(name = "string")
    protected JaxbReadoutPatternType readoutPattern;
    // Groups and Integrations are text with no numeric check. Callers parse them.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // ActualExposureTime is stored as text. No unit, format or number check is applied here.
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;
    // Each FilterConfig carries its own EtcId. A FiltersType with several entries can therefore
    // refer to several different ones.
    @XmlElement(name = "EtcId")
    protected String etcId;

    /**
     * Gets the value of the shortFilter property.
     *
     * @return possible object is {@link JaxbFilterType }
     */
    public JaxbFilterType getShortFilter() {
        return shortFilter;
    }

    /**
     * Sets the value of the shortFilter property.
     *
     * @param value allowed object is {@link JaxbFilterType }
     */
    public void setShortFilter(JaxbFilterType value) {
        // The value is stored as given. Null leaves ShortFilter out of the marshalled output.
        this.shortFilter = value;
    }

    /**
     * Gets the value of the longFilter property.
     *
     * @return possible object is {@link JaxbFilterType }
     */
    public JaxbFilterType getLongFilter() {
        return longFilter;
    }

    /**
     * Sets the value of the longFilter property.
     *
     * @param value allowed object is {@link JaxbFilterType }
     */
    public void setLongFilter(JaxbFilterType value) {
        this.longFilter = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     *
     * @return possible object is {@link JaxbReadoutPatternType }
     */
    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     *
     * @param value allowed object is {@link JaxbReadoutPatternType }
     */
    public void setReadoutPattern(JaxbReadoutPatternType value) {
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

}
