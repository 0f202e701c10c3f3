package edu.belsavel.jwst.apt.template.nircamtimeseries;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Sixteen elements in a fixed order: acquisition settings first, then module, subarray, pupils and
 * filters, then readout and counts. propOrder lists field names, so a renamed field must be
 * renamed here too or the JAXBContext cannot be built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "acqTargetID",
        "acqFilter",
        "acqReadoutPattern",
        "acqGroups",
        "acqEtcId",
        "module",
        "subarray",
        "shortPupil",
        "shortFilter",
        "longPupil",
        "longFilter",
        "readoutPattern",
        "groups",
        "integrations",
        "numExps",
        "etcId"
})
@XmlRootElement(name = "NircamTimeSeries")
public class JaxbNircamTimeSeries {

    // Element names match case-sensitively, so AcqTargetID and AcqEtcId must keep exactly this
    // spelling for existing files to keep reading.
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;

    // The acquisition filter is bound to JaxbFilterType, unlike ShortFilter and LongFilter below,
    // which are plain strings. Its text must match one of that enum's values.
    @XmlElement(name = "AcqFilter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType acqFilter;

    @XmlElement(name = "AcqReadoutPattern")
    @XmlSchemaType(name = "string")
    protected JaxbReadoutPatternType acqReadoutPattern;

    // Group counts are text, not numbers. Nothing in this class parses or range-checks them.
    @XmlElement(name = "AcqGroups")
    protected String acqGroups;

    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;

    // Module is a free string here, while the other templates bind it to JaxbModuleType. No value
    // check applies.
    @XmlElement(name = "Module")
    protected String module;

    // Subarray, the pupils and the filters are all unchecked text, so any value read from the file
    // is kept as it is.
    @XmlElement(name = "Subarray")
    protected String subarray;

    @XmlElement(name = "ShortPupil")
    protected String shortPupil;

    // A String, not the JaxbFilterType used for AcqFilter. Comparing the two with equals is always
    // false unless one side is converted first.
    @XmlElement(name = "ShortFilter")
    protected String shortFilter;

    @XmlElement(name = "LongPupil")
    protected String longPupil;

    @XmlElement(name = "LongFilter")
    protected String longFilter;

    // Only this and the acquisition readout pattern are enums. Both are written as their string
    // value.
    @XmlElement(name = "ReadoutPattern")
    @XmlSchemaType(name = "string")
    protected JaxbReadoutPatternType readoutPattern;

    @XmlElement(name = "Groups")
    protected String groups;

    // Integrations and NumExps hold counts as text. Values such as "0" or non-numeric text are
    // stored and written back unchanged.
    @XmlElement(name = "Integrations")
    protected String integrations;

    @XmlElement(name = "NumExps")
    protected String numExps;

    // Any field left null is omitted when writing, so a read-write round trip keeps absent
    // elements absent.
    @XmlElement(name = "EtcId")
    protected String etcId;


    /**
     * Gets the value of the acqTargetID property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAcqTargetID() {
        // Getters return exactly what was read or set, with no defaulting. Null means the element
        // was absent or never set.
        return acqTargetID;
    }

    /**
     * Sets the value of the acqTargetID property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAcqTargetID(String value) {
        this.acqTargetID = value;
    }

    /**
     * Gets the value of the acqFilter property.
     *
     * @return
     *     possible object is
     *     {@link JaxbFilterType }
     *
     */
    public JaxbFilterType getAcqFilter() {
        return acqFilter;
    }

    /**
     * Sets the value of the acqFilter property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbFilterType }
     *
     */
    public void setAcqFilter(JaxbFilterType value) {
        this.acqFilter = value;
    }

    /**
     * Gets the value of the acqReadoutPattern property.
     *
     * @return
     *     possible object is
     *     {@link JaxbReadoutPatternType }
     *
     */
    public JaxbReadoutPatternType getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    /**
     * Sets the value of the acqReadoutPattern property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbReadoutPatternType }
     *
     */
    public void setAcqReadoutPattern(JaxbReadoutPatternType value) {
        this.acqReadoutPattern = value;
    }

    /**
     * Gets the value of the acqGroups property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAcqGroups() {
        return acqGroups;
    }

    /**
     * Sets the value of the acqGroups property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAcqGroups(String value) {
        this.acqGroups = value;
    }

    /**
     * Gets the value of the acqEtcId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAcqEtcId() {
        return acqEtcId;
    }

    /**
     * Sets the value of the acqEtcId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAcqEtcId(String value) {
        this.acqEtcId = value;
    }

    /**
     * Gets the value of the module property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getModule() {
        return module;
    }

    /**
     * Sets the value of the module property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setModule(String value) {
        this.module = value;
    }

    /**
     * Gets the value of the subarray property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSubarray() {
        return subarray;
    }

    /**
     * Sets the value of the subarray property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSubarray(String value) {
        this.subarray = value;
    }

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
     * Gets the value of the numExps property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNumExps() {
        return numExps;
    }

    /**
     * Sets the value of the numExps property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNumExps(String value) {
        this.numExps = value;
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
