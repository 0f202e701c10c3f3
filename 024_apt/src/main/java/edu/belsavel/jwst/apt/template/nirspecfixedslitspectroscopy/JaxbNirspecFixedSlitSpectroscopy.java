package edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbConfigurationType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReferenceStarsType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbSubarrayType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbTaMethodType;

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
 * NirspecFixedSlitSpectroscopy, so it can be marshalled and unmarshalled on its own. Field access
 * bypasses the accessors. propOrder sets the output order of all fourteen children and must list
 * each bound field, so a new field needs an entry there too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "taMethod",
    "acqTargetID",
    "acqSubarray",
    "acqTargetFilter",
    "acqReadoutPattern",
    "acqEtcId",
    "msaAcquisitionConfigFile",
    "referenceStars",
    "slit",
    "subarray",
    "primaryPositions",
    "subpixelPattern",
    "exposures",
    "configuration",
    "hffReadoutMode"
})
@XmlRootElement(name = "NirspecFixedSlitSpectroscopy")
public class JaxbNirspecFixedSlitSpectroscopy {

    // Acquisition settings come first in the element order. Enum-typed fields are written as
    // strings, and an unrecognised value may unmarshal to null.
    @XmlElement(name = "TaMethod")
    @XmlSchemaType(name = "string")
    protected JaxbTaMethodType taMethod;
    // Held as a free-form string; nothing here checks that it names a defined target.
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    // acqSubarray is an enum while subarray below is a plain string. The two accept different
    // value sets and cannot be assigned to each other directly.
    @XmlElement(name = "AcqSubarray")
    @XmlSchemaType(name = "string")
    protected JaxbSubarrayType acqSubarray;
    @XmlElement(name = "AcqTargetFilter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType acqTargetFilter;
    // Readout pattern and ETC id are unchecked strings, null when their elements are absent.
    @XmlElement(name = "AcqReadoutPattern")
    protected String acqReadoutPattern;
    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;
    // Stored only as a name; this class never opens or checks any file.
    @XmlElement(name = "MsaAcquisitionConfigFile")
    protected String msaAcquisitionConfigFile;
    // Null when no ReferenceStars element is present.
    @XmlElement(name = "ReferenceStars")
    protected JaxbReferenceStarsType referenceStars;
    // Slit and subarray are free text; nothing here ties the subarray to the chosen slit.
    @XmlElement(name = "Slit")
    protected String slit;
    @XmlElement(name = "Subarray")
    protected String subarray;
    // Both dither choices are enums from this package, written as strings in the XML.
    @XmlElement(name = "PrimaryPositions")
    @XmlSchemaType(name = "string")
    protected JaxbPrimaryPositionsType primaryPositions;
    @XmlElement(name = "SubpixelPattern")
    @XmlSchemaType(name = "string")
    protected JaxbSubpixelPatternType subpixelPattern;
    // Unlike configuration, exposures has a setter and no lazy creation. getExposures returns null
    // until it is set or unmarshalled, so check it before calling getExposure().
    @XmlElement(name = "Exposures")
    protected JaxbExposuresType exposures;
    // Configuration may repeat and comes last in the output order.
    @XmlElement(name = "Configuration")
    protected List<JaxbConfigurationType> configuration;
    @XmlElement(name = "HffReadoutMode")
    protected Boolean hffReadoutMode;

    /**
     * Gets the value of the taMethod property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbTaMethodType }
     *     
     */
    public JaxbTaMethodType getTaMethod() {
        return taMethod;
    }

    /**
     * Sets the value of the taMethod property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbTaMethodType }
     *     
     */
    public void setTaMethod(JaxbTaMethodType value) {
        this.taMethod = value;
    }

    /**
     * Gets the value of the acqTargetID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAcqTargetID() {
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
     * Gets the value of the acqSubarray property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSubarrayType }
     *     
     */
    public JaxbSubarrayType getAcqSubarray() {
        return acqSubarray;
    }

    /**
     * Sets the value of the acqSubarray property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSubarrayType }
     *     
     */
    public void setAcqSubarray(JaxbSubarrayType value) {
        this.acqSubarray = value;
    }

    /**
     * Gets the value of the acqTargetFilter property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFilterType }
     *     
     */
    public JaxbFilterType getAcqTargetFilter() {
        return acqTargetFilter;
    }

    /**
     * Sets the value of the acqTargetFilter property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbFilterType }
     *     
     */
    public void setAcqTargetFilter(JaxbFilterType value) {
        this.acqTargetFilter = value;
    }

    /**
     * Gets the value of the acqReadoutPattern property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAcqReadoutPattern() {
        return acqReadoutPattern;
    }

    /**
     * Sets the value of the acqReadoutPattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAcqReadoutPattern(String value) {
        this.acqReadoutPattern = value;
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
     * Gets the value of the referenceStars property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbReferenceStarsType }
     *     
     */
    public JaxbReferenceStarsType getReferenceStars() {
        return referenceStars;
    }

    /**
     * Sets the value of the referenceStars property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbReferenceStarsType }
     *     
     */
    public void setReferenceStars(JaxbReferenceStarsType value) {
        this.referenceStars = value;
    }

    /**
     * Gets the value of the slit property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSlit() {
        return slit;
    }

    /**
     * Sets the value of the slit property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSlit(String value) {
        this.slit = value;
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
     * Gets the value of the primaryPositions property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbPrimaryPositionsType }
     *     
     */
    public JaxbPrimaryPositionsType getPrimaryPositions() {
        return primaryPositions;
    }

    /**
     * Sets the value of the primaryPositions property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbPrimaryPositionsType }
     *     
     */
    public void setPrimaryPositions(JaxbPrimaryPositionsType value) {
        this.primaryPositions = value;
    }

    /**
     * Gets the value of the subpixelPattern property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSubpixelPatternType }
     *     
     */
    public JaxbSubpixelPatternType getSubpixelPattern() {
        return subpixelPattern;
    }

    /**
     * Sets the value of the subpixelPattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSubpixelPatternType }
     *     
     */
    public void setSubpixelPattern(JaxbSubpixelPatternType value) {
        this.subpixelPattern = value;
    }

    /**
     * Gets the value of the exposures property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbExposuresType }
     *     
     */
    public JaxbExposuresType getExposures() {
        return exposures;
    }

    /**
     * Sets the value of the exposures property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbExposuresType }
     *     
     */
    public void setExposures(JaxbExposuresType value) {
        this.exposures = value;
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
        // The list is created on first read, so callers never get null and add to it directly.
        // There is no setter, and an empty list writes no Configuration elements.
        if (configuration == null) {
            configuration = new ArrayList<JaxbConfigurationType>();
        }
        return this.configuration;
    }

    public Boolean isHffReadoutMode() {
        return hffReadoutMode;
    }

    public void setHffReadoutMode(Boolean value) {
        this.hffReadoutMode = value;
    }

}
