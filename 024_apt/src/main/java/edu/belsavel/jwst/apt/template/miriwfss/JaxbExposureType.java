package edu.belsavel.jwst.apt.template.miriwfss;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Base exposure mapping shared with JaxbDirectImageExposureType. Its five elements are written in
 * propOrder order, and a subclass's own elements always follow them. Values stay as text, so
 * groups "5" and integrations "2" are stored exactly as given and are not checked as numbers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
    "disperser",
    "readoutPattern",
    "groups",
    "integrations",
    "etcId"
})
@XmlSeeAlso({
    // Listing the subclass here makes it known to any JAXBContext that includes this class. That
    // lets DirectImageExposureType content be read and written where only this base type is
    // declared.
    JaxbDirectImageExposureType.class
})
public class JaxbExposureType {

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
     * Gets the value of the disperser property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDisperser() {
        // Null when the Disperser element was absent.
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
