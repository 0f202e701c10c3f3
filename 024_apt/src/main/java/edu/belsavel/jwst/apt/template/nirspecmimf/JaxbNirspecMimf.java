package edu.belsavel.jwst.apt.template.nirspecmimf;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbConfigurationType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbMimfSearchType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element containing all the relevant parameters for one NIRSpec MIMF template.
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
    "mimfSearch",
    "configuration"
})
@XmlRootElement(name = "NirspecMimf")
public class JaxbNirspecMimf
{

    // Element names are the XML tags, and propOrder fixes their output order. Both must stay in
    // step with the fields, since a propOrder entry with no matching field makes JAXB context
    // creation fail.
    @XmlElement(name = "MsaAcquisitionConfigFile")
    protected String msaAcquisitionConfigFile;
    // TargetID is text only; nothing here checks that it names a known target.
    @XmlElement(name = "TargetID")
    protected String targetID;
    // Filter is a shared nirspec enum written as its string form, and an absent element leaves it
    // null.
    @XmlElement(name = "Filter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType filter;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Groups and Integrations are held as text exactly as read; nothing here checks that they are
    // numbers or positive.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;
    // MimfSearch is stored like Filter, as a string-typed enum, and is null when absent.
    @XmlElement(name = "MimfSearch")
    @XmlSchemaType(name = "string")
    protected JaxbMimfSearchType mimfSearch;
    // Configuration has no setter, so add entries through getConfiguration(). Entries keep
    // document order, and an empty list writes no element.
    @XmlElement(name = "Configuration")
    protected List<JaxbConfigurationType> configuration;

    /**
     * Gets the value of the msaAcquisitionConfigFile property.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getMsaAcquisitionConfigFile() {
        // No getter here supplies a default; any element missing from the input reads back as
        // null.
        return msaAcquisitionConfigFile;
    }

    /**
     * Sets the value of the msaAcquisitionConfigFile property.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setMsaAcquisitionConfigFile(String value) {
        this.msaAcquisitionConfigFile = value;
    }

    /**
     * Gets the value of the targetID property.
     *
     * Target name for this pointing
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getTargetID() {
        return targetID;
    }

    /**
     * Sets the value of the targetID property.
     *
     * Target name for this pointing
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setTargetID(String value) {
        this.targetID = value;
    }

    /**
     * Gets the value of the filter property.
     *
     * @return
     * possible object is
     * {@link JaxbFilterType }
     *
     */
    public JaxbFilterType getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     *
     * @param value
     * allowed object is
     * {@link JaxbFilterType }
     *
     */
    public void setFilter(JaxbFilterType value) {
        this.filter = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getReadoutPattern() {
        // ReadoutPattern is a String here, not an enum, so any text is accepted and written back
        // unchanged.
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setReadoutPattern(String value) {
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the groups property.
     *
     * Number of Groups in this exposure
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getGroups() {
        return groups;
    }

    /**
     * Sets the value of the groups property.
     *
     * Number of Groups in this exposure
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setGroups(String value) {
        this.groups = value;
    }

    /**
     * Gets the value of the integrations property.
     *
     * Number of integrations for this exposure
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getIntegrations() {
        return integrations;
    }

    /**
     * Sets the value of the integrations property.
     *
     * Number of integrations for this exposure
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setIntegrations(String value) {
        this.integrations = value;
    }

    /**
     * Gets the value of the etcId property.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getEtcId() {
        return etcId;
    }

    /**
     * Sets the value of the etcId property.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setEtcId(String value) {
        // EtcId is kept as plain text and is not resolved by this class.
        this.etcId = value;
    }

    /**
     * Gets the value of the mimfSearch property.
     *
     *
     * @return
     * possible object is
     * {@link JaxbMimfSearchType }
     *
     */
    public JaxbMimfSearchType getMimfSearch() {
        return mimfSearch;
    }

    /**
     * Sets the value of the mimfSearch property.
     *
     *
     * @param value
     * allowed object is
     * {@link JaxbMimfSearchType }
     *
     */
    public void setMimfSearch(JaxbMimfSearchType value) {
        this.mimfSearch = value;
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
        // The list is created on first call so callers never see null. The same list object is
        // returned every time, so all callers share it.
        if (configuration == null) {
            configuration = new ArrayList<>();
        }
        return this.configuration;
    }

}
