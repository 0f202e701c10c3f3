package edu.belsavel.jwst.apt.instrument.nirspec;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * All six elements are optional, so any getter here may return null when its element was absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PointingVerificationImageType", propOrder = {
    "filter",
    "readoutPattern",
    "groups",
    "integrations",
    "etcId",
    "msaAcquisitionConfigFile"
})
public class JaxbPointingVerificationImageType {

    // The field is written as the enum's XML string value.
    @XmlElement(name = "Filter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType filter;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Groups and integrations are held as text. Nothing here checks that they are numbers, so
    // parsing and range checks fall to the reader.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;
    // The capitalized XML names come from the annotations, but propOrder must still list the
    // lower-case field names or context creation fails.
    @XmlElement(name = "MsaAcquisitionConfigFile")
    protected String msaAcquisitionConfigFile;

    /**
     * Gets the value of the filter property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFilterType }
     *     
     */
    public JaxbFilterType getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbFilterType }
     *     
     */
    public void setFilter(JaxbFilterType value) {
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

    /**
     * Gets the value of the msaAcquisitionConfigFile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMsaAcquisitionConfigFile() {
        return msaAcquisitionConfigFile;
    }

    /**
     * Sets the value of the msaAcquisitionConfigFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMsaAcquisitionConfigFile(String value) {
        this.msaAcquisitionConfigFile = value;
    }

}
