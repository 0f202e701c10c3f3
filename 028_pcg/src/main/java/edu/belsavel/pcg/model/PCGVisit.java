package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PCGVisit complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="PCGVisit">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="pointings" type="{}PCGPointingList" minOccurs="0"/>
 *         &lt;element name="absolute-windows" type="{}PCGAbsoluteWindowList" minOccurs="0"/>
 *         &lt;element name="duration" type="{}PCGDuration" minOccurs="0"/>
 *         &lt;element name="initial-overhead-duration" type="{}PCGDuration" minOccurs="0"/>
 *         &lt;element name="fixed-dither" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="percentsn" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *         &lt;element name="execution-time" type="{}PCGTime" minOccurs="0"/>
 *         &lt;element name="phase" type="{}PCGPhase" minOccurs="0"/>
 *         &lt;element name="plan-windows" type="{}PCGAbsoluteWindowList" minOccurs="0"/>
 *         &lt;element name="plan-orient" type="{}PCGPlanOrient" minOccurs="0"/>
 *         &lt;element name="abs-orients" type="{}PCGAngleRangeList" minOccurs="0"/>
 *         &lt;element name="abs-orient-table" type="{}PCGOrientTable" minOccurs="0"/>
 *         &lt;element name="position-angle-data" type="{}PCGPositionAngleDataList" minOccurs="0"/>
 *         &lt;element name="before" type="{}PCGTime" minOccurs="0"/>
 *         &lt;element name="after" type="{}PCGTime" minOccurs="0"/>
 *         &lt;element name="between" type="{}PCGAbsoluteWindow" minOccurs="0"/>
 *         &lt;element name="user-specified-guide-star" type="{}PCGUserSpecifiedGuideStar" minOccurs="0"/>
 *         &lt;element name="pcs-mode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="moving-target" type="{}PCGMovingTarget" minOccurs="0"/>
 *         &lt;element name="instrument" type="{}PCGInstrument" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGVisit", propOrder = {
    "id",
    "pointings",
    "absoluteWindows",
    "duration",
    "initialOverheadDuration",
    "fixedDither",
    "percentsn",
    "executionTime",
    "phase",
    "planWindows",
    "planOrient",
    "absOrients",
    "absOrientTable",
    "positionAngleData",
    "before",
    "after",
    "between",
    "userSpecifiedGuideStar",
    "pcsMode",
    "movingTarget",
    "instrument"
})
public class PCGVisit {

    // The XML element is the upper-case "ID", and the accessors are getID and setID. propOrder
    // lists the field name "id", which is a different spelling.
    @XmlElement(name = "ID")
    protected String id;
    // Fields without @XmlElement take their element name from the field name. Renaming pointings,
    // duration, percentsn, phase, before, after, between or instrument changes the XML they read
    // and write.
    protected PCGPointingList pointings;
    @XmlElement(name = "absolute-windows")
    protected PCGAbsoluteWindowList absoluteWindows;
    // duration and initialOverheadDuration have the same type but map to separate elements, so
    // their values are never swapped or shared by JAXB.
    protected PCGDuration duration;
    @XmlElement(name = "initial-overhead-duration")
    protected PCGDuration initialOverheadDuration;
    // A Boolean wrapper keeps a missing element (null) apart from false. isFixedDither can return
    // null, and unboxing that into a boolean throws NullPointerException.
    @XmlElement(name = "fixed-dither")
    protected Boolean fixedDither;
    // null means the percentsn element was absent. Unboxing into a double throws
    // NullPointerException when it is null.
    protected Double percentsn;
    @XmlElement(name = "execution-time")
    protected PCGTime executionTime;
    protected PCGPhase phase;
    // planWindows uses the same list type as absoluteWindows but maps to a separate "plan-windows"
    // element.
    @XmlElement(name = "plan-windows")
    protected PCGAbsoluteWindowList planWindows;
    @XmlElement(name = "plan-orient")
    protected PCGPlanOrient planOrient;
    // absOrients, absOrientTable and positionAngleData are independent optional elements. Nothing
    // here requires that only one is set or that they agree.
    @XmlElement(name = "abs-orients")
    protected PCGAngleRangeList absOrients;
    @XmlElement(name = "abs-orient-table")
    protected PCGOrientTable absOrientTable;
    @XmlElement(name = "position-angle-data")
    protected PCGPositionAngleDataList positionAngleData;
    // before, after and between are each optional. No check in this class rules out setting more
    // than one of them.
    protected PCGTime before;
    protected PCGTime after;
    protected PCGAbsoluteWindow between;
    @XmlElement(name = "user-specified-guide-star")
    protected PCGUserSpecifiedGuideStar userSpecifiedGuideStar;
    // pcsMode is a free string. No allowed values are checked here.
    @XmlElement(name = "pcs-mode")
    protected String pcsMode;
    @XmlElement(name = "moving-target")
    protected PCGMovingTarget movingTarget;
    protected PCGInstrument instrument;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getID() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setID(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the pointings property.
     * 
     * @return
     *     possible object is
     *     {@link PCGPointingList }
     *     
     */
    public PCGPointingList getPointings() {
        return pointings;
    }

    /**
     * Sets the value of the pointings property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGPointingList }
     *     
     */
    public void setPointings(PCGPointingList value) {
        this.pointings = value;
    }

    /**
     * Gets the value of the absoluteWindows property.
     * 
     * @return
     *     possible object is
     *     {@link PCGAbsoluteWindowList }
     *     
     */
    public PCGAbsoluteWindowList getAbsoluteWindows() {
        return absoluteWindows;
    }

    /**
     * Sets the value of the absoluteWindows property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGAbsoluteWindowList }
     *     
     */
    public void setAbsoluteWindows(PCGAbsoluteWindowList value) {
        this.absoluteWindows = value;
    }

    /**
     * Gets the value of the duration property.
     * 
     * @return
     *     possible object is
     *     {@link PCGDuration }
     *     
     */
    public PCGDuration getDuration() {
        return duration;
    }

    /**
     * Sets the value of the duration property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGDuration }
     *     
     */
    public void setDuration(PCGDuration value) {
        this.duration = value;
    }

    /**
     * Gets the value of the initialOverheadDuration property.
     * 
     * @return
     *     possible object is
     *     {@link PCGDuration }
     *     
     */
    public PCGDuration getInitialOverheadDuration() {
        return initialOverheadDuration;
    }

    /**
     * Sets the value of the initialOverheadDuration property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGDuration }
     *     
     */
    public void setInitialOverheadDuration(PCGDuration value) {
        this.initialOverheadDuration = value;
    }

    /**
     * Gets the value of the fixedDither property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isFixedDither() {
        // May return null when the element was absent, not only true or false.
        return fixedDither;
    }

    /**
     * Sets the value of the fixedDither property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setFixedDither(Boolean value) {
        this.fixedDither = value;
    }

    /**
     * Gets the value of the percentsn property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getPercentsn() {
        return percentsn;
    }

    /**
     * Sets the value of the percentsn property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setPercentsn(Double value) {
        this.percentsn = value;
    }

    /**
     * Gets the value of the executionTime property.
     * 
     * @return
     *     possible object is
     *     {@link PCGTime }
     *     
     */
    public PCGTime getExecutionTime() {
        return executionTime;
    }

    /**
     * Sets the value of the executionTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGTime }
     *     
     */
    public void setExecutionTime(PCGTime value) {
        this.executionTime = value;
    }

    /**
     * Gets the value of the phase property.
     * 
     * @return
     *     possible object is
     *     {@link PCGPhase }
     *     
     */
    public PCGPhase getPhase() {
        return phase;
    }

    /**
     * Sets the value of the phase property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGPhase }
     *     
     */
    public void setPhase(PCGPhase value) {
        this.phase = value;
    }

    /**
     * Gets the value of the planWindows property.
     * 
     * @return
     *     possible object is
     *     {@link PCGAbsoluteWindowList }
     *     
     */
    public PCGAbsoluteWindowList getPlanWindows() {
        return planWindows;
    }

    /**
     * Sets the value of the planWindows property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGAbsoluteWindowList }
     *     
     */
    public void setPlanWindows(PCGAbsoluteWindowList value) {
        this.planWindows = value;
    }

    /**
     * Gets the value of the planOrient property.
     * 
     * @return
     *     possible object is
     *     {@link PCGPlanOrient }
     *     
     */
    public PCGPlanOrient getPlanOrient() {
        return planOrient;
    }

    /**
     * Sets the value of the planOrient property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGPlanOrient }
     *     
     */
    public void setPlanOrient(PCGPlanOrient value) {
        this.planOrient = value;
    }

    /**
     * Gets the value of the absOrients property.
     * 
     * @return
     *     possible object is
     *     {@link PCGAngleRangeList }
     *     
     */
    public PCGAngleRangeList getAbsOrients() {
        return absOrients;
    }

    /**
     * Sets the value of the absOrients property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGAngleRangeList }
     *     
     */
    public void setAbsOrients(PCGAngleRangeList value) {
        this.absOrients = value;
    }

    /**
     * Gets the value of the absOrientTable property.
     * 
     * @return
     *     possible object is
     *     {@link PCGOrientTable }
     *     
     */
    public PCGOrientTable getAbsOrientTable() {
        return absOrientTable;
    }

    /**
     * Sets the value of the absOrientTable property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGOrientTable }
     *     
     */
    public void setAbsOrientTable(PCGOrientTable value) {
        this.absOrientTable = value;
    }

    /**
     * Gets the value of the positionAngleData property.
     * 
     * @return
     *     possible object is
     *     {@link PCGPositionAngleDataList }
     *     
     */
    public PCGPositionAngleDataList getPositionAngleData() {
        return positionAngleData;
    }

    /**
     * Sets the value of the positionAngleData property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGPositionAngleDataList }
     *     
     */
    public void setPositionAngleData(PCGPositionAngleDataList value) {
        // Stores the reference as is. The list inside the object is the one reached through
        // getPositionAngleRange.
        this.positionAngleData = value;
    }

    /**
     * Gets the value of the before property.
     * 
     * @return
     *     possible object is
     *     {@link PCGTime }
     *     
     */
    public PCGTime getBefore() {
        return before;
    }

    /**
     * Sets the value of the before property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGTime }
     *     
     */
    public void setBefore(PCGTime value) {
        this.before = value;
    }

    /**
     * Gets the value of the after property.
     * 
     * @return
     *     possible object is
     *     {@link PCGTime }
     *     
     */
    public PCGTime getAfter() {
        return after;
    }

    /**
     * Sets the value of the after property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGTime }
     *     
     */
    public void setAfter(PCGTime value) {
        this.after = value;
    }

    /**
     * Gets the value of the between property.
     * 
     * @return
     *     possible object is
     *     {@link PCGAbsoluteWindow }
     *     
     */
    public PCGAbsoluteWindow getBetween() {
        return between;
    }

    /**
     * Sets the value of the between property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGAbsoluteWindow }
     *     
     */
    public void setBetween(PCGAbsoluteWindow value) {
        this.between = value;
    }

    /**
     * Gets the value of the userSpecifiedGuideStar property.
     * 
     * @return
     *     possible object is
     *     {@link PCGUserSpecifiedGuideStar }
     *     
     */
    public PCGUserSpecifiedGuideStar getUserSpecifiedGuideStar() {
        return userSpecifiedGuideStar;
    }

    /**
     * Sets the value of the userSpecifiedGuideStar property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGUserSpecifiedGuideStar }
     *     
     */
    public void setUserSpecifiedGuideStar(PCGUserSpecifiedGuideStar value) {
        this.userSpecifiedGuideStar = value;
    }

    /**
     * Gets the value of the pcsMode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPcsMode() {
        return pcsMode;
    }

    /**
     * Sets the value of the pcsMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPcsMode(String value) {
        this.pcsMode = value;
    }

    /**
     * Gets the value of the movingTarget property.
     * 
     * @return
     *     possible object is
     *     {@link PCGMovingTarget }
     *     
     */
    public PCGMovingTarget getMovingTarget() {
        return movingTarget;
    }

    /**
     * Sets the value of the movingTarget property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGMovingTarget }
     *     
     */
    public void setMovingTarget(PCGMovingTarget value) {
        this.movingTarget = value;
    }

    /**
     * Gets the value of the instrument property.
     * 
     * @return
     *     possible object is
     *     {@link PCGInstrument }
     *     
     */
    public PCGInstrument getInstrument() {
        return instrument;
    }

    /**
     * Sets the value of the instrument property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGInstrument }
     *     
     */
    public void setInstrument(PCGInstrument value) {
        this.instrument = value;
    }

}
