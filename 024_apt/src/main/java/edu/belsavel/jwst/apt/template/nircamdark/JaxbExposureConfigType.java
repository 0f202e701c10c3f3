package edu.belsavel.jwst.apt.template.nircamdark;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExposureConfigType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ExposureConfigType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ReadoutPattern" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Exposures" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Groups" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Integrations" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
@XmlType(name = "ExposureConfigType", propOrder = {
        "readoutPattern",
        "exposures",
        "groups",
        "integrations",
        "etcId"
})
public class JaxbExposureConfigType {

    // JAXB reads and writes these fields directly, so the getters and setters below are not used
    // when marshalling. The propOrder entries must match these field names exactly, and elements
    // are written in that order. Every element is optional, so any field may be null.
    // ReadoutPattern is plain text in the XML but is held as JaxbReadoutPatternType, so its text
    // has to map to that type.
    @XmlElement(name = "ReadoutPattern")
    @XmlSchemaType(name = "string")
    protected JaxbReadoutPatternType readoutPattern;
    // Exposures, Groups and Integrations are kept as text. An absent element leaves null and an
    // empty one gives an empty string, so callers must parse and check both cases before using
    // them as counts.
    @XmlElement(name = "Exposures")
    protected String exposures;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;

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
     * Gets the value of the exposures property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getExposures() {
        return exposures;
    }

    /**
     * Sets the value of the exposures property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setExposures(String value) {
        this.exposures = value;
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
