package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds the special requirements. Every field is optional: null means the requirement is absent,
 * and a null field is omitted when marshalling. Access is by field, so JAXB ignores the accessors.
 * Output order follows propOrder, not field order. Each entry must match a Java field name
 * exactly, and every element field must be listed, or creating the JAXB context fails. Indentation
 * inside the list has no effect.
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
    "noParallelAttachments",
    "parallel",
    "splittingDistance",
    "segmentGuideStar",
    "splittingDuration",
    "realtime",
    "onHold",
    "sequenceVisits",
    "guideStarID",
    "guideStarLimits",
    "targetOfOpportunity",
    "backgroundLimited",
    "groupVisitsWithin",
        "samePAVisits",
        "required",
    "wavefrontSensing",
    "timeSeriesObservation",
    "specialCommanding",
    "momentumUnload",
    "fiducialPointOverride",
    "dmsPriority",
    "exposeOnly",
    "oteTemperatureMonitoring",
        "maxReferenceStars",
        "performGsIdAfterMam",
        "persistenceRisk",
        "persistenceSensitive",
        "parallelExcludePointing",
        "parallelIncludePointing",
        "movingTargetShadow"
})
public class JaxbSpecialRequirementsType {

    // After and Before are kept as plain strings. No date parsing is done here, and nothing checks
    // that one precedes the other.
    @XmlElement(name = "After")
    protected String after;
    @XmlElement(name = "Before")
    protected String before;
    // Between and OrientRange are repeatable. Each list entry is written as its own element, in
    // list order, with no wrapper element.
    @XmlElement(name = "Between")
    protected List<JaxbBetweenType> between;
    // The nested types with an empty XmlType name are anonymous. Their structure is defined inline
    // for this element only and cannot be referenced by name elsewhere.
    @XmlElement(name = "PeriodZeroPhase")
    protected PeriodZeroPhase periodZeroPhase;
    @XmlElement(name = "OrientRange")
    protected List<JaxbOrientRangeType> orientRange;
    @XmlElement(name = "PcsMode")
    protected String pcsMode;
    // Offset is written as one element carrying its two values as attributes, not as child
    // elements.
    @XmlElement(name = "Offset")
    protected Offset offset;
    // Many requirements share JaxbSimpleSRType. A null field of that type leaves its element out
    // of the XML entirely.
    @XmlElement(name = "NonInterruptible")
    protected JaxbSimpleSRType nonInterruptible;
    @XmlElement(name = "NoSlew")
    protected JaxbSimpleSRType noSlew;
    @XmlElement(name = "NoParallelAttachments")
    protected JaxbSimpleSRType noParallelAttachments;
    // Parallel is one element whose settings are all attributes of that element.
    @XmlElement(name = "Parallel")
    protected Parallel parallel;
    // SplittingDistance and SplittingDuration are held as strings, so a malformed number passes
    // through unparsed.
    @XmlElement(name = "SplittingDistance")
    protected String splittingDistance;
    @XmlElement(name = "SegmentGuideStar")
    protected JaxbSimpleSRType segmentGuideStar;
    @XmlElement(name = "SplittingDuration")
    protected String splittingDuration;
    @XmlElement(name = "Realtime")
    protected JaxbSimpleSRType realtime;
    @XmlElement(name = "OnHold")
    protected String onHold;
    @XmlElement(name = "SequenceVisits")
    protected JaxbSimpleSRType sequenceVisits;
    @XmlElement(name = "GuideStarID")
    protected JaxbGuideStarIDType guideStarID;
    @XmlElement(name = "GuideStarLimits")
    protected JaxbGuideStarLimitsType guideStarLimits;
    @XmlElement(name = "TargetOfOpportunity")
    protected JaxbTargetOfOpportunityType targetOfOpportunity;
    // These string-valued requirements are copied through as text, with no check on their content
    // here.
    @XmlElement(name = "BackgroundLimited")
    protected String backgroundLimited;
    @XmlElement(name = "GroupVisitsWithin")
    protected JaxbGroupVisitsRequirementType groupVisitsWithin;
    @XmlElement(name = "SamePAVisits")
    protected JaxbSimpleSRType samePAVisits;
    @XmlElement(name = "Required")
    protected JaxbSimpleSRType required;
    @XmlElement(name = "WavefrontSensing")
    protected String wavefrontSensing;
    @XmlElement(name = "TimeSeriesObservation")
    protected JaxbSimpleSRType timeSeriesObservation;
    @XmlElement(name = "SpecialCommanding")
    protected String specialCommanding;
    @XmlElement(name = "MomentumUnload")
    protected JaxbMomentumUnloadType momentumUnload;
    @XmlElement(name = "FiducialPointOverride")
    protected String fiducialPointOverride;
    @XmlElement(name = "DmsPriority")
    protected String dmsPriority;
    @XmlElement(name = "ExposeOnly")
    protected JaxbSimpleSRType exposeOnly;
    @XmlElement(name = "OteTemperatureMonitoring")
    protected JaxbSimpleSRType oteTemperatureMonitoring;
    @XmlElement(name = "MaxReferenceStars")
    protected String maxReferenceStars;
    @XmlElement(name = "PerformGsIdAfterMam")
    protected JaxbSimpleSRType performGsIdAfterMam;
    @XmlElement(name = "PersistenceRisk")
    protected JaxbSimpleSRType persistenceRisk;
    @XmlElement(name = "PersistenceSensitive")
    protected JaxbSimpleSRType persistenceSensitive;
    // MovingTargetShadow is last in propOrder, so it is written after every other requirement.
    @XmlElement(name = "MovingTargetShadow")
    protected String movingTargetShadow;
    @XmlElement(name = "ParallelExcludePointing")
    protected JaxbSpecialRequirementsType.ParallelExcludePointing parallelExcludePointing;
    @XmlElement(name = "ParallelIncludePointing")
    protected JaxbSpecialRequirementsType.ParallelIncludePointing parallelIncludePointing;

    /**
     * Gets the value of the after property.
     * 
     */
    public String getAfter() {
        return after;
    }

    /**
     * Sets the value of the after property.
     * 
     */
    public void setAfter(String value) {
        this.after = value;
    }

    /**
     * Gets the value of the before property.
     * 
     */
    public String getBefore() {
        return before;
    }

    /**
     * Sets the value of the before property.
     * 
     */
    public void setBefore(String value) {
        this.before = value;
    }

    // Creates the list on first call, so this never returns null. Calling it on an instance read
    // without Between elements leaves an empty list behind. Changes go through the returned list,
    // since there is no setter.
    public List<JaxbBetweenType> getBetween() {
        if (between == null) {
            between = new ArrayList<JaxbBetweenType>();
        }
        return between;
    }

    /**
     * Gets the value of the periodZeroPhase property.
     * 
     */
    public PeriodZeroPhase getPeriodZeroPhase() {
        return periodZeroPhase;
    }

    /**
     * Sets the value of the periodZeroPhase property.
     * 
     */
    public void setPeriodZeroPhase(PeriodZeroPhase value) {
        this.periodZeroPhase = value;
    }

    // Lazily created like getBetween: never null, no setter, and entries are written in list
    // order.
    public List<JaxbOrientRangeType> getOrientRange() {
        if (orientRange == null) {
            orientRange = new ArrayList<JaxbOrientRangeType>();
        }
        return orientRange;
    }

    /**
     * Gets the value of the pcsMode property.
     * 
     */
    public String getPcsMode() {
        return pcsMode;
    }

    /**
     * Sets the value of the pcsMode property.
     * 
     */
    public void setPcsMode(String value) {
        this.pcsMode = value;
    }

    /**
     * Gets the value of the offset property.
     * 
     */
    public Offset getOffset() {
        return offset;
    }

    /**
     * Sets the value of the offset property.
     * 
     */
    public void setOffset(Offset value) {
        this.offset = value;
    }

    /**
     * Gets the value of the nonInterruptible property.
     * 
     */
    public JaxbSimpleSRType getNonInterruptible() {
        return nonInterruptible;
    }

    /**
     * Sets the value of the nonInterruptible property.
     * 
     */
    public void setNonInterruptible(JaxbSimpleSRType value) {
        this.nonInterruptible = value;
    }

    /**
     * Gets the value of the noSlew property.
     * 
     */
    public JaxbSimpleSRType getNoSlew() {
        return noSlew;
    }

    /**
     * Sets the value of the noSlew property.
     * 
     */
    public void setNoSlew(JaxbSimpleSRType value) {
        this.noSlew = value;
    }

    /**
     * Gets the value of the noParallelAttachments property.
     * 
     */
    public JaxbSimpleSRType getNoParallelAttachments() {
        return noParallelAttachments;
    }

    /**
     * Sets the value of the noParallelAttachments property.
     * 
     */
    public void setNoParallelAttachments(JaxbSimpleSRType value) {
        this.noParallelAttachments = value;
    }

    /**
     * Gets the value of the parallel property.
     * 
     */
    public Parallel getParallel() {
        return parallel;
    }

    /**
     * Sets the value of the parallel property.
     * 
     */
    public void setParallel(Parallel value) {
        this.parallel = value;
    }

    /**
     * Gets the value of the splittingDistance property.
     * 
     */
    public String getSplittingDistance() {
        return splittingDistance;
    }

    /**
     * Sets the value of the splittingDistance property.
     * 
     */
    public void setSplittingDistance(String value) {
        this.splittingDistance = value;
    }

    /**
     * Gets the value of the segmentGuideStar property.
     * 
     */
    public JaxbSimpleSRType getSegmentGuideStar() {
        return segmentGuideStar;
    }

    /**
     * Sets the value of the segmentGuideStar property.
     * 
     */
    public void setSegmentGuideStar(JaxbSimpleSRType value) {
        this.segmentGuideStar = value;
    }

    /**
     * Gets the value of the splittingDuration property.
     * 
     */
    public String getSplittingDuration() {
        return splittingDuration;
    }

    /**
     * Sets the value of the splittingDuration property.
     * 
     */
    public void setSplittingDuration(String value) {
        this.splittingDuration = value;
    }

    /**
     * Gets the value of the realtime property.
     * 
     */
    public JaxbSimpleSRType getRealtime() {
        return realtime;
    }

    /**
     * Sets the value of the realtime property.
     * 
     */
    public void setRealtime(JaxbSimpleSRType value) {
        this.realtime = value;
    }

    /**
     * Gets the value of the onHold property.
     * 
     */
    public String getOnHold() {
        return onHold;
    }

    /**
     * Sets the value of the onHold property.
     * 
     */
    public void setOnHold(String value) {
        this.onHold = value;
    }

    /**
     * Gets the value of the sequenceVisits property.
     * 
     */
    public JaxbSimpleSRType getSequenceVisits() {
        return sequenceVisits;
    }

    /**
     * Sets the value of the sequenceVisits property.
     * 
     */
    public void setSequenceVisits(JaxbSimpleSRType value) {
        this.sequenceVisits = value;
    }

    /**
     * Gets the value of the guideStarID property.
     * 
     */
    public JaxbGuideStarIDType getGuideStarID() {
        return guideStarID;
    }

    /**
     * Sets the value of the guideStarID property.
     * 
     */
    public void setGuideStarID(JaxbGuideStarIDType value) {
        this.guideStarID = value;
    }

    /**
     * Gets the value of the guideStarLimits property.
     * 
     */
    public JaxbGuideStarLimitsType getGuideStarLimits() {
        return guideStarLimits;
    }

    /**
     * Sets the value of the guideStarLimits property.
     * 
     */
    public void setGuideStarLimits(JaxbGuideStarLimitsType value) {
        this.guideStarLimits = value;
    }

    /**
     * Gets the value of the targetOfOpportunity property.
     * 
     */
    public JaxbTargetOfOpportunityType getTargetOfOpportunity() {
        return targetOfOpportunity;
    }

    /**
     * Sets the value of the targetOfOpportunity property.
     * 
     */
    public void setTargetOfOpportunity(JaxbTargetOfOpportunityType value) {
        this.targetOfOpportunity = value;
    }

    /**
     * Gets the value of the backgroundLimited property.
     * 
     */
    public String getBackgroundLimited() {
        return backgroundLimited;
    }

    /**
     * Sets the value of the backgroundLimited property.
     * 
     */
    public void setBackgroundLimited(String value) {
        this.backgroundLimited = value;
    }

    /**
     * Gets the value of the groupVisitsWithin property.
     * 
     */
    public JaxbGroupVisitsRequirementType getGroupVisitsWithin() {
        return groupVisitsWithin;
    }

    /**
     * Sets the value of the groupVisitsWithin property.
     * 
     */
    public void setGroupVisitsWithin(JaxbGroupVisitsRequirementType value) {
        this.groupVisitsWithin = value;
    }

    /**
     * Gets the value of the samePAVisits property.
     * 
     */
    public JaxbSimpleSRType getSamePAVisits() {
        return samePAVisits;
    }

    /**
     * Sets the value of the samePAVisits property.
     * 
     */
    public void setSamePAVisits(JaxbSimpleSRType value) {
        this.samePAVisits = value;
    }

    /**
     * Gets the value of the required property.
     * 
     */
    public JaxbSimpleSRType getRequired() {
        return required;
    }

    /**
     * Sets the value of the required property.
     * 
     */
    public void setRequired(JaxbSimpleSRType value) {
        this.required = value;
    }

    /**
     * Gets the value of the wavefrontSensing property.
     * 
     */
    public String getWavefrontSensing() {
        return wavefrontSensing;
    }

    /**
     * Sets the value of the wavefrontSensing property.
     * 
     */
    public void setWavefrontSensing(String value) {
        this.wavefrontSensing = value;
    }

    /**
     * Gets the value of the timeSeriesObservation property.
     * 
     */
    public JaxbSimpleSRType getTimeSeriesObservation() {
        return timeSeriesObservation;
    }

    /**
     * Sets the value of the timeSeriesObservation property.
     * 
     */
    public void setTimeSeriesObservation(JaxbSimpleSRType value) {
        this.timeSeriesObservation = value;
    }

    /**
     * Gets the value of the specialCommanding property.
     * 
     */
    public String getSpecialCommanding() {
        return specialCommanding;
    }

    /**
     * Sets the value of the specialCommanding property.
     * 
     */
    public void setSpecialCommanding(String value) {
        this.specialCommanding = value;
    }

    /**
     * Gets the value of the momentumUnload property.
     * 
     */
    public JaxbMomentumUnloadType getMomentumUnload() {
        return momentumUnload;
    }

    /**
     * Sets the value of the momentumUnload property.
     * 
     */
    public void setMomentumUnload(JaxbMomentumUnloadType value) {
        this.momentumUnload = value;
    }

    /**
     * Gets the value of the fiducialPointOverride property.
     * 
     */
    public String getFiducialPointOverride() {
        return fiducialPointOverride;
    }

    /**
     * Sets the value of the fiducialPointOverride property.
     * 
     */
    public void setFiducialPointOverride(String value) {
        this.fiducialPointOverride = value;
    }

    /**
     * Gets the value of the dmsPriority property.
     * 
     */
    public String getDmsPriority() {
        return dmsPriority;
    }

    /**
     * Sets the value of the dmsPriority property.
     * 
     */
    public void setDmsPriority(String value) {
        this.dmsPriority = value;
    }

    /**
     * Gets the value of the exposeOnly property.
     * 
     */
    public JaxbSimpleSRType getExposeOnly() {
        return exposeOnly;
    }

    /**
     * Sets the value of the exposeOnly property.
     * 
     */
    public void setExposeOnly(JaxbSimpleSRType value) {
        this.exposeOnly = value;
    }

    /**
     * Gets the value of the oteTemperatureMonitoring property.
     * 
     */
    public JaxbSimpleSRType getOteTemperatureMonitoring() {
        return oteTemperatureMonitoring;
    }

    /**
     * Sets the value of the oteTemperatureMonitoring property.
     * 
     */
    public void setOteTemperatureMonitoring(JaxbSimpleSRType value) {
        this.oteTemperatureMonitoring = value;
    }

    /**
     * Gets the value of the maxReferenceStars property.
     * 
     */
    public String getMaxReferenceStars() {
        return maxReferenceStars;
    }

    /**
     * Sets the value of the maxReferenceStars property.
     * 
     */
    public void setMaxReferenceStars(String value) {
        this.maxReferenceStars = value;
    }

    /**
     * Gets the value of the performGsIdAfterMam property.
     * 
     */
    public JaxbSimpleSRType getPerformGsIdAfterMam() {
        return performGsIdAfterMam;
    }

    /**
     * Sets the value of the performGsIdAfterMam property.
     * 
     */
    public void setPerformGsIdAfterMam(JaxbSimpleSRType value) {
        this.performGsIdAfterMam = value;
    }

    /**
     * Gets the value of the persistenceRisk property.
     * 
     */
    public JaxbSimpleSRType getPersistenceRisk() {
        return persistenceRisk;
    }

    /**
     * Sets the value of the persistenceRisk property.
     * 
     */
    public void setPersistenceRisk(JaxbSimpleSRType value) {
        this.persistenceRisk = value;
    }

    /**
     * Gets the value of the persistenceSensitive property.
     * 
     */
    public JaxbSimpleSRType getPersistenceSensitive() {
        return persistenceSensitive;
    }

    /**
     * Sets the value of the persistenceSensitive property.
     * 
     */
    public void setPersistenceSensitive(JaxbSimpleSRType value) {
        this.persistenceSensitive = value;
    }

    public String getMovingTargetShadow() {
        return this.movingTargetShadow;
    }

    public void setMovingTargetShadow(final String value) {
        this.movingTargetShadow = value;
    }

    // This is a static nested class, so JAXB can instantiate it without an enclosing instance.
    // Both values are optional and may be null independently of each other.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Offset {

        /**
         * Attribute names are case-sensitive, so the XML must spell Xvalue and Yvalue exactly.
         */
        @XmlAttribute(name = "Xvalue")
        protected String xvalue;
        @XmlAttribute(name = "Yvalue")
        protected String yvalue;

        /**
         * Gets the value of the xvalue property.
         * 
         */
        public String getXvalue() {
            return xvalue;
        }

        /**
         * Sets the value of the xvalue property.
         * 
         */
        public void setXvalue(String value) {
            this.xvalue = value;
        }

        /**
         * Gets the value of the yvalue property.
         * 
         */
        public String getYvalue() {
            return yvalue;
        }

        /**
         * Sets the value of the yvalue property.
         * 
         */
        public void setYvalue(String value) {
            this.yvalue = value;
        }

    }

    // The iteration counts and the separation are strings. No numeric parsing happens here, and
    // nothing checks that the minimum does not exceed the maximum.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Parallel {

        @XmlAttribute(name = "MinIterations")
        protected String minIterations;
        @XmlAttribute(name = "MaxIterations")
        protected String maxIterations;
        @XmlAttribute(name = "MinSeparation")
        protected String minSeparation;
        /**
         * SlewOnly and Implicit are Boolean wrappers: null when absent, and unboxing null throws
         * NullPointerException. JavaBeans introspection treats an is-prefixed getter as a property
         * only for primitive boolean, but JAXB is unaffected because it binds the fields.
         */
        @XmlAttribute(name = "SlewOnly")
        protected Boolean slewOnly;
        @XmlAttribute(name = "Implicit")
        protected Boolean implicit;

        /**
         * Gets the value of the minIterations property.
         * 
         */
        public String getMinIterations() {
            return minIterations;
        }

        /**
         * Sets the value of the minIterations property.
         * 
         */
        public void setMinIterations(String value) {
            this.minIterations = value;
        }

        /**
         * Gets the value of the maxIterations property.
         * 
         */
        public String getMaxIterations() {
            return maxIterations;
        }

        /**
         * Sets the value of the maxIterations property.
         * 
         */
        public void setMaxIterations(String value) {
            this.maxIterations = value;
        }

        /**
         * Gets the value of the minSeparation property.
         * 
         */
        public String getMinSeparation() {
            return minSeparation;
        }

        /**
         * Sets the value of the minSeparation property.
         * 
         */
        public void setMinSeparation(String value) {
            this.minSeparation = value;
        }

        /**
         * Gets the value of the slewOnly property.
         * 
         */
        public Boolean isSlewOnly() {
            return slewOnly;
        }

        /**
         * Sets the value of the slewOnly property.
         * 
         */
        public void setSlewOnly(Boolean value) {
            this.slewOnly = value;
        }

        /**
         * Gets the value of the implicit property.
         * 
         */
        public Boolean isImplicit() {
            return implicit;
        }

        /**
         * Sets the value of the implicit property.
         * 
         */
        public void setImplicit(Boolean value) {
            this.implicit = value;
        }

    }

    // All four attributes are optional strings. Nothing here requires Period when a phase range is
    // given, or checks that PhaseStart lies before PhaseEnd.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class PeriodZeroPhase {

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
         */
        public String getZeroPhase() {
            return zeroPhase;
        }

        /**
         * Sets the value of the zeroPhase property.
         * 
         */
        public void setZeroPhase(String value) {
            this.zeroPhase = value;
        }

        /**
         * Gets the value of the period property.
         * 
         */
        public String getPeriod() {
            return period;
        }

        /**
         * Sets the value of the period property.
         * 
         */
        public void setPeriod(String value) {
            this.period = value;
        }

        /**
         * Gets the value of the phaseStart property.
         * 
         */
        public String getPhaseStart() {
            return phaseStart;
        }

        /**
         * Sets the value of the phaseStart property.
         * 
         */
        public void setPhaseStart(String value) {
            this.phaseStart = value;
        }

        /**
         * Gets the value of the phaseEnd property.
         * 
         */
        public String getPhaseEnd() {
            return phaseEnd;
        }

        /**
         * Sets the value of the phaseEnd property.
         * 
         */
        public void setPhaseEnd(String value) {
            this.phaseEnd = value;
        }

    }

    public JaxbSpecialRequirementsType.ParallelExcludePointing getParallelExcludePointing() {
        return parallelExcludePointing;
    }

    public void setParallelExcludePointing(JaxbSpecialRequirementsType.ParallelExcludePointing value) {
        this.parallelExcludePointing = value;
    }

    public JaxbSpecialRequirementsType.ParallelIncludePointing getParallelIncludePointing() {
        return parallelIncludePointing;
    }

    public void setParallelIncludePointing(JaxbSpecialRequirementsType.ParallelIncludePointing value) {
        this.parallelIncludePointing = value;
    }

    // The sky regions a parallel pointing may not fall in, one Regions element each.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"regions"})
    public static class ParallelExcludePointing {

        @XmlElement(name = "Regions")
        protected List<String> regions;

        public List<String> getRegions() {
            if (regions == null) {
                regions = new ArrayList<>();
            }
            return this.regions;
        }

    }

    // The sky regions a parallel pointing must fall in, one Regions element each.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"regions"})
    public static class ParallelIncludePointing {

        @XmlElement(name = "Regions")
        protected List<String> regions;

        public List<String> getRegions() {
            if (regions == null) {
                regions = new ArrayList<>();
            }
            return this.regions;
        }

    }

}
