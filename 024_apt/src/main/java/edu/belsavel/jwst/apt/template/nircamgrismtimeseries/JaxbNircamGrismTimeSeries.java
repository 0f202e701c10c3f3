package edu.belsavel.jwst.apt.template.nircamgrismtimeseries;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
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
        "shortPupilFilter",
        "longPupilFilter",
        "readoutPattern",
        "groups",
        "integrations",
        "numExps",
        "numOutputs",
        "etcId",
    "shortWaveMode"
})
@XmlRootElement(name = "NircamGrismTimeSeries")
public class JaxbNircamGrismTimeSeries {

    // Access is FIELD, so JAXB reads and writes these fields directly and never calls the getters
    // or setters. Any logic added to an accessor is skipped on marshal and unmarshal. Output
    // element order follows propOrder, which names each mapped field by its Java name. Renaming a
    // field without changing propOrder makes the JAXBContext fail to build.
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    // The acquisition filter is typed as JaxbFilterType. ShortPupilFilter and LongPupilFilter
    // further down are plain strings, so no enum restriction applies to them.
    @XmlElement(name = "AcqFilter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType acqFilter;
    // This shares JaxbReadoutPatternType with readoutPattern but is a separate element. Setting
    // one leaves the other unchanged.
    @XmlElement(name = "AcqReadoutPattern")
    @XmlSchemaType(name = "string")
    protected JaxbReadoutPatternType acqReadoutPattern;
    // AcqGroups, Groups, Integrations, NumExps and NumOutputs are held as text. Nothing here
    // parses them or checks their range, so callers must convert them and handle bad input.
    @XmlElement(name = "AcqGroups")
    protected String acqGroups;
    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;
    // Module is free text in this template. In JaxbNircamImaging it is typed as JaxbModuleType, so
    // values do not move between the two without conversion.
    @XmlElement(name = "Module")
    protected String module;
    @XmlElement(name = "Subarray")
    protected String subarray;
    @XmlElement(name = "ShortPupilFilter")
    protected String shortPupilFilter;
    @XmlElement(name = "LongPupilFilter")
    protected String longPupilFilter;
    @XmlElement(name = "ReadoutPattern")
    @XmlSchemaType(name = "string")
    protected JaxbReadoutPatternType readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "NumExps")
    protected String numExps;
    @XmlElement(name = "NumOutputs")
    protected String numOutputs;
    @XmlElement(name = "EtcId")
    protected String etcId;
    @XmlElement(name = "ShortWaveMode")
    protected String shortWaveMode;

    /**
     * Gets the value of the acqTargetID property.
     *
     * @return possible object is {@link String }
     */
    public String getAcqTargetID() {
        // An element that is absent from the XML leaves its field null. An empty element gives an
        // empty string instead. Callers should handle both cases.
        return acqTargetID;
    }

    /**
     * Sets the value of the acqTargetID property.
     *
     * @param value allowed object is {@link String }
     */
    public void setAcqTargetID(String value) {
        // The value is stored as given and null is accepted. A null field is left out of the
        // marshalled output.
        this.acqTargetID = value;
    }

    /**
     * Gets the value of the acqFilter property.
     *
     * @return possible object is {@link JaxbFilterType }
     */
    public JaxbFilterType getAcqFilter() {
        return acqFilter;
    }

    /**
     * Sets the value of the acqFilter property.
     *
     * @param value allowed object is {@link JaxbFilterType }
     */
    public void setAcqFilter(JaxbFilterType value) {
        this.acqFilter = value;
    }

    /**
     * Gets the value of the acqReadoutPattern property.
     *
     * @return possible object is {@link JaxbReadoutPatternType }
     */
    public JaxbReadoutPatternType getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    /**
     * Sets the value of the acqReadoutPattern property.
     *
     * @param value allowed object is {@link JaxbReadoutPatternType }
     */
    public void setAcqReadoutPattern(JaxbReadoutPatternType value) {
        this.acqReadoutPattern = value;
    }

    /**
     * Gets the value of the acqGroups property.
     *
     * @return possible object is {@link String }
     */
    public String getAcqGroups() {
        return acqGroups;
    }

    /**
     * Sets the value of the acqGroups property.
     *
     * @param value allowed object is {@link String }
     */
    public void setAcqGroups(String value) {
        this.acqGroups = value;
    }

    /**
     * Gets the value of the acqEtcId property.
     *
     * @return possible object is {@link String }
     */
    public String getAcqEtcId() {
        return acqEtcId;
    }

    /**
     * Sets the value of the acqEtcId property.
     *
     * @param value allowed object is {@link String }
     */
    public void setAcqEtcId(String value) {
        this.acqEtcId = value;
    }

    /**
     * Gets the value of the module property.
     *
     * @return possible object is {@link String }
     */
    public String getModule() {
        return module;
    }

    /**
     * Sets the value of the module property.
     *
     * @param value allowed object is {@link String }
     */
    public void setModule(String value) {
        this.module = value;
    }

    /**
     * Gets the value of the subarray property.
     *
     * @return possible object is {@link String }
     */
    public String getSubarray() {
        return subarray;
    }

    /**
     * Sets the value of the subarray property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSubarray(String value) {
        this.subarray = value;
    }

    /**
     * Gets the value of the shortPupilFilter property.
     *
     * @return possible object is {@link String }
     */
    public String getShortPupilFilter() {
        return shortPupilFilter;
    }

    /**
     * Sets the value of the shortPupilFilter property.
     *
     * @param value allowed object is {@link String }
     */
    public void setShortPupilFilter(String value) {
        this.shortPupilFilter = value;
    }

    /**
     * Gets the value of the longPupilFilter property.
     *
     * @return possible object is {@link String }
     */
    public String getLongPupilFilter() {
        return longPupilFilter;
    }

    /**
     * Sets the value of the longPupilFilter property.
     *
     * @param value allowed object is {@link String }
     */
    public void setLongPupilFilter(String value) {
        this.longPupilFilter = value;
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
     * Gets the value of the numExps property.
     *
     * @return possible object is {@link String }
     */
    public String getNumExps() {
        return numExps;
    }

    /**
     * Sets the value of the numExps property.
     *
     * @param value allowed object is {@link String }
     */
    public void setNumExps(String value) {
        this.numExps = value;
    }

    /**
     * Gets the value of the numOutputs property.
     *
     * @return possible object is {@link String }
     */
    public String getNumOutputs() {
        return numOutputs;
    }

    /**
     * Sets the value of the numOutputs property.
     *
     * @param value allowed object is {@link String }
     */
    public void setNumOutputs(String value) {
        this.numOutputs = value;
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

    public String getShortWaveMode() {
        return shortWaveMode;
    }

    public void setShortWaveMode(String value) {
        this.shortWaveMode = value;
    }

}
