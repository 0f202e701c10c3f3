package edu.belsavel.jwst.apt.template.nirspecfocus;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbConfigurationType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty type name plus the root element make this an anonymous complex type bound to
 * NirspecFocus, so it can be marshalled on its own. Field access means JAXB uses the fields
 * directly, not the accessors. propOrder fixes the order of all nine children and must list every
 * bound field, or building the context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "msaAcquisitionConfigFile",
    "targetID",
    "filter",
    "readoutPattern",
    "groups",
    "integrations",
    "etcId",
    "relativePositions",
    "configuration"
})
@XmlRootElement(name = "NirspecFocus")
public class JaxbNirspecFocus {

    // All fields start null; an absent element leaves its field null and nothing is defaulted.
    @XmlElement(name = "MsaAcquisitionConfigFile")
    protected String msaAcquisitionConfigFile;
    // Free-form identifier; no lookup against defined targets happens here.
    @XmlElement(name = "TargetID")
    protected String targetID;
    // An unrecognised filter string may unmarshal to null rather than raising an error.
    @XmlElement(name = "Filter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType filter;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Groups and integrations are stored as text, so no numeric range is enforced here. Parse them
    // with null, empty and non-numeric values in mind.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;
    // Null when no RelativePositions element is present. A present element with no entries instead
    // gives an object whose list is empty.
    @XmlElement(name = "RelativePositions")
    protected JaxbRelativePositions relativePositions;
    // Repeated Configuration elements are written last and kept in document order.
    @XmlElement(name = "Configuration")
    protected List<JaxbConfigurationType> configuration;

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

    /**
     * Gets the value of the targetID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetID() {
        return targetID;
    }

    /**
     * Sets the value of the targetID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetID(String value) {
        this.targetID = value;
    }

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
     * Gets the value of the relativePositions property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbRelativePositions }
     *     
     */
    public JaxbRelativePositions getRelativePositions() {
        return relativePositions;
    }

    /**
     * Sets the value of the relativePositions property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbRelativePositions }
     *     
     */
    public void setRelativePositions(JaxbRelativePositions value) {
        this.relativePositions = value;
    }

    /**
     * Gets the value of the configuration property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the configuration property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConfiguration().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbConfigurationType }
     * 
     * 
     */
    public List<JaxbConfigurationType> getConfiguration() {
        // The list is created lazily, so callers never get null. There is no setter, and an empty
        // list writes no Configuration elements.
        if (configuration == null) {
            configuration = new ArrayList<JaxbConfigurationType>();
        }
        return this.configuration;
    }

}
