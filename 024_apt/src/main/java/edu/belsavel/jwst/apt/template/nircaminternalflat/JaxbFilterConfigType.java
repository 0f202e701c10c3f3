package edu.belsavel.jwst.apt.template.nircaminternalflat;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB reads and writes these fields directly, not through the accessors. propOrder therefore
 * lists field names, and renaming a field without updating it makes building the JAXBContext fail.
 * The order given is the order the elements are written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = {
        "shortFilter",
        "longFilter",
        "exposures",
        "integrations",
        "actualExposureTime",
        "etcId"
})
public class JaxbFilterConfigType {

    // Short and long filters share one enum type, so nothing here stops the same filter, or a
    // swapped pair, being stored. A null filter is left out of the written XML.
    @XmlElement(name = "ShortFilter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType shortFilter;

    @XmlElement(name = "LongFilter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType longFilter;

    // Kept as text exactly as read. Nothing in this class checks that Exposures, Integrations or
    // ActualExposureTime hold numbers, so non-numeric text round-trips unchanged.
    @XmlElement(name = "Exposures")
    protected String exposures;

    @XmlElement(name = "Integrations")
    protected String integrations;

    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;

    @XmlElement(name = "EtcId")
    protected String etcId;


    /**
     * Gets the value of the shortFilter property.
     *
     * @return
     *     possible object is
     *     {@link JaxbFilterType }
     *
     */
    public JaxbFilterType getShortFilter() {
        return shortFilter;
    }

    /**
     * Sets the value of the shortFilter property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbFilterType }
     *
     */
    public void setShortFilter(JaxbFilterType value) {
        this.shortFilter = value;
    }

    /**
     * Gets the value of the longFilter property.
     *
     * @return
     *     possible object is
     *     {@link JaxbFilterType }
     *
     */
    public JaxbFilterType getLongFilter() {
        return longFilter;
    }

    /**
     * Sets the value of the longFilter property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbFilterType }
     *
     */
    public void setLongFilter(JaxbFilterType value) {
        this.longFilter = value;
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
