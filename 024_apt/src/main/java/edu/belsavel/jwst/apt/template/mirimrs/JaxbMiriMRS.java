package edu.belsavel.jwst.apt.template.mirimrs;

import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means unmarshalling bypasses the setters. Elements are written in propOrder
 * sequence, so the Acq fields always precede Detector, and ExposureList always comes last. Adding
 * a field requires adding it to propOrder as well.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "acqTargetID",
    "acqFilter",
    "acqReadoutPattern",
    "acqGroups",
    "acqEtcId",
    "detector",
    "dithers",
    "optimizedFor",
    "direction",
    "simultaneousImaging",
    "subarray",
    "primaryChannel",
    "exposureList",
    "gratingWheelADirection"
})
@XmlRootElement(name = "MiriMRS")
public class JaxbMiriMRS {

    // The Acq fields are plain text apart from AcqFilter, and none of them is validated here.
    @XmlElement(name = "AcqTargetID")
    protected String acqTargetID;
    // AcqFilter is the only typed scalar in this class. Its schema type is declared as string, so
    // it appears as a simple text element rather than a nested one.
    @XmlElement(name = "AcqFilter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType acqFilter;
    @XmlElement(name = "AcqReadoutPattern")
    protected String acqReadoutPattern;
    @XmlElement(name = "AcqGroups")
    protected String acqGroups;
    @XmlElement(name = "AcqEtcId")
    protected String acqEtcId;
    @XmlElement(name = "Detector")
    protected String detector;
    // Dithers is a wrapper element, and the specification list lives inside it. A null value
    // writes no Dithers element at all, while an empty wrapper writes an empty Dithers element.
    @XmlElement(name = "Dithers")
    protected JaxbMrsDithersType dithers;
    // OptimizedFor and Direction also exist on each dither specification. These top-level copies
    // are separate fields, and nothing here keeps them in step.
    @XmlElement(name = "OptimizedFor")
    protected String optimizedFor;
    @XmlElement(name = "Direction")
    protected String direction;
    @XmlElement(name = "SimultaneousImaging")
    protected String simultaneousImaging;
    @XmlElement(name = "Subarray")
    protected String subarray;
    @XmlElement(name = "PrimaryChannel")
    protected String primaryChannel;
    // Unlike the lists inside them, the wrapper fields Dithers and ExposureList are not created
    // lazily, so their getters may return null.
    @XmlElement(name = "ExposureList")
    protected JaxbExposureListType exposureList;
    @XmlElement(name = "GratingWheelADirection")
    protected String gratingWheelADirection;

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
	 * Gets the value of the acqFilter property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFilterType }
     *     
     */
    public JaxbFilterType getAcqFilter() {
        // Returns null when AcqFilter was absent.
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
	 * Gets the value of the detector property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDetector() {
        return detector;
    }

    /**
	 * Sets the value of the detector property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDetector(String value) {
        this.detector = value;
    }

    /**
	 * Gets the value of the dithers property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbMrsDithersType }
     *     
     */
    public JaxbMrsDithersType getDithers() {
        // May return null. Check it before calling getMrsDitherSpecification on the result.
        return dithers;
    }

    /**
	 * Sets the value of the dithers property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbMrsDithersType }
     *     
     */
    public void setDithers(JaxbMrsDithersType value) {
        // Replaces the whole wrapper with the given reference, including any specifications
        // already added to the old one.
        this.dithers = value;
    }

    /**
	 * Gets the value of the optimizedFor property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOptimizedFor() {
        return optimizedFor;
    }

    /**
	 * Sets the value of the optimizedFor property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOptimizedFor(String value) {
        this.optimizedFor = value;
    }

    /**
	 * Gets the value of the direction property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDirection() {
        return direction;
    }

    /**
	 * Sets the value of the direction property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDirection(String value) {
        this.direction = value;
    }

    /**
	 * Gets the value of the simultaneousImaging property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSimultaneousImaging() {
        return simultaneousImaging;
    }

    /**
	 * Sets the value of the simultaneousImaging property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSimultaneousImaging(String value) {
        this.simultaneousImaging = value;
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
	 * Gets the value of the primaryChannel property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrimaryChannel() {
        return primaryChannel;
    }

    /**
	 * Sets the value of the primaryChannel property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrimaryChannel(String value) {
        this.primaryChannel = value;
    }

    /**
	 * Gets the value of the exposureList property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbExposureListType }
     *     
     */
    public JaxbExposureListType getExposureList() {
        // May return null. Check it before calling getExposure on the result.
        return exposureList;
    }

    /**
	 * Sets the value of the exposureList property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbExposureListType }
     *     
     */
    public void setExposureList(JaxbExposureListType value) {
        // Replaces the whole exposure list wrapper. Entries added to the previous wrapper are no
        // longer reachable from this object.
        this.exposureList = value;
    }

    public String getGratingWheelADirection() {
        return gratingWheelADirection;
    }

    public void setGratingWheelADirection(String value) {
        this.gratingWheelADirection = value;
    }

}
