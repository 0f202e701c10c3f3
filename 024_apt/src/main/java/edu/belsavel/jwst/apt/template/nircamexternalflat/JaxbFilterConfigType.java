package edu.belsavel.jwst.apt.template.nircamexternalflat;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for FilterConfigType complex type.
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
    "etcId"
})
public class JaxbFilterConfigType {

    // One FilterConfig entry under Filters. With FIELD access JAXB reads and writes these fields
    // directly, so code added to the getters or setters does not run when XML is read or written.
    // Every field must stay listed in propOrder, which fixes the written element order: short
    // pupil and filter, long pupil and filter, then readout pattern, groups, integrations and
    // EtcId.
    @XmlElement(name = "ShortPupil")
    protected String shortPupil;
    @XmlElement(name = "ShortFilter")
    protected String shortFilter;
    @XmlElement(name = "LongPupil")
    protected String longPupil;
    @XmlElement(name = "LongFilter")
    protected String longFilter;
    // Only this field uses the shared NIRCam enum. The pupils and filters here are plain strings,
    // so only the readout pattern is limited to a fixed set of constants.
    @XmlElement(name = "ReadoutPattern")
    @XmlSchemaType(name = "string")
    protected JaxbReadoutPatternType readoutPattern;
    // Groups and integrations keep the raw element text and are not parsed as numbers. Both "10"
    // and "ten" bind, and a missing element leaves null.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    // An absent EtcId leaves null. A null field is omitted when writing, so a round trip does not
    // add an empty element.
    @XmlElement(name = "EtcId")
    protected String etcId;

    /**
     * Gets the value of the shortPupil property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getShortPupil() {
        return shortPupil;
    }

    /**
     * Sets the value of the shortPupil property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setShortPupil(String value) {
        this.shortPupil = value;
    }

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
     * Gets the value of the longPupil property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLongPupil() {
        return longPupil;
    }

    /**
     * Sets the value of the longPupil property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLongPupil(String value) {
        this.longPupil = value;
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

}
