package edu.belsavel.jwst.apt.template.nircamengineeringimaging;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FilterConfigType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="FilterConfigType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ShortPupil" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ShortFilter" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="LongPupil" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="LongFilter" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ReadoutPattern" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Groups" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Integrations" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ActualExposureTime" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="EtcId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = {
        "shortPupil",
        "shortFilter",
        "longPupil",
        "longFilter",
        "readoutPattern",
        "groups",
        "integrations",
        "actualExposureTime",
        "etcId"
})
public class JaxbFilterConfigType {

    // Fields are bound directly and written in propOrder order, so renaming a field means changing
    // propOrder too. Every element is optional, so any field may be null. Pupil and filter values
    // for the short and long sides are separate free-text fields, and nothing here checks that
    // they fit together.
    @XmlElement(name = "ShortPupil")
    protected String shortPupil;
    @XmlElement(name = "ShortFilter")
    protected String shortFilter;
    @XmlElement(name = "LongPupil")
    protected String longPupil;
    @XmlElement(name = "LongFilter")
    protected String longFilter;
    // ReadoutPattern text has to map to JaxbReadoutPatternType, the same type used for the readout
    // pattern in the dark template's exposure configuration.
    @XmlElement(name = "ReadoutPattern")
    @XmlSchemaType(name = "string")
    protected JaxbReadoutPatternType readoutPattern;
    // Groups and Integrations are stored as text and must be parsed by callers. They are null when
    // the element is absent and an empty string when the element is empty.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // ActualExposureTime is stored exactly as read. Nothing here derives it from Groups or
    // Integrations, so it can disagree with them.
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;
    // EtcId is last in propOrder, so it is written after ActualExposureTime on output.
    @XmlElement(name = "EtcId")
    protected String etcId;

    /**
     * Gets the value of the shortPupil property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getShortPupil() {
        return shortPupil;
    }

    /**
     * Sets the value of the shortPupil property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setShortPupil(String value) {
        this.shortPupil = value;
    }

    /**
     * Gets the value of the shortFilter property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getShortFilter() {
        return shortFilter;
    }

    /**
     * Sets the value of the shortFilter property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setShortFilter(String value) {
        this.shortFilter = value;
    }

    /**
     * Gets the value of the longPupil property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getLongPupil() {
        return longPupil;
    }

    /**
     * Sets the value of the longPupil property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setLongPupil(String value) {
        this.longPupil = value;
    }

    /**
     * Gets the value of the longFilter property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getLongFilter() {
        return longFilter;
    }

    /**
     * Sets the value of the longFilter property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setLongFilter(String value) {
        this.longFilter = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     *
     * @return
     *     possible object is {@link JaxbReadoutPatternType }
     *
     */
    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     *
     * @param value
     *     allowed object is {@link JaxbReadoutPatternType }
     *
     */
    public void setReadoutPattern(JaxbReadoutPatternType value) {
        // Setting null drops the ReadoutPattern element from the next marshalled document.
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the groups property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setGroups(String value) {
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setIntegrations(String value) {
        this.integrations = value;
    }

    /**
     * Gets the value of the actualExposureTime property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getActualExposureTime() {
        return actualExposureTime;
    }

    /**
     * Sets the value of the actualExposureTime property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setActualExposureTime(String value) {
        this.actualExposureTime = value;
    }

    /**
     * Gets the value of the etcId property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getEtcId() {
        return etcId;
    }

    /**
     * Sets the value of the etcId property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setEtcId(String value) {
        this.etcId = value;
    }

}
