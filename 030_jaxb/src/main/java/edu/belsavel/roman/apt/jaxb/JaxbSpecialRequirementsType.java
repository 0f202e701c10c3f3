package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SpecialRequirementsType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SpecialRequirementsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="After" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Before" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element ref="Between" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="PeriodZeroPhase" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="ZeroPhase" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="Period" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="PhaseStart" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="PhaseEnd" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element ref="OrientRange" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="PcsMode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Offset" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="Xvalue" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="Yvalue" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element ref="NonInterruptible" minOccurs="0"/>
 *         &lt;element ref="NoSlew" minOccurs="0"/>
 *         &lt;element ref="NoParallel" minOccurs="0"/>
 *         &lt;element name="Parallel" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="MinIterations" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="MaxIterations" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="MinSeparation" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="SlewOnly" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="ParallelExcludePointing" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="Regions" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="ParallelIncludePointing" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="Regions" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="SplittingDistance" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element ref="SegmentGuideStar" minOccurs="0"/>
 *         &lt;element name="SplittingDuration" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Realtime" type="SimpleSRType" minOccurs="0"/>
 *         &lt;element name="Required" type="SimpleSRType" minOccurs="0"/>
 *         &lt;element name="OnHold" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SequenceVisits" type="SimpleSRType" minOccurs="0"/>
 *         &lt;element ref="GuideStarID" minOccurs="0"/>
 *         &lt;element ref="GuideStarLimits" minOccurs="0"/>
 *         &lt;element ref="TargetOfOpportunity" minOccurs="0"/>
 *         &lt;element name="BackgroundLimited" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="GroupVisitsWithin" type="GroupVisitsRequirementType" minOccurs="0"/>
 *         &lt;element name="SamePAVisits" type="SimpleSRType" minOccurs="0"/>
 *         &lt;element name="WavefrontSensing" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="TimeSeriesObservation" type="SimpleSRType" minOccurs="0"/>
 *         &lt;element name="SpecialCommanding" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="MomentumUnload" type="MomentumUnloadType" minOccurs="0"/>
 *         &lt;element name="FiducialPointOverride" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DmsPriority" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ExposeOnly" type="SimpleSRType" minOccurs="0"/>
 *         &lt;element name="OteTemperatureMonitoring" type="SimpleSRType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SpecialRequirementsType", propOrder = {
                                                    "after",
                                                    "before",
                                                    "between",
                                                    "periodZeroPhase",
                                                    "orientRange",
                                                    "pcsMode",
                                                    "offset",
                                                    "nonInterruptible",
                                                    "noSlew",
                                                    "noParallel",
                                                    "parallel",
                                                    "parallelExcludePointing",
                                                    "parallelIncludePointing",
                                                    "splittingDistance",
                                                    "segmentGuideStar",
                                                    "splittingDuration",
                                                    "realtime",
                                                    "required",
                                                    "onHold",
                                                    "sequenceVisits",
                                                    "guideStarID",
                                                    "guideStarLimits",
                                                    "targetOfOpportunity",
                                                    "backgroundLimited",
                                                    "groupVisitsWithin",
                                                    "samePAVisits",
                                                    "wavefrontSensing",
                                                    "timeSeriesObservation",
                                                    "specialCommanding",
                                                    "momentumUnload",
                                                    "fiducialPointOverride",
                                                    "dmsPriority",
                                                    "exposeOnly",
                                                    "oteTemperatureMonitoring"
})
public class JaxbSpecialRequirementsType {

    // With FIELD access, JAXB binds these fields directly and bypasses every accessor. Each of the
    // 34 propOrder names must match a field here, or JAXB context creation fails. Output follows
    // propOrder, which mirrors the schema sequence, so a field moved in propOrder alone produces
    // XML out of schema order.
    @XmlElement(name = "After")
    protected String after;
    // Before is free text as well, kept exactly as read.
    @XmlElement(name = "Before")
    protected String before;
    // Repeated Between elements fill this list in document order. Null and empty both marshal to
    // nothing.
    @XmlElement(name = "Between")
    protected List<JaxbBetweenType> between;
    // PeriodZeroPhase is a single optional element whose four values are all attributes of the
    // nested class.
    @XmlElement(name = "PeriodZeroPhase")
    protected JaxbSpecialRequirementsType.PeriodZeroPhase periodZeroPhase;
    // OrientRange repeats like Between, with document order kept and no overlap check.
    @XmlElement(name = "OrientRange")
    protected List<JaxbOrientRangeType> orientRange;
    // PcsMode is plain text with no fixed set of allowed values in this class.
    @XmlElement(name = "PcsMode")
    protected String pcsMode;
    // This Offset is the nested class of this type. It is not interchangeable with
    // JaxbSpecialRequirements.Offset, even though both carry Xvalue and Yvalue strings.
    @XmlElement(name = "Offset")
    protected JaxbSpecialRequirementsType.Offset offset;
    // Single optional elements from here on are null when absent and are omitted on marshal when
    // null.
    @XmlElement(name = "NonInterruptible")
    protected JaxbSimpleSRType nonInterruptible;
    // NoSlew and NoParallel are independent fields. Nothing here stops both from being set, or
    // NoParallel from coexisting with Parallel.
    @XmlElement(name = "NoSlew")
    protected JaxbSimpleSRType noSlew;
    @XmlElement(name = "NoParallel")
    protected JaxbSimpleSRType noParallel;
    // Parallel holds only attributes. A non-null instance with every attribute null still marshals
    // as an empty Parallel element.
    @XmlElement(name = "Parallel")
    protected JaxbSpecialRequirementsType.Parallel parallel;
    // ParallelExcludePointing and ParallelIncludePointing have the same shape but are separate
    // nested classes, so an instance of one cannot be assigned to the other.
    @XmlElement(name = "ParallelExcludePointing")
    protected JaxbSpecialRequirementsType.ParallelExcludePointing parallelExcludePointing;
    @XmlElement(name = "ParallelIncludePointing")
    protected JaxbSpecialRequirementsType.ParallelIncludePointing parallelIncludePointing;
    // SplittingDistance and SplittingDuration are stored as text with no unit parsing here.
    @XmlElement(name = "SplittingDistance")
    protected String splittingDistance;
    // SegmentGuideStar sits between the two splitting fields because the schema sequence puts it
    // there. propOrder has to keep that position.
    @XmlElement(name = "SegmentGuideStar")
    protected JaxbSimpleSRType segmentGuideStar;
    @XmlElement(name = "SplittingDuration")
    protected String splittingDuration;
    // The element name is Realtime with a lowercase t. JaxbSpecialRequirements uses RealTime, so
    // the two bindings read different element names.
    @XmlElement(name = "Realtime")
    protected JaxbSimpleSRType realtime;
    // Required is a JaxbSimpleSRType here but a JaxbRequiredRequirement in
    // JaxbSpecialRequirements.
    @XmlElement(name = "Required")
    protected JaxbSimpleSRType required;
    // OnHold is a plain String here, unlike the structured JaxbOnHoldRequirement in
    // JaxbSpecialRequirements.
    @XmlElement(name = "OnHold")
    protected String onHold;
    @XmlElement(name = "SequenceVisits")
    protected JaxbSimpleSRType sequenceVisits;
    // GuideStarID and GuideStarLimits are separate optional elements. Nothing here ties one to the
    // other.
    @XmlElement(name = "GuideStarID")
    protected JaxbGuideStarIDType guideStarID;
    @XmlElement(name = "GuideStarLimits")
    protected JaxbGuideStarLimitsType guideStarLimits;
    // TargetOfOpportunity is text here but a JaxbSimpleSRType in JaxbSpecialRequirements, so a
    // value cannot be moved between the two classes without conversion.
    @XmlElement(name = "TargetOfOpportunity")
    protected String targetOfOpportunity;
    // BackgroundLimited is text here but a JaxbSimpleSRType in JaxbSpecialRequirements.
    @XmlElement(name = "BackgroundLimited")
    protected String backgroundLimited;
    // The schema types GroupVisitsWithin as GroupVisitsRequirementType, which binds to
    // JaxbGroupVisitsRequirementType.
    @XmlElement(name = "GroupVisitsWithin")
    protected JaxbGroupVisitsRequirementType groupVisitsWithin;
    @XmlElement(name = "SamePAVisits")
    protected JaxbSimpleSRType samePAVisits;
    // WavefrontSensing, SpecialCommanding and DmsPriority are all kept as unvalidated text.
    @XmlElement(name = "WavefrontSensing")
    protected String wavefrontSensing;
    @XmlElement(name = "TimeSeriesObservation")
    protected JaxbSimpleSRType timeSeriesObservation;
    @XmlElement(name = "SpecialCommanding")
    protected String specialCommanding;
    @XmlElement(name = "MomentumUnload")
    protected JaxbMomentumUnloadType momentumUnload;
    // FiducialPointOverride is a String here but a JaxbFiducialPointOverride in
    // JaxbSpecialRequirements.
    @XmlElement(name = "FiducialPointOverride")
    protected String fiducialPointOverride;
    @XmlElement(name = "DmsPriority")
    protected String dmsPriority;
    @XmlElement(name = "ExposeOnly")
    protected JaxbSimpleSRType exposeOnly;
    // OteTemperatureMonitoring is last in the schema sequence and must stay last in propOrder.
    @XmlElement(name = "OteTemperatureMonitoring")
    protected JaxbSimpleSRType oteTemperatureMonitoring;

    /**
     * Gets the value of the after property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAfter() {
        // Returns the text as unmarshalled; null means the After element was absent.
        return after;
    }

    /**
     * Sets the value of the after property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAfter(String value) {
        this.after = value;
    }

    /**
     * Gets the value of the before property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBefore() {
        return before;
    }

    /**
     * Sets the value of the before property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBefore(String value) {
        this.before = value;
    }

    /**
     * Gets the value of the between property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the between property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getBetween().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JaxbBetweenType }
     * 
     * 
     * @return
     *     The value of the between property.
     */
    public List<JaxbBetweenType> getBetween() {
        // The list is created on first access, so this getter never returns null. Calling it
        // leaves a non-null empty list that still marshals to no Between elements.
        if (between == null) {
            between = new ArrayList<JaxbBetweenType>();
        }
        // Callers get the live list, and changes through it are what gets marshalled.
        return this.between;
    }

    /**
     * Gets the value of the periodZeroPhase property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSpecialRequirementsType.PeriodZeroPhase }
     *     
     */
    public JaxbSpecialRequirementsType.PeriodZeroPhase getPeriodZeroPhase() {
        return periodZeroPhase;
    }

    /**
     * Sets the value of the periodZeroPhase property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSpecialRequirementsType.PeriodZeroPhase }
     *     
     */
    public void setPeriodZeroPhase(JaxbSpecialRequirementsType.PeriodZeroPhase value) {
        this.periodZeroPhase = value;
    }

    /**
     * Gets the value of the orientRange property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the orientRange property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getOrientRange().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JaxbOrientRangeType }
     * 
     * 
     * @return
     *     The value of the orientRange property.
     */
    public List<JaxbOrientRangeType> getOrientRange() {
        // Same lazy creation as getBetween: never null after this line.
        if (orientRange == null) {
            orientRange = new ArrayList<JaxbOrientRangeType>();
        }
        return this.orientRange;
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
     * Gets the value of the offset property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSpecialRequirementsType.Offset }
     *     
     */
    public JaxbSpecialRequirementsType.Offset getOffset() {
        return offset;
    }

    /**
     * Sets the value of the offset property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSpecialRequirementsType.Offset }
     *     
     */
    public void setOffset(JaxbSpecialRequirementsType.Offset value) {
        this.offset = value;
    }

    /**
     * Gets the value of the nonInterruptible property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public JaxbSimpleSRType getNonInterruptible() {
        return nonInterruptible;
    }

    /**
     * Sets the value of the nonInterruptible property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public void setNonInterruptible(JaxbSimpleSRType value) {
        this.nonInterruptible = value;
    }

    /**
     * Gets the value of the noSlew property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public JaxbSimpleSRType getNoSlew() {
        return noSlew;
    }

    /**
     * Sets the value of the noSlew property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public void setNoSlew(JaxbSimpleSRType value) {
        this.noSlew = value;
    }

    /**
     * Gets the value of the noParallel property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public JaxbSimpleSRType getNoParallel() {
        return noParallel;
    }

    /**
     * Sets the value of the noParallel property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public void setNoParallel(JaxbSimpleSRType value) {
        this.noParallel = value;
    }

    /**
     * Gets the value of the parallel property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSpecialRequirementsType.Parallel }
     *     
     */
    public JaxbSpecialRequirementsType.Parallel getParallel() {
        // Null means no Parallel element. A non-null value may still have every attribute null.
        return parallel;
    }

    /**
     * Sets the value of the parallel property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSpecialRequirementsType.Parallel }
     *     
     */
    public void setParallel(JaxbSpecialRequirementsType.Parallel value) {
        this.parallel = value;
    }

    /**
     * Gets the value of the parallelExcludePointing property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSpecialRequirementsType.ParallelExcludePointing }
     *     
     */
    public JaxbSpecialRequirementsType.ParallelExcludePointing getParallelExcludePointing() {
        return parallelExcludePointing;
    }

    /**
     * Sets the value of the parallelExcludePointing property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSpecialRequirementsType.ParallelExcludePointing }
     *     
     */
    public void setParallelExcludePointing(JaxbSpecialRequirementsType.ParallelExcludePointing value) {
        this.parallelExcludePointing = value;
    }

    /**
     * Gets the value of the parallelIncludePointing property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSpecialRequirementsType.ParallelIncludePointing }
     *     
     */
    public JaxbSpecialRequirementsType.ParallelIncludePointing getParallelIncludePointing() {
        return parallelIncludePointing;
    }

    /**
     * Sets the value of the parallelIncludePointing property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSpecialRequirementsType.ParallelIncludePointing }
     *     
     */
    public void setParallelIncludePointing(JaxbSpecialRequirementsType.ParallelIncludePointing value) {
        this.parallelIncludePointing = value;
    }

    /**
     * Gets the value of the splittingDistance property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSplittingDistance() {
        return splittingDistance;
    }

    /**
     * Sets the value of the splittingDistance property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSplittingDistance(String value) {
        this.splittingDistance = value;
    }

    /**
     * Gets the value of the segmentGuideStar property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public JaxbSimpleSRType getSegmentGuideStar() {
        return segmentGuideStar;
    }

    /**
     * Sets the value of the segmentGuideStar property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public void setSegmentGuideStar(JaxbSimpleSRType value) {
        this.segmentGuideStar = value;
    }

    /**
     * Gets the value of the splittingDuration property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSplittingDuration() {
        return splittingDuration;
    }

    /**
     * Sets the value of the splittingDuration property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSplittingDuration(String value) {
        this.splittingDuration = value;
    }

    /**
     * Gets the value of the realtime property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public JaxbSimpleSRType getRealtime() {
        return realtime;
    }

    /**
     * Sets the value of the realtime property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public void setRealtime(JaxbSimpleSRType value) {
        this.realtime = value;
    }

    /**
     * Gets the value of the required property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public JaxbSimpleSRType getRequired() {
        return required;
    }

    /**
     * Sets the value of the required property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public void setRequired(JaxbSimpleSRType value) {
        this.required = value;
    }

    /**
     * Gets the value of the onHold property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOnHold() {
        return onHold;
    }

    /**
     * Sets the value of the onHold property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOnHold(String value) {
        this.onHold = value;
    }

    /**
     * Gets the value of the sequenceVisits property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public JaxbSimpleSRType getSequenceVisits() {
        return sequenceVisits;
    }

    /**
     * Sets the value of the sequenceVisits property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public void setSequenceVisits(JaxbSimpleSRType value) {
        this.sequenceVisits = value;
    }

    /**
     * Gets the value of the guideStarID property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbGuideStarIDType }
     *     
     */
    public JaxbGuideStarIDType getGuideStarID() {
        return guideStarID;
    }

    /**
     * Sets the value of the guideStarID property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbGuideStarIDType }
     *     
     */
    public void setGuideStarID(JaxbGuideStarIDType value) {
        this.guideStarID = value;
    }

    /**
     * Gets the value of the guideStarLimits property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbGuideStarLimitsType }
     *     
     */
    public JaxbGuideStarLimitsType getGuideStarLimits() {
        return guideStarLimits;
    }

    /**
     * Sets the value of the guideStarLimits property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbGuideStarLimitsType }
     *     
     */
    public void setGuideStarLimits(JaxbGuideStarLimitsType value) {
        this.guideStarLimits = value;
    }

    /**
     * Gets the value of the targetOfOpportunity property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetOfOpportunity() {
        return targetOfOpportunity;
    }

    /**
     * Sets the value of the targetOfOpportunity property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetOfOpportunity(String value) {
        this.targetOfOpportunity = value;
    }

    /**
     * Gets the value of the backgroundLimited property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBackgroundLimited() {
        return backgroundLimited;
    }

    /**
     * Sets the value of the backgroundLimited property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBackgroundLimited(String value) {
        this.backgroundLimited = value;
    }

    /**
     * Gets the value of the groupVisitsWithin property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbGroupVisitsRequirementType }
     *     
     */
    public JaxbGroupVisitsRequirementType getGroupVisitsWithin() {
        return groupVisitsWithin;
    }

    /**
     * Sets the value of the groupVisitsWithin property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbGroupVisitsRequirementType }
     *     
     */
    public void setGroupVisitsWithin(JaxbGroupVisitsRequirementType value) {
        this.groupVisitsWithin = value;
    }

    /**
     * Gets the value of the samePAVisits property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public JaxbSimpleSRType getSamePAVisits() {
        return samePAVisits;
    }

    /**
     * Sets the value of the samePAVisits property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public void setSamePAVisits(JaxbSimpleSRType value) {
        this.samePAVisits = value;
    }

    /**
     * Gets the value of the wavefrontSensing property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWavefrontSensing() {
        return wavefrontSensing;
    }

    /**
     * Sets the value of the wavefrontSensing property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWavefrontSensing(String value) {
        this.wavefrontSensing = value;
    }

    /**
     * Gets the value of the timeSeriesObservation property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public JaxbSimpleSRType getTimeSeriesObservation() {
        return timeSeriesObservation;
    }

    /**
     * Sets the value of the timeSeriesObservation property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public void setTimeSeriesObservation(JaxbSimpleSRType value) {
        this.timeSeriesObservation = value;
    }

    /**
     * Gets the value of the specialCommanding property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSpecialCommanding() {
        return specialCommanding;
    }

    /**
     * Sets the value of the specialCommanding property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSpecialCommanding(String value) {
        this.specialCommanding = value;
    }

    /**
     * Gets the value of the momentumUnload property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbMomentumUnloadType }
     *     
     */
    public JaxbMomentumUnloadType getMomentumUnload() {
        return momentumUnload;
    }

    /**
     * Sets the value of the momentumUnload property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbMomentumUnloadType }
     *     
     */
    public void setMomentumUnload(JaxbMomentumUnloadType value) {
        this.momentumUnload = value;
    }

    /**
     * Gets the value of the fiducialPointOverride property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFiducialPointOverride() {
        return fiducialPointOverride;
    }

    /**
     * Sets the value of the fiducialPointOverride property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFiducialPointOverride(String value) {
        this.fiducialPointOverride = value;
    }

    /**
     * Gets the value of the dmsPriority property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDmsPriority() {
        return dmsPriority;
    }

    /**
     * Sets the value of the dmsPriority property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDmsPriority(String value) {
        this.dmsPriority = value;
    }

    /**
     * Gets the value of the exposeOnly property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public JaxbSimpleSRType getExposeOnly() {
        return exposeOnly;
    }

    /**
     * Sets the value of the exposeOnly property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public void setExposeOnly(JaxbSimpleSRType value) {
        this.exposeOnly = value;
    }

    /**
     * Gets the value of the oteTemperatureMonitoring property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public JaxbSimpleSRType getOteTemperatureMonitoring() {
        return oteTemperatureMonitoring;
    }

    /**
     * Sets the value of the oteTemperatureMonitoring property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSimpleSRType }
     *     
     */
    public void setOteTemperatureMonitoring(JaxbSimpleSRType value) {
        this.oteTemperatureMonitoring = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="Regions" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
                                        "regions"
    })
    public static class ParallelExcludePointing {

        // Each list entry becomes one Regions element, in list order. Duplicates are kept as
        // given.
        @XmlElement(name = "Regions")
        protected List<String> regions;

        /**
         * Gets the value of the regions property.
         * 
         * <p>This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the regions property.
         * 
         * <p>For example, to add a new item, do as follows:
         * <pre>
         *    getRegions().add(newItem);
         * </pre>
         * 
         * 
         * <p>Objects of the following type(s) are allowed in the list
         * {@link String }
         * 
         * 
         * @return
         *     The value of the regions property.
         */
        public List<String> getRegions() {
            // Created on first access, so this getter never returns null. An empty list marshals a
            // ParallelExcludePointing element with no Regions inside.
            if (regions == null) {
                regions = new ArrayList<String>();
            }
            // Callers get the live list; no setter exists for Regions.
            return this.regions;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="Xvalue" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="Yvalue" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Offset {

        /**
         * Xvalue and Yvalue stay as raw text, with no numeric parsing or range check here.
         */
        @XmlAttribute(name = "Xvalue")
        protected String xvalue;
        @XmlAttribute(name = "Yvalue")
        protected String yvalue;

        /**
         * Gets the value of the xvalue property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getXvalue() {
            return xvalue;
        }

        /**
         * Sets the value of the xvalue property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setXvalue(String value) {
            this.xvalue = value;
        }

        /**
         * Gets the value of the yvalue property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getYvalue() {
            return yvalue;
        }

        /**
         * Sets the value of the yvalue property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setYvalue(String value) {
            this.yvalue = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="Regions" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
                                        "regions"
    })
    public static class ParallelIncludePointing {

        // Same layout as ParallelExcludePointing. Each entry is one Regions element, in list
        // order.
        @XmlElement(name = "Regions")
        protected List<String> regions;

        /**
         * Gets the value of the regions property.
         * 
         * <p>This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the regions property.
         * 
         * <p>For example, to add a new item, do as follows:
         * <pre>
         *    getRegions().add(newItem);
         * </pre>
         * 
         * 
         * <p>Objects of the following type(s) are allowed in the list
         * {@link String }
         * 
         * 
         * @return
         *     The value of the regions property.
         */
        public List<String> getRegions() {
            // Created on first access, so this getter never returns null.
            if (regions == null) {
                regions = new ArrayList<String>();
            }
            return this.regions;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="ZeroPhase" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="Period" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="PhaseStart" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="PhaseEnd" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class PeriodZeroPhase {

        /**
         * All four PeriodZeroPhase attributes are strings. Nothing here parses them as numbers or
         * checks that PhaseStart lies before PhaseEnd.
         */
        @XmlAttribute(name = "ZeroPhase")
        protected String zeroPhase;
        @XmlAttribute(name = "Period")
        protected String period;
        @XmlAttribute(name = "PhaseStart")
        protected String phaseStart;
        @XmlAttribute(name = "PhaseEnd")
        protected String phaseEnd;

        /**
         * Gets the value of the zeroPhase property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getZeroPhase() {
            return zeroPhase;
        }

        /**
         * Sets the value of the zeroPhase property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setZeroPhase(String value) {
            this.zeroPhase = value;
        }

        /**
         * Gets the value of the period property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPeriod() {
            // Returned as written in the XML; null when the Period attribute was absent.
            return period;
        }

        /**
         * Sets the value of the period property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPeriod(String value) {
            this.period = value;
        }

        /**
         * Gets the value of the phaseStart property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPhaseStart() {
            return phaseStart;
        }

        /**
         * Sets the value of the phaseStart property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPhaseStart(String value) {
            this.phaseStart = value;
        }

        /**
         * Gets the value of the phaseEnd property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPhaseEnd() {
            return phaseEnd;
        }

        /**
         * Sets the value of the phaseEnd property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPhaseEnd(String value) {
            this.phaseEnd = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="MinIterations" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="MaxIterations" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="MinSeparation" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="SlewOnly" type="{http://www.w3.org/2001/XMLSchema}boolean" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Parallel {

        /**
         * MinIterations and MaxIterations are schema strings. No parsing happens here, and nothing
         * checks that the minimum does not exceed the maximum.
         */
        @XmlAttribute(name = "MinIterations")
        protected String minIterations;
        @XmlAttribute(name = "MaxIterations")
        protected String maxIterations;
        /**
         * MinSeparation is text with no unit handling in this class.
         */
        @XmlAttribute(name = "MinSeparation")
        protected String minSeparation;
        /**
         * SlewOnly is a Boolean wrapper: null when the attribute is absent, true or false only
         * when it is present.
         */
        @XmlAttribute(name = "SlewOnly")
        protected Boolean slewOnly;

        /**
         * Gets the value of the minIterations property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getMinIterations() {
            return minIterations;
        }

        /**
         * Sets the value of the minIterations property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setMinIterations(String value) {
            this.minIterations = value;
        }

        /**
         * Gets the value of the maxIterations property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getMaxIterations() {
            return maxIterations;
        }

        /**
         * Sets the value of the maxIterations property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setMaxIterations(String value) {
            this.maxIterations = value;
        }

        /**
         * Gets the value of the minSeparation property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getMinSeparation() {
            return minSeparation;
        }

        /**
         * Sets the value of the minSeparation property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setMinSeparation(String value) {
            this.minSeparation = value;
        }

        /**
         * Gets the value of the slewOnly property.
         * 
         * @return
         *     possible object is
         *     {@link Boolean }
         *     
         */
        public Boolean isSlewOnly() {
            // Returns null when SlewOnly was absent. Using the result directly in an if or a
            // boolean assignment then throws NullPointerException.
            return slewOnly;
        }

        /**
         * Sets the value of the slewOnly property.
         * 
         * @param value
         *     allowed object is
         *     {@link Boolean }
         *     
         */
        public void setSlewOnly(Boolean value) {
            // Passing null removes the SlewOnly attribute from the marshalled output.
            this.slewOnly = value;
        }

    }

}
