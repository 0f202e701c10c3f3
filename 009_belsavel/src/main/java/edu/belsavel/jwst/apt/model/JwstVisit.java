/*
 * Models one visit of a JWST observation in the proposal document tree: a visit number, the
 * visit's science pointings (each carrying its own parallel pointings), and a set of CoSI-derived
 * fields for status, execution time and angle, data volume, data excess, parallel visit groups and
 * the duration after the first SAM. Most queries climb to the parent JwstObservation and its
 * template and special requirements, and fall back to null, empty or default values when the visit
 * has no parent. Pointing views are built in layers: the stored science pointings, then a setup
 * pointing and interleaved target-acquisition pointings, then each pointing's parallel pointings.
 * Diagnostics come from Propagator constraints registered in the constructor and from methods
 * annotated @CosiConstraint, using thresholds read once from PrdManager when the class loads.
 * Visit-planner results, MAZ usage and usable guide star duration are pushed in through setters
 * and read back by the diagnostics and by the GUI.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Ordering;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.jwst.PureParallelSlotServer;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.GuideStar;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.apt.model.toolinterfaces.VisitMarker;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpSchedulableWindow;
import edu.belsavel.apt.utilities.AngleRange;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.PcgFactory;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.AfterDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.BackgroundLimitedRequirement;
import edu.belsavel.jwst.apt.model.requirements.BeforeDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.BetweenRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstMovingTarget;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriGratingWheelTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsExpSpec;
import edu.belsavel.jwst.apt.model.template.miri.MiriMultiDetectorExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.sc.StationKeepingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstVisitFormBuilder;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.pcg.PcgException;
import edu.belsavel.pcg.PcgNetworkClient;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import edu.belsavel.pcg.model.PCGCircularRegion;
import edu.belsavel.pcg.model.PCGInstrument;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.pcg.model.PCGPointing;
import edu.belsavel.pcg.model.PCGPointingList;
import edu.belsavel.pcg.model.PCGStar;
import edu.belsavel.pcg.model.PCGStarList;
import edu.belsavel.pcg.model.PCGVisit;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.ToolData;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedValue;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.ArrayUtils;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class JwstVisit extends AbstractTinaDocumentElement implements VisitMarker {

    /**
     * Data-excess thresholds in MB, read from PrdManager in the static initializer;
     * ensureDataVolumeExcessDiagnostic raises a diagnostic only for the highest of the three that
     * the excess passes.
     */
    public static final int DATA_EXCESS_LOWER_MB;
    public static final int DATA_EXCESS_MIDDLE_MB;
    public static final int DATA_EXCESS_UPPER_MB;

    /**
     * Taken from PrdManager at class load; a slew-only parallel visit whose scheduling duration
     * reaches this value gets an error from cosiSlewParallelDiagnostic.
     */
    private static final int WORST_CASE_SLEW_DURATION;
    /**
     * Multiplied by the downlink duration in the fDataExcess calculator to give the data allowance
     * that is subtracted from the visit's data volume.
     */
    private static final double SUSTAINABLE_DOWNLINK_RATE;
    /**
     * Limit for COARSE-mode visits on the time after the first SAM, checked by the first
     * constraint in addDiagnosticConstraints.
     */
    public static final int MAX_COARSE_POST_SAM_DURATION;

    /**
     * Comes from the system property maz.threshold, defaulting to 0.7; needsMazWarning compares
     * the visit's MAZ usage fraction against it with a strict greater-than.
     */
    private static final double MAZ_USAGE_THRESHOLD;

    /**
     * Visit number, a constrained field given the bounds 1 and 999; it is written only through
     * setIndexNumber and read back by getNumber.
     */
    private final CosiConstrainedInt number = new CosiConstrainedInt(this, "Number", true, 1, 999);

    // Contains all science pointings; parallel pointings are attached to their respective ones.
    // Use #getSciencePointingsWithoutParallels() to retrieve top-level pointings, or
    // #getAllPointingsWithoutParallels() to retrieve all pointings of every type,
    // or #getAllPointings() for all of the same and all coordinated parallel pointings.
    private final CosiList<JwstPointing> pointings = CosiList.vector();

    // Distinct exposures of all pointings, kept in pointing order.
    private final List<JwstExposureSpecification> fExposures = new ArrayList<>();

    /**
     * Starts as null; isSmartAccountingUpToDate treats null as out of date unless the visit is of
     * a kind that needs no slew value.
     */
    private final CosiInt smartAccountingSlew = CosiInt.make((Integer)null);

    // Overrides the visit status; takes precedence over the live status.
    private final CosiObject<StatusServer.JwstVisitStatus> fOverrideStatus = new CosiObject<>();

    // Dynamic properties
    private final TinaCosiDerivedField<StatusServer.JwstVisitStatus> fStatus =
            new TinaCosiDerivedField<>(this, STATUS, null, new VisitStatusCalculator());
    /**
     * Both execution fields are recalculated from the proposal's live visit execution record,
     * looked up by getVisitId.
     */
    private final TinaCosiDerivedField<Date> fExecutionTime =
            new TinaCosiDerivedField<>(this, EXECUTION, null, new VisitExecutionTimeCalculator());
    private final TinaCosiDerivedField<Double> fExecutionAngle =
            new TinaCosiDerivedField<>(this, EXECUTION_V3PA, null, new VisitExecutionAngleCalculator());
    /**
     * Defaults to schedulable until the visit planner calls setSchedulable; needsMazWarning only
     * fires for schedulable visits.
     */
    private final CosiBoolean fIsSchedulable = CosiBoolean.make(true);
    /**
     * Stays null until the planner sets it, which getMaximumSchedulingWindowDuration turns into an
     * empty Optional.
     */
    private final CosiObject<Long> fMaximumSchedulingWindowDuration = new CosiObject<>();
    private final CosiObject<List<VpSchedulableWindow>> fSchedulableWindows = new CosiObject<>();
    /**
     * Field-of-regard windows set by the planner; they are read back through
     * getTotalAbsoluteSuitability.
     */
    private final CosiObject<List<VpSchedulableWindow>> fFieldOfRegardWindows = new CosiObject<>();
    /**
     * Replaced as a whole by setSchedulableAngles and handed out only as an unmodifiable view.
     */
    private final List<OrientRange> fSchedulableAngles = CosiList.arrayList();

    /**
     * Two timing models: getDuration and most calculations use fTimings, while getPcgDuration uses
     * the separate PCG timings.
     */
    protected final JwstVisitTimings fTimings = new JwstVisitTimings(this);
    protected final JwstVisitTimings fPcgTimings = new PcgVisitTimings(this);

    private static final String NUMBER = "Number";
    public static final String TYPE_NAME = "Visit";
    public static final String DATA_VOLUME = "Data Volume";
    public static final String DATA_EXCESS = "Data Excess";
    public static final String MAZ_USAGE = "Meteoroid Avoidance Zone Usage";
    public static final String USABLE_GUIDE_STAR_DURATION = "Usable Guide Star Duration";

    /**
     * Recomputed by cosiCrowdedField whenever the PCS mode or target changes.
     */
    private final CosiBoolean fCrowdedField = new CosiBoolean(false);

    /**
     * Starts at zero and is recalculated through calculateDataVolumeMB, which applies the
     * corrections to the summed pointing data volume.
     */
    private final TinaCosiDerivedField<Double> fDataVolume =
            new TinaCosiDerivedField<>(this, DATA_VOLUME, (double)0, this::calculateDataVolumeMB);

    /**
     * Assigned in the constructor because their calculators call instance methods on this visit.
     */
    private final TinaCosiDerivedValue<Integer> fParallelVisitGroups;
    private final TinaCosiDerivedValue<Integer> fDurationAfterFirstSam;
    private final TinaCosiDerivedField<Double> fDataExcess;

    /**
     * Fraction between 0 and 1, shown with two decimals and read-only in the GUI; its value is
     * loaded from the observation by cosiLoadValues.
     */
    private final CosiConstrainedDouble fMazUsage;

    private final TinaCosiDuration fUsableGuideStarDuration;

    /**
     * Filled by the second static block; stays null if the icon cannot be loaded.
     */
    public static ImageIcon ICON = null;

    /**
     * Orders visits by observation number, then visit number, both with nulls first, then by
     * hierarchy order as the tiebreak; for example 3:1 sorts before 3:2, which sorts before 4:1. A
     * null visit sorts before any visit.
     */
    public final static Comparator<JwstVisit> COMPARE_BY_NUMBER = (v1, v2) -> {
        if (v1 == v2) return 0;
        if (v1 == null) return -1;
        if (v2 == null) return 1;

        final JwstObservation o1 = v1.getObservation();
        final JwstObservation o2 = v2.getObservation();
        final Integer o1num = o1 == null ? null : o1.getNumber();
        final Integer o2num = o2 == null ? null : o2.getNumber();

        return ComparisonChain.start()
                .compare(o1num, o2num, Ordering.natural().nullsFirst())
                .compare(v1.getNumber(), v2.getNumber(), Ordering.natural().nullsFirst())
                .compare(v1, v2, COMPARE_BY_HIERARCHY_ORDER)
                .result();
    };

    /**
     * Upper bound checked by the TOO_MANY_COORD_PAR_VISIT_GROUPS constraint for coordinated
     * parallels.
     */
    public static final int MAX_PARALLEL_VISIT_GROUPS = 99;

    public static final String STATUS = "Status";

    public static final String EXECUTION = "Execution Time";
    public static final String EXECUTION_V3PA = "Execution V3PA";

    public static final String GENERIC_TARGET = "Generic Target";
    public static final String EXTERNAL_TARGET = "External Target";
    public static final String VISIT_TYPE = "Visit Type";

    /**
     * FSM_THRESHOLD is the per-axis FGS limit in arcseconds; FSM_OFFSET_DISTANCE is the diagonal
     * of a square whose side is the FSM distance in radians, that is the distance times the square
     * root of two (a side of 1 gives about 1.414).
     */
    private static final double FSM_THRESHOLD = JwstVisitTimings.FSM_DISTANCE.inArcsecs();
    private static final double FSM_OFFSET_DISTANCE = Math.sqrt(2 * Math.pow(JwstVisitTimings.FSM_DISTANCE.inRadians(), 2));

    /**
     * Only the status field is subject to change checking.
     */
    public static final Set<String> CHANGE_CHECKED_FIELDS = Set.of(
        STATUS
    );


    // Timing-related fields
    public static final Set<String> TIMING_FIELDS = Set.of(
            // MAZ
            MAZ_USAGE,
            // Data Volume
            DATA_VOLUME,
            DATA_EXCESS,
            // Execution Time
            EXECUTION,
            EXECUTION_V3PA,
            // Guide star duration
            USABLE_GUIDE_STAR_DURATION,
            // Visit Timings
            "Science",
            "Instrument Overheads",
            "Slew",
            "Observatory Overheads",
            "Direct Scheduling Overheads",
            "Total Charged",
            "Scheduling Duration"
    );

    /**
     * Categories returned by getVisitType, which picks one by walking the template and special
     * requirements of the observation.
     */
    public enum VisitType {
        PRIME_TARGETED_FIXED,
        PRIME_TARGETED_MOVING,
        GENERIC,
        PRIME_UNTARGETED,
        PRIME_STATION_KEEPING,
        PRIME_WFSC_CONTROL_ONLY,
        PRIME_WFSC_ROUTINE,
        PRIME_WFSC_SENSING_ONLY,
        PRIME_WFSC_SENSING_CONTROL,
        PARALLEL_PURE,
        PARALLEL_EXTERNAL_CALIBRATION,
        PARALLEL_DARK_CALIBRATION,
        PARALLEL_SLEW_CALIBRATION;
    }

    static {
        // Registers the form builder so the GUI can build this element's form, then reads the PRD
        // thresholds once; PrdManager has to be usable when the class loads.
        FormFactory.registerFormBuilder(JwstVisit.class, new JwstVisitFormBuilder<>());

        DATA_EXCESS_LOWER_MB = PrdManager.getInstance().getDataVolumeExcessLowerThreshold();
        DATA_EXCESS_MIDDLE_MB = PrdManager.getInstance().getDataVolumeExcessMiddleThreshold();
        DATA_EXCESS_UPPER_MB = PrdManager.getInstance().getDataVolumeExcessUpperThreshold();

        WORST_CASE_SLEW_DURATION = PrdManager.getInstance().getWorstCaseSlewDuration();
        SUSTAINABLE_DOWNLINK_RATE = PrdManager.getInstance().getSustainableDataDownlinkRate();
        MAX_COARSE_POST_SAM_DURATION = PrdManager.getInstance().getMaxCoarsePostSamDuration();

        // A maz.threshold value that is not a number makes parseDouble throw, which fails class
        // initialization.
        MAZ_USAGE_THRESHOLD = Double.parseDouble(System.getProperty("maz.threshold", "0.7"));
    }

    static {
        try {
            // When the resource cannot be found getResource yields null, and the resulting
            // exception from the icon constructor is caught here, leaving ICON null.
            ICON = new ImageIcon(JwstVisit.class.getResource("/resources/images/JwstVisitIcon.gif"));
        } catch (Exception ex) {
            System.err.println("JwstVisitIcon.gif not found.  Continuing.");
        }
    }

    // Create a new JwstVisit with all default values.  The JwstVisitFormBuilder will generate the GUI controls.
    public JwstVisit() {
        super();

        // Help text is attached before the properties are registered so the form shows it.
        fDataVolume.setHelpInfo(JwstHelpInfo.VISIT_DATA);

        fParallelVisitGroups = new TinaCosiDerivedValue<>(
                this,
                "PVG",  // internal property name
                0,
                () -> {
                    // Starts from the number of visit file groups in the timings and adds one when
                    // any NIRCam template of the observation has subarray configuration overhead;
                    // for example 3 groups plus such an overhead give 4.
                    int lPvg = this.getTimings().getNumberOfVisitFileGroups();
                    if (getObservation() != null && getObservation().getAllTemplates().stream().filter(NirCamTemplate.class::isInstance).anyMatch(t -> ((NirCamTemplate) t).computeSubarrayConfigOverhead() > 0)) {
                        ++lPvg;
                    }
                    return lPvg;
                });

        fDurationAfterFirstSam = new TinaCosiDerivedValue<>(
                this,
                "PostSamDur",  // internal property name
                0,
                () -> {
                    // Only COARSE visits report a post-SAM duration; every other mode returns 0,
                    // so the post-SAM limit check never fires for them.
                    if (getPcsMode() != PcsModeRequirement.PcsMode.COARSE) {
                        return 0;
                    }
                    return getTimings().getDurationAfterFirstSam();
                });

        fDataExcess = new TinaCosiDerivedField<>(
                this,
                DATA_EXCESS,
                0.0,
                () -> {
                    // Pure-parallel visits use the combined prime plus attached-parallel volume;
                    // others use this visit's own corrected volume. For example 500 MB against a
                    // rate of 10 times a downlink duration of 40 gives an allowance of 400 and an
                    // excess of 100.
                    double lDataVolume = isPureParallel() ? getPureParallelDataVolumeMB() : getDataVolumeMB();
                    double lDownlinkDuration = getDownlinkDuration();
                    double lDownlinkAllocation = SUSTAINABLE_DOWNLINK_RATE * lDownlinkDuration;
                    return lDataVolume - lDownlinkAllocation;
                });
        fDataExcess.setHelpInfo(JwstHelpInfo.VISIT_EXCESS);

        // Bounded between 0 and 1 and formatted with two decimals; both this field and the guide
        // star duration are display-only and set from outside.
        fMazUsage = new CosiConstrainedDouble(this, MAZ_USAGE, false, 0.0, 1.0, new DecimalFormat("0.00"));
        fUsableGuideStarDuration = new TinaCosiDuration(this, USABLE_GUIDE_STAR_DURATION, false, null, null);

        fMazUsage.setStorageScale(3);
        fMazUsage.setHelpInfo(JwstHelpInfo.PROP_MAZ);
        fMazUsage.setEditable(false);
        fUsableGuideStarDuration.setEditable(false);
        fUsableGuideStarDuration.setHelpInfo(JwstHelpInfo.USABLE_GUIDE_STAR_DURATION);

        // Field order is base status fields, then visit timing fields, then data and MAZ fields;
        // getFieldsForDiff starts from this same array.
        setProperties(ArrayUtils.addArrays(
                // Base visit properties
                new TinaField[]{fStatus, fExecutionTime, fExecutionAngle},
                // Visit timing properties
                fTimings.getVisitTimingProperties(),
                // Others
                new TinaField[]{
                        fDataVolume,
                        fDataExcess,
                        fMazUsage,
                        fUsableGuideStarDuration
                }
        ));

        // Constraints are registered only after every derived field is assigned, since their
        // checks read those fields; CoSI initialization then runs last.
        addDiagnosticConstraints();
        Cosi.completeInitialization(this, JwstVisit.class);
    }

    //
    // Properties
    //

    public Integer getNumber() {
        // Returns the boxed value; callers such as isMtShadowVisit and
        // getPureParallelMatchedPrimeVisit guard against null.
        return (Integer) number.get();
    }

    @Override
    public int setIndexNumber(int iNumber) {
        // Writes the constrained number and both index numbers, then returns the next number so a
        // caller can number visits in a row; setIndexNumber(5) returns 6.
        number.set(iNumber);
        fIndexNumber = iNumber;
        fFinalIndexNumber = iNumber;
        return ++iNumber;
    }

    /**
     * Same as setIndexNumber: sets the visit number and returns the next one.
     */
    public int setNumber(int iNumber) {
        return setIndexNumber(iNumber);
    }

    /**
     * Background data is kept on the parent observation keyed by visit number, so the parent has
     * to be a JwstObservation; with no parent the call dereferences null.
     */
    public void setBackgroundNoiseData(List<PCGBackgroundNoiseData> iBackgroundNoiseData) {
        ((JwstObservation) getParent()).putBackgroundData(getNumber(), iBackgroundNoiseData);
    }

    public List<PCGBackgroundNoiseData> getBackgroundNoiseData() {
        return ((JwstObservation) getParent()).getBackgroundData(getNumber());
    }


    //
    // Smart accounting
    //

    public Integer getSmartAccountingSlew() {
        return (Integer) smartAccountingSlew.get();
    }

    public void setSmartAccountingSlew(Integer slew) {
        smartAccountingSlew.set(slew);
    }

    public boolean isSmartAccountingUpToDate() {
        // Up to date when a slew value is known, or when the visit needs none: untargeted,
        // solar-system or generic target, or station keeping.
        return getSmartAccountingSlew() != null
                || !(isPointed())
                || getTarget() instanceof SolarSystemTarget
                || getTarget() instanceof GenericTarget
                || getVisitType() == VisitType.PRIME_STATION_KEEPING;
    }

    //
    // Charging
    //
    public boolean isChargedVisit() {
        // Every status except WITHDRAWN, including an unknown null status, counts as charged.
        return getStatus() != StatusServer.JwstVisitStatus.WITHDRAWN;
    }

    //
    // PCG
    //
    @Override
    public JwstProposalSpecification getTinaDocument() {
        // Overrides TinaDocumentElement to restrict the returned value to JwstProposalSpecification
        final TinaDocument lTD = super.getTinaDocument();
        // The assertion documents that the owning document, when present, is always a
        // JwstProposalSpecification.
        assert (lTD == null) || (lTD instanceof JwstProposalSpecification);
        return (JwstProposalSpecification) lTD;
    }

    public Project getOss() {
        // Detached visits fall back to the default JwstCompatibility.OSS project.
        return Optional.ofNullable(getTinaDocument()).map(JwstProposalSpecification::getOss).orElse(JwstCompatibility.OSS);
    }

    public String getVisitId() {
        Integer lPropID = null;
        if (getTinaDocument() != null) {
            final Integer lPropIDObject = getTinaDocument().getProposalIDAsInteger();
            if (lPropIDObject != null) lPropID = lPropIDObject;
        }
        // A proposal without an ID and a detached visit both use 0 so the ID can still be
        // formatted.
        if (lPropID == null) lPropID = 0;

        Integer lObsId = null;
        if (getObservation() != null) {
            lObsId = getObservation().getNumber();
        }
        if (lObsId == null) lObsId = 0;

        // Zero-padded to five, three and three digits: proposal 1234, observation 7, visit 2 gives
        // "01234007002"; widths are minimums, so a longer number is printed in full.
        return String.format("%05d%03d%03d", lPropID, lObsId, getNumber());
    }

    //
    // TinaDocumentElement
    //

    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    public Element getDomElement() {
        // This element has no DOM form; the call always throws.
        throw new UnsupportedOperationException();
    }

    //
    // Special Properties
    //

    public StatusServer.JwstVisitStatus getStatus() {
        return fStatus.get();
    }

    public Date getExecutionTime() {
        return fExecutionTime.get();
    }

    public Double getExecutionAngle() {
        return fExecutionAngle.get();
    }

    //
    // Accessors
    //

    public JwstObservation getObservation() {
        TinaDocumentElement visitParent = getParent();
        // A parent that is not an observation is rejected with IllegalStateException; a null
        // parent yields null, which most methods treat as a detached visit.
        if (visitParent != null && !(visitParent instanceof JwstObservation)) {
            throw new IllegalStateException(String.format("Parent of JwstVisit '%s' is not an instance of JwstObservation", getNumber()));
        }
        return (JwstObservation) visitParent;
    }

    @Override
    public boolean isEditable() {
        final StatusServer.JwstVisitStatus lStatus = getStatus();
        // A detached visit or one without a slot group gets UNKNOWN here, so only the change
        // checker decides.
        final StatusServer.JwstVisitStatus lSlotGroupStatus =
                Optional.ofNullable(getObservation())
                        .map(JwstObservation::getPureParallelSlotGroup)
                        .map(PureParallelSlotGroup::getStatus)
                        .orElse(StatusServer.JwstVisitStatus.UNKNOWN);
        // A flight-ready visit whose pure-parallel slot group is RESERVED is locked; otherwise the
        // change checker's allowance for the current status decides.
        if (lSlotGroupStatus.equals(StatusServer.JwstVisitStatus.RESERVED) && lStatus.equals(StatusServer.JwstVisitStatus.FLIGHT_READY)) {
            return false;
        }
        return JwstChangeChecker.getChangeAllowance(lStatus).isAllowed();
    }

    public JwstTemplate getTemplate() {
        if (getObservation() != null) {
            return getObservation().getTemplate();
        }
        return null;
    }

    public NirSpecInstrument.NirSpecReadoutPatternMode getNIRSpecReadoutMode() {
        // Reduces to the last NIRSpec readout pattern in all-pointings order, keeping the second
        // of each pair, and returns its mode; null when no exposure has a NIRSpec pattern.
        return getAllPointings().stream()
                .map(JwstPointing::getExposure)
                .map(JwstExposureSpecification::getReadoutPattern)
                .filter(NirSpecInstrument.NirSpecReadoutPattern.class::isInstance)
                .map(NirSpecInstrument.NirSpecReadoutPattern.class::cast)
                .reduce((first, second) -> second)
                .map(NirSpecInstrument.NirSpecReadoutPattern::getMode)
                .orElse(null);
    }

    //
    // Pointings
    //

    protected void setPointings(List<JwstPointing> iPointings) {
        // A null list leaves both the pointings and the exposure list untouched.
        if (iPointings != null) {
            pointings.clearAndAddAll(iPointings);

            // The exposure list is rebuilt from all pointings, including setup, acquisition and
            // parallels, distinct in first-seen order; allMiriSubarraysEndFull relies on this
            // order.
            fExposures.clear();
            getAllPointings().stream()
                    .map(JwstPointing::getExposure)
                    .distinct()
                    .forEach(fExposures::add);
        }
    }

    /**
     * @return only the pointings stored directly in the Visit, excluding all parallel pointings. If you are interested in
     *      parallel pointings, you must explicitly ask for the type of parallel pointings you want by using one of these
     *      methods:<br/><br/>
     *      {@link #getAllPointings()}<br/>
     *      {@link #getAllPointingsWithoutParallels()}<br/>
     *      {@link #getSciencePointingsWithoutParallels()}<br/>
     *      {@link #getSciencePointingsWithParallels()}
     */
    public final List<JwstPointing> getSciencePointingsWithoutParallels() {
        // A fresh copy on every call, so editing the returned list does not change the visit.
        return new ArrayList<>(pointings);
    }

    public final List<JwstPointing> getAllPointingsWithoutParallels() {
        final List<JwstPointing> lPointings = new ArrayList<>();
        // The setup pointing, when there is one, always comes first, ahead of acquisition and
        // science pointings.
        getSetupPointing().ifPresent(lPointings::add);

        // If we have target acq, we interleave the pointings
        if (getTemplate() instanceof TargetAcqTemplate) {
            final TargetAcqTemplate lAcqTemplate = (TargetAcqTemplate) getTemplate();
            // The acquisition template decides how acquisition pointings are interleaved with the
            // science pointings.
            lPointings.addAll(lAcqTemplate.interleaveAcqAndSciencePointings(getSciencePointingsWithoutParallels()));
        } else {
            lPointings.addAll(getSciencePointingsWithoutParallels());
        }
        return lPointings;
    }

    private Optional<JwstPointing> getSetupPointing() {
        // Builds a new setup pointing on each call from the template's setup exposure, copying
        // position fields from the first science pointing and marking it SETUP with no visit
        // breaking; a template with a setup exposure needs at least one science pointing, since
        // that pointing is dereferenced.
        return Optional.ofNullable(getObservation())
                .map(JwstObservation::getTemplate)
                .flatMap(lTemplate -> lTemplate.<JwstExposureSpecification>getSetupExposure())
                .map(exp -> {
                   final JwstPointing sciencePointing = getFirstSciencePointing();
                   return new JwstPointing(
                           exp,
                           sciencePointing.getTargetOrderNumber(),
                           sciencePointing.getTileNumber(),
                           1,
                           sciencePointing.getDitherIndexNumber(),
                           sciencePointing.getAperture(),
                           sciencePointing.getTarget(),
                           sciencePointing.getBaseOffset(),
                           sciencePointing.getDitherOffset(),
                           JwstPointing.VisitBreakingLevel.NONE,
                           JwstPointing.PointingType.SETUP);
                });
    }

    /**
     * @return all pointings directly in the visit, including parallel pointings
     */
    public final List<JwstPointing> getAllPointings() {
        // Each pointing is followed directly by its parallel pointings, for example setup, science
        // 1, its parallels, science 2, its parallels.
        return getAllPointingsWithoutParallels().stream()
                .flatMap(p -> Stream.concat(Stream.of(p), p.getParallelPointings().stream()))
                .collect(Collectors.toList());
    }

    public final List<JwstPointing> getSciencePointingsWithParallels() {
        // Needs an observation; parallel pointings are included only for coordinated-parallel
        // observations.
        if (getObservation().isCoordinatedParallel()) {
            return getSciencePointingsWithoutParallels().stream()
                    .flatMap(p -> Stream.concat(Stream.of(p), p.getParallelPointings().stream()))
                    .collect(Collectors.toList());
        }
        return getSciencePointingsWithoutParallels();
    }

    public final JwstPointing getFirstSciencePointing() {
        // Null when the visit holds no science pointings, which many PCG helpers check.
        if (getSciencePointingsWithoutParallels().size() > 0) {
            return getSciencePointingsWithoutParallels().get(0);
        }
        return null;
    }

    /**
     * Meant to be used with pureParallel Visits. Returns the pureParallel slots of the visit's pointings;
     * pointings without a slot are skipped.
     */
    public List<PureParallelSlotServer.PureParallelSlot> getPureParallelSlots() {
        // Reads only the stored science pointings and skips those with no pure-parallel slot.
        return pointings.stream()
                .map(JwstPointing::getPureParallelSlot)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    public boolean hasTargetAcq() {
        final JwstTemplate lTemplate = getTemplate();
        // False for a detached visit or one without a template.
        return lTemplate != null && lTemplate.hasTargetAcqEnabled();
    }

    public boolean hasPreciseGuiding() {
        return getObservation() != null && getObservation().hasPreciseGuiding();
    }

    public final JwstPointing getBasePointing() {
        JwstObservation lObservation = getObservation();
        // The observation picks the base pointing from this visit's science pointings; null when
        // detached.
        return lObservation != null ? lObservation.getBasePointing(getSciencePointingsWithoutParallels()) : null;
    }

    //
    // Target Acquisition
    //

    public List<JwstPointing> getTargetAcqPointings() {
        final JwstTemplate lTemplate = getTemplate();

        // Checking hasTargetAcq first ensures the template is not null before the cast; the cast
        // expects every template with acquisition enabled to be a TargetAcqTemplate.
        if (!hasTargetAcq()) {
            return Collections.emptyList();
        }

        final TargetAcqTemplate lTargetAcqTemplate = (TargetAcqTemplate) lTemplate;
        return lTargetAcqTemplate.getTargetAcqPointings(getSciencePointingsWithoutParallels());
    }

    /**
     * @return The first target acq pointing, or null if no target acquisition pointings
     */
    public JwstPointing getFirstTargetAcqPointing() {
        // Null rather than an exception when there are no acquisition pointings.
        final List<JwstPointing> lTargetAcqPointings = getTargetAcqPointings();
        return lTargetAcqPointings.isEmpty() ? null : lTargetAcqPointings.get(0);
    }

    public int getParallelVisitGroups() {
        // Reads the derived value built in the constructor: visit file groups plus one for NIRCam
        // subarray configuration overhead.
        return fParallelVisitGroups.get();
    }

    //
    // Diagnostics
    //

    protected void addDiagnosticConstraints() {
        // Coarse-pointing visits must not last longer than MAX_COARSE_POST_SAM_DURATION after the first SAM.
        Propagator.addConstraint(
            new DiagnosticConstraint(JwstDiagnosticText.COARSE_POST_SAM_MAX_DURATION_EXCEEDED, this) {
                @Override
                public boolean isDiagNeeded() {
                    // Because the derived duration is 0 for every mode except COARSE, only
                    // coarse-pointing visits can trigger this check.
                    return fDurationAfterFirstSam.get() > MAX_COARSE_POST_SAM_DURATION;
                }

                @Override
                public Object[] getDiagStringArgs() {
                    return new Object[]{fDurationAfterFirstSam.get(), MAX_COARSE_POST_SAM_DURATION};
                }
        });


        // Coordinated Parallels must not have more than 99 parallel visit groups
        Propagator.addConstraint(
            new DiagnosticConstraint(JwstDiagnosticText.TOO_MANY_COORD_PAR_VISIT_GROUPS, this) {
                @Override
                public boolean isDiagNeeded() {
                    // Only coordinated-parallel observations with a non-empty parallel template
                    // set are checked; 100 groups, for example, fires with arguments 100 and 99.
                    final JwstObservation lObs = getObservation();
                    if (lObs == null) return false;
                    if (lObs.isCoordinatedParallel() &&
                            lObs.getParallelTemplateSet() != null &&
                            !lObs.getParallelTemplateSet().isEmpty()) {
                        return getParallelVisitGroups() > MAX_PARALLEL_VISIT_GROUPS;
                    } else {
                        return false;
                    }
                }

                @Override
                public Object[] getDiagStringArgs() {
                    return new Object[]{getParallelVisitGroups(), MAX_PARALLEL_VISIT_GROUPS};
                }
            });

        Propagator.addConstraint(
            new DiagnosticConstraint(JwstDiagnosticText.BAD_FSM_OFFSET, this) {
                @Override
                public Object[] getDiagStringArgs() {
                    return new Object[]{};
                }

                @Override
                public boolean isDiagNeeded() {

                    // The FSM check runs only for fine-guiding observations with at least one
                    // science pointing, and works in two passes described below.
                    if (getObservation() == null) {
                        return false;
                    }

                    if (!PcsModeRequirement.PcsMode.FINEGUIDE.equals(getObservation().getPcsMode())) {
                        return false;
                    }
                    JwstPointing lPreviousPointing = getFirstSciencePointing();

                    if (lPreviousPointing == null) {
                        return false;
                    }

                    // First pass: look for two offsets in a row that are non-zero and shorter than
                    // the FSM offset distance; without such a pair there is no error.
                    boolean lConsecutiveFsmOffsets = false;
                    boolean lPreviousOffsetWasFsm = false;
                    for (JwstPointing lPointing : getSciencePointingsWithoutParallels()) {
                        // The first comparison is the first pointing with itself, whose zero
                        // distance leaves the flag cleared.
                        Angle lDistance = lPreviousPointing.getPointingDistance(lPointing);

                        if (!lDistance.isZero() && lDistance.inRadians() < FSM_OFFSET_DISTANCE) {

                            if (lPreviousOffsetWasFsm) {
                                // Targets are compared by reference; a second small offset that
                                // switches target is an immediate error, while the same target
                                // sends the check to the cumulative pass.
                                if (lPointing.getTarget() != lPreviousPointing.getTarget()) {
                                    return true;
                                }
                                lConsecutiveFsmOffsets = true;
                                break;
                            }

                            lPreviousOffsetWasFsm = true;
                        } else {
                            // A zero or large move breaks a run of small offsets.
                            lPreviousOffsetWasFsm = false;
                        }
                        lPreviousPointing = lPointing;
                    }

                    if (!lConsecutiveFsmOffsets) {
                        return false;
                    }

                    // Second pass: for each guider, accumulate the FGS ideal-frame offsets between
                    // successive pointings and report an error once either axis of either guider
                    // passes the threshold.
                    final CumulativeFgsOffset lFgs1CumulativeOffsets = new CumulativeFgsOffset();
                    final CumulativeFgsOffset lFgs2CumulativeOffsets = new CumulativeFgsOffset();

                    lPreviousPointing = getFirstSciencePointing();

                    for (JwstPointing lPointing : getSciencePointingsWithoutParallels()) {

                        // Null pointings are skipped and leave the previous pointing unchanged.
                        if (lPointing != null) {
                            updateFgsOffsets(FgsInstrument.FgsDetector.GUIDER1, lFgs1CumulativeOffsets, lPreviousPointing, lPointing);
                            updateFgsOffsets(FgsInstrument.FgsDetector.GUIDER2, lFgs2CumulativeOffsets, lPreviousPointing, lPointing);

                            if (lFgs1CumulativeOffsets.overThreshold() || lFgs2CumulativeOffsets.overThreshold()) {
                                return true;
                            }

                            lPreviousPointing = lPointing;
                        }
                    }

                    return false;
                }

                @Override
                public Severity getSeverity() {
                    // Reported as an error regardless of visit status; overrideSeverity may still
                    // downgrade it.
                    return Severity.ERROR;
                }

                private void updateFgsOffsets(FgsInstrument.FgsDetector iGuider, CumulativeFgsOffset iCumulativeOffset, JwstPointing iPreviousPointing, JwstPointing iPointing) {
                    // The offset helper converts the step between two pointings into the given
                    // guider's ideal-frame X and Y.
                    final Point2D.Double lFgsIdl = FgsOffsetUtilities.getFgsOffset(iGuider, iPreviousPointing, iPointing);
                    iCumulativeOffset.accumulate(lFgsIdl);
                }

                // Running X and Y sums of one guider's offsets; with a threshold T, steps of 0.6T
                // and 0.6T in X total 1.2T and exceed it.
                final class CumulativeFgsOffset {
                    private double fCumulativeFgsOffsetIdlX;
                    private double fCumulativeFgsOffsetIdlY;

                    boolean overThreshold() {
                        return (Math.abs(fCumulativeFgsOffsetIdlX) > FSM_THRESHOLD) || (Math.abs(fCumulativeFgsOffsetIdlY) > FSM_THRESHOLD);
                    }

                    void accumulate(Point2D.Double iOffset) {
                        // Any single step larger than the threshold on either axis resets both
                        // sums to zero instead of adding, so a 1.5T step starts the count over.
                        if ((Math.abs(iOffset.getX()) > FSM_THRESHOLD) || (Math.abs(iOffset.getY()) > FSM_THRESHOLD)) {
                            fCumulativeFgsOffsetIdlX = 0;
                            fCumulativeFgsOffsetIdlY = 0;
                        } else {
                            fCumulativeFgsOffsetIdlX += iOffset.getX();
                            fCumulativeFgsOffsetIdlY += iOffset.getY();
                        }
                    }
                }
            });

        Propagator.addConstraint(
            new DiagnosticConstraint(JwstDiagnosticText.VISIT_DURATION_EXCEEDS_USER_SPECIFIED_MAXIMUM, this) {
                @Override
                public Severity getSeverity() {
                    // Only a warning when the visit runs longer than the user's requested
                    // splitting duration.
                    return Severity.WARNING;
                }

                @Override
                public Object[] getDiagStringArgs() {
                    return new Object[]{getDuration(), getObservation().getReqSplittingDuration()};
                }

                @Override
                public boolean isDiagNeeded() {
                    // Fires when the observation's requested splitting duration is shorter than
                    // this visit's duration; no requested duration or no observation means no
                    // warning.
                    return Optional.ofNullable(getObservation())
                            .map(JwstObservation::getReqSplittingDuration)
                            .map(reqDuration -> reqDuration.isLessThan(JwstVisit.this.getDuration()))
                            .orElse(false);
                }
        });

        Propagator.addConstraint(
            new DiagnosticConstraint(JwstDiagnosticText.MAXIMUM_POINTING, this) {
                // Limit of 1024 science pointings; isDiagNeeded caches the count so the message
                // arguments report the value from the latest check.
                int lMaxPointings = 1024;
                int lTotalPointings;

                @Override
                public boolean isDiagNeeded() {
                    lTotalPointings = getSciencePointingsWithoutParallels().size();
                    return lTotalPointings > lMaxPointings;
                }

                @Override
                public Severity getSeverity() {
                    return Severity.ERROR;
                }

                @Override
                public Object[] getDiagStringArgs() {
                    return new Object[]{lTotalPointings, lMaxPointings};
                }
            });

    }

    //
    // Exposures
    //

    public List<JwstExposureSpecification> getExposures() {
        // The TreeSet sorts by the exposures' natural order and drops duplicates; only stored
        // science pointings are read, unlike the pointing-ordered exposure list kept by
        // setPointings.
        final Set<JwstExposureSpecification> lExps = new TreeSet<>();
        for (JwstPointing lPoint : getSciencePointingsWithoutParallels()) {
            lExps.add(lPoint.getExposure());
        }
        return new ArrayList<>(lExps);
    }

    public boolean containsExposure(JwstExposureSpecification iExposure) {
        // Searches the setup pointing and then the science pointings with their parallels;
        // interleaved acquisition pointings are not among those searched.
        if (getSetupPointing().map(p -> p.containsExposure(iExposure)).orElse(false)) {
            return true;
        }
        for (JwstPointing lPoint : getSciencePointingsWithParallels()) {
            if (lPoint.containsExposure(iExposure)) {
                return true;
            }
        }
        return false;
    }

    public List<JwstExposureSpecification> getExposuresByClassType(Class<? extends JwstExposureSpecification> iExpType) {
        // Keeps exposures of the given class, sorted and deduplicated; parallel exposures count
        // only for coordinated-parallel observations.
        final Set<JwstExposureSpecification> lExps = new TreeSet<>();
        for (JwstPointing lPoint : getSciencePointingsWithParallels()) {
            if (iExpType.isInstance(lPoint.getExposure())) {
                JwstExposureSpecification lExposure = lPoint.getExposure();
                lExps.add(lExposure);
            }
        }
        return new ArrayList<>(lExps);
    }

    //
    // Visit info
    //

    public boolean isPointed() {
        // A visit with no observation or template is treated as pointed.
        if (getObservation() != null && getObservation().getTemplate() != null) {
            return getObservation().getTemplate().isPointed();
        }

        return true;
    }

    @Deprecated
    public final boolean isInternal() {
        return !isPointed();
    }

    public boolean isPureParallel() {
        // False for a detached visit.
        return Optional.ofNullable(getObservation())
                .map(JwstObservation::isPureParallel).orElse(false);
    }

    public double getDataVolumeMB() {
        return fDataVolume.get();
    }

    public double getCoordinatedParallelDataVolumeMB() {
        // Parallel share is the full corrected volume minus the prime-only corrected volume, for
        // example 800 minus 500 gives 300; it is 0 unless the observation is coordinated parallel,
        // and an observation is needed.
        double lDataVolume = 0;
        if (getObservation().isCoordinatedParallel()) {
            lDataVolume = calculateDataVolumeMB()
                    - calculatePrimeOnlyDataVolumeMB();
        }
        return lDataVolume;
    }

    private double getPureParallelDataVolumeMB() {

        // With a matched prime, the volume is the sum over every visit in the document matched to
        // the same prime plus the prime's own volume, for example 50 plus 70 plus a 300 MB prime
        // gives 420; otherwise it is this visit's own volume.
        final PureParallelSlotServer.PrimeVisit lMatchedPrime = getPureParallelMatchedPrimeVisit();
        if (lMatchedPrime != null) {
            final double lTotalParallelDV = getAllAttachedParallelVisits().stream()
                    .mapToDouble(JwstVisit::getDataVolumeMB)
                    .sum();
            return lTotalParallelDV + lMatchedPrime.data_volume;
        } else {
            return getDataVolumeMB();
        }
    }

    public double getDataExcess() {
        return fDataExcess.get();
    }

    private double calculateDataVolumeMB() {
        return calculateCorrectedDataVolumeMB(getUncorrectedDataVolume());
    }

    private double calculatePrimeOnlyDataVolumeMB() {
        return calculateCorrectedDataVolumeMB(getUncorrectedPrimeOnlyDataVolume());
    }

    private double calculateCorrectedDataVolumeMB(long iUncorrectedDataVolume) {
        // Correction uses the scheduling duration minus guide star acquisition time, also minus
        // mirror move overhead for WFSC templates, together with the PCS mode.
        double lSchedulingDuration = getDuration().inSeconds() - getTimings().getGuideStarAcqDuration();
        if (getTemplate() instanceof WfscTemplate) {
            WfscTemplate lWfscTemplate = (WfscTemplate) getTemplate();
            lSchedulingDuration -= lWfscTemplate.getMirrorMoveOverhead();
        }
        return DataVolumeCorrections.correctedDataVolumeMB(iUncorrectedDataVolume, getPcsMode(), lSchedulingDuration);
    }

    long getUncorrectedDataVolume() {
        // Uses every pointing including parallels, whereas the prime-only variant uses just the
        // stored science pointings.
        return getUncorrectedDataVolume(getAllPointings());
    }

    long getUncorrectedPrimeOnlyDataVolume() {
        return getUncorrectedDataVolume(getSciencePointingsWithoutParallels());
    }

    private long getUncorrectedDataVolume(List<JwstPointing> iPointings) {
        final JwstTemplate<?> lTemplate = getTemplate();
        // A template-level data volume override takes precedence over the pointings' sum.
        if (lTemplate != null && lTemplate.getDataVolumeOverride(this) != null) {
            return lTemplate.getDataVolumeOverride(this);
        }
        else {
            // Sum of the data volumes of the given pointings; an empty list gives 0.
            return iPointings.stream()
                    .mapToLong(JwstPointing::getDataVolume)
                    .sum();
        }
    }

    private double getDownlinkDuration() {
        final PureParallelSlotServer.PrimeVisit lMatchedPrime = getPureParallelMatchedPrimeVisit();
        // Without a matched prime the downlink time is this visit's duration plus its slew; with
        // one it is the prime's scheduling plus slew duration, so the whole prime and parallel set
        // shares the prime's window.
        return (lMatchedPrime == null)
                ? getDuration().getValue() + getTimings().getSlewDuration()
                : lMatchedPrime.scheduling_duration + lMatchedPrime.slew_duration;
    }

    public List<TinaField<?>> getFieldsForDiff() {
        // Starts from the registered properties and drops the four fields computed from timing or
        // loaded from outside so they do not show up as differences.
        List<TinaField<?>> lFieldsForDiff = new ArrayList<>(Arrays.asList(getProperties()));

        lFieldsForDiff.remove(fMazUsage);
        lFieldsForDiff.remove(fUsableGuideStarDuration);
        lFieldsForDiff.remove(fDataVolume);
        lFieldsForDiff.remove(fDataExcess);

        return lFieldsForDiff;
    }

    @Override
    public String toString() {
        // Gives text such as "Visit 12:3", or "Shadow Visit 12:2" for the shadow visit of a
        // moving-target shadow observation, interned.
        return ((isMtShadowVisit() ? "Shadow " : "") + "Visit " + getObservationNumber() + ":" + getNumber()).intern();
    }

    public String getObservationNumber() {
        // Empty when the visit is detached or its observation has no number.
        return Optional.ofNullable(getObservation())
                .map(JwstObservation::getNumber)
                .map(Objects::toString)
                .orElse("");
    }

    @Override
    public String getElementSpecificToolTipText() {
        // Appends the status only when one is known.
        return super.getElementSpecificToolTipText()
                +
                Optional.ofNullable(getStatus())
                        .map(status -> " Status: " + status)
                        .orElse("");
    }

    /**
     * When a visit is in the Completed, Failed, or Skipped states, downgrade all of its errors to informational.
     *
     * @param iDiagnostic The diagnostic for which a severity override may be provided
     * @param iSeverity   The severity we think the diagnostic should have; may or may not be altered by this method
     * @return INFORMATION for an error of such a visit; otherwise an empty optional.
     */
    @Override
    public Optional<Severity> overrideSeverity(Diagnostic iDiagnostic, Severity iSeverity) {
        StatusServer.JwstVisitStatus lStatus = getStatus();
        // Only errors are downgraded, and only for COMPLETED, FAILED or SKIPPED visits; an ERROR
        // on a FAILED visit becomes INFORMATION, while warnings keep their severity.
        final boolean lShouldDowngradeErrors = (lStatus != null) && List.of(
                StatusServer.JwstVisitStatus.COMPLETED,
                StatusServer.JwstVisitStatus.FAILED,
                StatusServer.JwstVisitStatus.SKIPPED
        ).contains(lStatus);

        if (lShouldDowngradeErrors && (iSeverity == Severity.ERROR)) {
            return Optional.of(Severity.INFORMATION);
        }
        return Optional.empty();
    }

    public int getTotalNumberOfScas() {
        if (getTemplate() == null) {
            return 0;
        }
        int lNumScas = 0;

        // Coordinated parallels add up SCAs over the parallel template set, skipping templates
        // without a count; one more is added for precise guiding, so 4 plus 2 with precise guiding
        // gives 7.
        if (getObservation().isCoordinatedParallel()) {
            for (JwstTemplate lTemplate : getObservation().getParallelTemplateSet()) {
                // Some templates do not track this
                if (lTemplate.getNumberOfScas() == null) {
                    continue;
                }

                lNumScas += lTemplate.getNumberOfScas();
            }
        } else {
            // Some templates do not track this
            if (getTemplate().getNumberOfScas() == null) {
                // A single template without an SCA count returns 0 at once, without the guider
                // addition.
                return 0;
            }

            lNumScas = getTemplate().getNumberOfScas();
        }
        lNumScas += hasPreciseGuiding() ? 1 : 0;

        return lNumScas;
    }

    @Override
    public void elementInsertedIntoHierarchy() {
        super.elementInsertedIntoHierarchy();

        // Nothing to do
    }

    public void updateAfterCloning(TinaDocumentElement iClone) {
        // Reset the clone's number
        iClone.setIndexNumber(0);
    }

    public String getNameForDiagnostic() {
        return toString();
    }

    public Target getTarget() {
        // Target of the first science pointing; null when detached or without pointings.
        if (getObservation() != null && !getSciencePointingsWithoutParallels().isEmpty()) {
            return getSciencePointingsWithoutParallels().get(0).getTarget();
        } else {
            return null;
        }
    }

    /**
     * @return the distinct, sorted targets of the science pointings
     */
    public List<NumberedTarget> getTargets() {
        // Distinct non-null targets in natural order; the list from toList cannot be modified.
        return getSciencePointingsWithoutParallels().stream()
                .map(JwstPointing::getTarget).filter(Objects::nonNull).distinct().sorted().toList();
    }

    public Date getAfter() {
        if (getObservation() == null) {
            return null;
        }
        AfterDateRequirement lAfter = getObservation().getRequirements().getAfterDate();
        return lAfter != null ? lAfter.getValue() : null;
    }

    public Date getBefore() {
        if (getObservation() == null) {
            return null;
        }
        BeforeDateRequirement lBefore = getObservation().getRequirements().getBeforeDate();
        return lBefore != null ? lBefore.getValue() : null;
    }

    public List<BetweenDates> getBetweens() {
        // Shadow visits and detached visits get no between-date windows; others get a copy of the
        // observation's list.
        if (getObservation() == null || isMtShadowVisit()) {
            return new ArrayList<>();
        } else {
            List<BetweenRequirement> lBetweenRequirements = getObservation().getRequirements().getBetweens();
            return new ArrayList<>(lBetweenRequirements);
        }
    }

    public boolean isMtShadowVisit() {
        // Only visit number 2 of a moving-target shadow observation is its shadow visit.
        return Objects.equals(getNumber(), 2) && Optional.ofNullable(getObservation()).map(JwstObservation::isMtShadowObservation).orElse(false);
    }

    public boolean isPhaseSpecified() {
        if (getObservation() == null) {
            return false;
        } else {
            // True only when a period/zero-phase requirement exists and specifies a phase.
            return getObservation().getRequirements().hasPeriodZeroPhase()
                    && getObservation().getRequirements().getPeriodZeroPhase().isPhaseSpecified();
        }
    }

    public Boolean isSegmentGuideStarSpecified() {
        if (getObservation() == null) {
            return false;
        } else {
            return getObservation().getRequirements().hasSegmentGuideStar();
        }
    }

    public Double getZeroPhase() {
        if (getObservation() == null) {
            return null;
        } else {
            // Null when the observation has no period/zero-phase requirement.
            return getObservation().getRequirements().hasPeriodZeroPhase()
                    ? getObservation().getRequirements().getPeriodZeroPhase().getZeroPhase() : null;
        }
    }

    public Duration getPeriod() {
        if (getObservation() == null) {
            return null;
        } else {
            // Expects the observation to have a period/zero-phase requirement; getZeroPhase is the
            // variant that checks hasPeriodZeroPhase first.
            return getObservation().getRequirements().getPeriodZeroPhase().getPeriod();
        }
    }

    public Double getPhaseStart() {
        if (getObservation() == null) {
            return null;
        } else {
            return getObservation().getRequirements().getPeriodZeroPhase().getPhaseStart();
        }
    }

    public Double getNormalizedPhaseEnd() {
        if (getObservation() == null) {
            return null;
        } else {
            return getObservation().getRequirements().getPeriodZeroPhase().getNormalizedPhaseEnd();
        }
    }

    public String getPcsModeAsString() {
        return getPcsMode() != null ? getPcsMode().toString() : null;
    }

    public String getEffectiveDownstreamPcsModeAsString() {
        // In the MSA planning state the visit is reported downstream as COARSE.
        return isMsaPlanningState() ? PcsModeRequirement.PcsMode.COARSE.toString() : getPcsModeAsString();
    }

    public PcsModeRequirement.PcsMode getPcsMode() {
        final JwstObservation lObs = getObservation();
        // NONE for a detached visit, so callers do not need a null check.
        return lObs == null ? PcsModeRequirement.PcsMode.NONE : lObs.getPcsMode();
    }

    public boolean isInCrowdedField() {
        return fCrowdedField.get();
    }

    public String getGuideStarID() {
        final JwstObservation lObs = getObservation();
        if (lObs != null) {
            final GuideStarIdRequirement lReq = lObs.getRequirements().getGuideStarId();
            // Null when there is no guide star ID requirement or the visit is detached.
            return lReq != null ? lReq.getGuideStarAsString() : null;
        } else {
            return null;
        }
    }

    public Integer getGuider() {
        final JwstObservation lObs = getObservation();
        if (lObs != null) {
            final GuideStarIdRequirement lReq = lObs.getRequirements().getGuideStarId();
            return lReq != null ? lReq.getGuiderAsInteger() : null;
        } else {
            return null;
        }
    }

    public Double getBackgroundNoiseTolerance() {
        // Normalized background-limited tolerance, or null when no such requirement exists.
        return Optional.ofNullable(getObservation())
                .map(JwstObservation::getRequirements)
                .map(JwstSpecialRequirements::getBackgroundLimited)
                .map(BackgroundLimitedRequirement::getNormalizedValue)
                .orElse(null);
    }

    public JwstVisitTimings getTimings() {
        assert (fTimings != null);
        return fTimings;
    }

    public JwstVisitTimings getPcgTimings() {
        assert (fTimings != null);
        return fPcgTimings;
    }

    public Double getMaxSsrDataRateOfExposures() {
        // For each non-parallel pointing, adds the exposure's SSR rate to the rates of its present
        // parallel exposures and keeps the largest; 2.0 plus 1.5 beats 3.0, giving 3.5, and no
        // pointings give 0.
        double lMaxDataRate = 0;
        for (JwstPointing lPointing : getAllPointingsWithoutParallels()) {
            final JwstExposureSpecification exp = lPointing.getExposure();
            final double lDataRate = exp.getExposureSsrDataRate() + exp.getParallelExposures().stream()
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .mapToDouble(JwstExposureSpecification::getExposureSsrDataRate)
                    .sum();
            if (lDataRate > lMaxDataRate) {
                lMaxDataRate = lDataRate;
            }
        }
        return lMaxDataRate;
    }

    public Duration getDuration() {
        // Scheduling duration from the main timings, wrapped as a Duration in seconds.
        return new Duration(getTimings().getSchedulingDuration(), Duration.SECONDS);
    }

    public Duration getPcgDuration() {
        return new Duration(getPcgTimings().getSchedulingDuration(), Duration.SECONDS);
    }

    public List<OrientRange> getOrientRanges() {
        if (getObservation() == null) {
            return new ArrayList<>();
        }
        return getObservation().getRequirements().getOrientRangeList();
    }

    public Set<? extends Source> getObservedSources() {
        // For each NIRSpec MOS exposure, gathers the sources planned for its first MSA exposure;
        // each such exposure needs at least one MSA exposure.
        return getExposures().stream()
                .filter(ex -> ex instanceof NirSpecMosExposureSpec)
                .map(ex -> (NirSpecMosExposureSpec) ex)
                .flatMap(ex -> ex.getTargetSet((PlannedExposure) ex.getMsaExposures().get(0)).stream())
                .map(s -> (Source)s)
                .collect(Collectors.toSet());
    }

    //
    // PCG convenience methods only
    //
    public String getScienceMode() {
        // The helpers that follow return fixed values or values from the first science pointing in
        // the form the PCG model takes.
        return "imaging";
    }

    public PCGInstrument getInstrument() {
        PCGInstrument lPcgInstrument = new PCGInstrument();
        // The PCG instrument ID is the observation's instrument name, so an observation is needed.
        lPcgInstrument.setID(getObservation().getInstrumentAsString());
        return lPcgInstrument;
    }

    public String getDetectorName() {
        return "2";
    }

    public String getDetectorType() {
        return "ir";
    }

    public String getObsmode() {
        // Joins the instrument, the first two letters of the science mode and the spectral element
        // with commas.
        return getInstrument() + "," + getScienceMode().substring(0, 2) + "," + getSpectralElement();
    }

    public String getSpectralElement() {
        final JwstPointing lPointing = getFirstSciencePointing();
        // Primary filter of the first science pointing, or an empty string when there is none.
        return lPointing != null ? lPointing.getExposure().getPrimaryFilterAsString() : "";
    }

    public Set<JwstFilter> getAllFiltersUsed() {
        // Sorted set of every filter used by the stored science pointings; the variant with
        // parallels uses a HashSet and so has no order.
        final Set<JwstFilter> lResultList = new TreeSet<>();
        for (JwstPointing lPointing : getSciencePointingsWithoutParallels()) {
            lResultList.addAll(lPointing.getExposure().getFilters());
        }
        return lResultList;
    }

    public Set<JwstFilter> getAllFiltersIncludingParallels() {
        final Set<JwstFilter> lResultList = new HashSet<>();
        for (JwstPointing lPointing : getSciencePointingsWithParallels()) {
            lResultList.addAll(lPointing.getExposure().getFilters());
        }
        return lResultList;
    }

    public Set<JwstFilter> getPrimaryFilters() {
        // Null primary filters are skipped because a TreeSet with natural ordering rejects null.
        final Set<JwstFilter> lResultList = new TreeSet<>();
        for (JwstPointing lPointing : getSciencePointingsWithoutParallels()) {
    		JwstFilter lFilter = lPointing.getExposure().getPrimaryFilter();
    		if (lFilter != null) {
                lResultList.add(lFilter);
    		}
        }
        return lResultList;
    }

    public String getCentralWavelength() {
        return "";
    }

    public String getSlit() {
        return "";
    }

    public String getAcqmode() {
        return "false";
    }

    public Double getGain() {
        return 1.0;
    }

    public String getReadoutPattern() {
        final JwstPointing lPointing = getFirstSciencePointing();
        // Taken from the first science pointing; empty text or null when there is none.
        return lPointing != null ? lPointing.getExposure().getReadoutPatternAsString() : "";
    }

    public Integer getNgroups() {
        final JwstPointing lPointing = getFirstSciencePointing();
        return lPointing != null ? lPointing.getExposure().getNumberOfGroups() : null;
    }

    //
    // ToolData support
    //

    @Override
    public ToolData getToolToolData() {
        // Tool data belongs to the observation, so a detached visit returns null.
        if (getObservation() == null) {
            return null;
        } else {
            return getObservation().getToolToolData();
        }
    }

    //
    // Guide star service
    //

    public List<GuideStar> getGuideStars(Float iRegionDegrees) {
        final List<GuideStar> lGuideStars = new ArrayList<>();
        try {
            final Target lTarget =  getTarget();
            // Only fixed targets are queried; other targets give an empty list, and the proposal
            // document must be present.
            if (lTarget instanceof JwstFixedTarget) {
                final JwstProposalSpecification lProp = getTinaDocument();
                final PCGParameters lParameters = PcgFactory.makePCGParameters(
                        lProp.getProposalIDAsInteger(),
                        lProp.getSchedulingStart(), lProp.getSchedulingEnd(),
                        false
                );
                final PCGStarList lGSList;
                // With a radius, stars are found in a circle of that many degrees around the
                // target; without one, stars are found for the whole visit as built by
                // makePcgVisit.
                if (iRegionDegrees != null) {
                    final Coords lCoords = ((JwstFixedTarget) lTarget).getCoordinates();
                    final PCGCircularRegion lRegion = PcgFactory.makePCGCircularRegion(lCoords.ra().inDegrees(), lCoords.dec().inDegrees(), iRegionDegrees);
                    lGSList = PcgNetworkClient.computeGuideStarsForRegion(lRegion, lParameters);
                } else {
                    final PCGVisit lVisit = makePcgVisit();
                    lGSList = PcgNetworkClient.computeGuideStarsForVisit(lVisit, lParameters);
                }
                if (lGSList != null) {
                    for (PCGStar lGS : lGSList.getStar()) {
                        lGuideStars.add(makeGuideStar(lGS));
                    }
                }
            }
        } catch (PcgException ex) {
            // Connection failures are logged for the user and the method returns whatever stars
            // were collected, which is usually none.
            MessageLogger.getInstance().writeError(this,
                    "Could not connect to the Proposal Constraint Generator.\n" +
                            "Please try again in a few minutes.",
                    true, ex);
        }
        return lGuideStars;
    }

    /**
     * This visit as the constraint generator takes it: its id and its pointings without parallels
     * (sky position and the V2/V3 of the aperture put there), numbered from 1 in visit order.
     */
    public PCGVisit makePcgVisit() {
        final PCGVisit lVisit = new PCGVisit();
        lVisit.setID(getVisitId());
        final PCGPointingList lPointings = new PCGPointingList();
        // Pointings are numbered from 1 as text, "1", "2" and so on; V2 and V3 are set only when
        // the pointing reports them.
        int lNumber = 0;
        for (JwstPointing lPointing : getAllPointingsWithoutParallels()) {
            final PCGPointing lPcgPointing = new PCGPointing();
            lPcgPointing.setID(String.valueOf(++lNumber));
            lPcgPointing.setRa(PcgFactory.makePCGAngle(lPointing.getRA()));
            lPcgPointing.setDec(PcgFactory.makePCGAngle(lPointing.getDec()));
            final Coords lV2V3 = lPointing.getV2V3();
            if (lV2V3 != null) {
                lPcgPointing.setV2(PcgFactory.makePCGAngle(lV2V3.ra().inDegrees()));
                lPcgPointing.setV3(PcgFactory.makePCGAngle(lV2V3.dec().inDegrees()));
            }
            lPointings.getPointing().add(lPcgPointing);
        }
        lVisit.setPointings(lPointings);
        return lVisit;
    }

    private GuideStar makeGuideStar(PCGStar iGS) {
        // Copies only the ID, right ascension and declination of the PCG star.
        return new GuideStar(iGS.getID(), iGS.getRa().getValue(), iGS.getDec().getValue());
    }

    //
    // Visit Planner
    //

    public void setSchedulable(boolean isSchedulable) {
        fIsSchedulable.set(isSchedulable);
    }

    public boolean isSchedulable() {
        return fIsSchedulable.get();
    }

    public Optional<Long> getMaximumSchedulingWindowDuration() {
        return Optional.ofNullable(fMaximumSchedulingWindowDuration.get());
    }

    public void setMaximumSchedulingWindowDuration(long iSeconds) {
        fMaximumSchedulingWindowDuration.set(iSeconds);
    }

    public void setFieldOfRegardWindows(List<VpSchedulableWindow> iWindows) {
        fFieldOfRegardWindows.set(iWindows);
    }

    public List<VpSchedulableWindow> getTotalAbsoluteSuitability() {
        // Returns the field-of-regard windows stored by setFieldOfRegardWindows.
        return fFieldOfRegardWindows.get();
    }

    public void setSchedulableWindows(List<VpSchedulableWindow> iWindows) {
        fSchedulableWindows.set(iWindows);
    }

    public List<VpSchedulableWindow> getSchedulableWindows() {
        return fSchedulableWindows.get();
    }

    public boolean isReferenceStarSelected() {
        // No reference star is ever selected for a visit.
        return false;
    }

    //
    // Other
    //

    public VisitType getVisitType() {
        final JwstObservation lObs = getObservation();
        final JwstTemplate lTemp = getTemplate();
        // Order of tests: detached visits and station keeping first, then pure parallels, then
        // wavefront sensing, then pointed visits by target type.
        if (lObs == null || lTemp == null) {
            return VisitType.PRIME_UNTARGETED;
        } else if (lTemp instanceof StationKeepingTemplate) {
            return VisitType.PRIME_STATION_KEEPING;
        } else if (lObs.isSciencePureParallel()) {
            return VisitType.PARALLEL_PURE;
        } else {
            final JwstSpecialRequirements lSRs = lObs.getRequirements();
            if (lObs.isCalibrationPureParallel()) {
                // Calibration pure parallels are split into slew-only, external (external-parallel
                // or pointed template) and dark; a ParallelRequirement is expected to be present
                // here.
                if (lSRs.getParallel().isSlewOnly()) {
                    return VisitType.PARALLEL_SLEW_CALIBRATION;
                } else if (lTemp.isExternalParallel() || lTemp.isPointed()) {
                    return VisitType.PARALLEL_EXTERNAL_CALIBRATION;
                } else {
                    return VisitType.PARALLEL_DARK_CALIBRATION;
                }
            } else if (lSRs != null &&
                    lSRs.hasWavefrontSensing() &&
                    lSRs.getWavefrontSensing().getWavefrontSensing() != null) {
                // Wavefront values without a case here continue to the pointed-visit checks below.
                switch (lSRs.getWavefrontSensing().getWavefrontSensing()) {
                    case ROUTINE:
                        return VisitType.PRIME_WFSC_ROUTINE;
                    case SENSING_CONTROL:
                        return VisitType.PRIME_WFSC_SENSING_CONTROL;
                    case SENSING_ONLY:
                        return VisitType.PRIME_WFSC_SENSING_ONLY;
                }
            }
            // Pointed visits are classed by the first science pointing's target; other target
            // kinds count as GENERIC.
            if (isPointed()) {
                final Target lTarget = getTarget();
                if (lTarget instanceof JwstFixedTarget) {
                    return VisitType.PRIME_TARGETED_FIXED;
                } else if (getTarget() instanceof JwstMovingTarget) {
                    return VisitType.PRIME_TARGETED_MOVING;
                } else {
                    return VisitType.GENERIC;
                }
            } else {
                return VisitType.PRIME_UNTARGETED;
            }
        }
    }

    public PureParallelSlotServer.PrimeVisit getPureParallelMatchedPrimeVisit() {
        // Visit number n picks entry n minus 1 of the slot group's prime visits, so visit 3 uses
        // index 2; a null, zero or too-large number gives null.
        if (getObservation() != null) {
            final PureParallelSlotGroup lParallelSlotGroup = getObservation().getPureParallelSlotGroup();
            if (lParallelSlotGroup != null) {
                final List<PureParallelSlotServer.PrimeVisit> lPrimeVisitsInSlot = lParallelSlotGroup.getPrimeVisits();
                if (lPrimeVisitsInSlot != null && !lPrimeVisitsInSlot.isEmpty() &&
                        getNumber() != null && getNumber() > 0 && getNumber() <= lPrimeVisitsInSlot.size()) {
                    return lPrimeVisitsInSlot.get(getNumber() - 1);
                }
            }
        }
        return null;
    }

    public boolean isLrpOrientRequired() {
        // Only NIRSpec MOS templates can require the LRP orient; anything else, or no template,
        // gives false.
        return Optional.ofNullable(getTemplate())
                .filter(NirSpecMosTemplate.class::isInstance)
                .map(NirSpecMosTemplate.class::cast)
                .map(NirSpecMosTemplate::isLrpOrientRequired)
                .orElse(false);
    }

    public boolean isMsaPlanningState() {
         // Only a NIRSpec target-acquisition template can be in the MSA planning state.
         return Optional.ofNullable(getTemplate())
                .filter(NirSpecTargetAcqTemplate.class::isInstance)
                .map(NirSpecTargetAcqTemplate.class::cast)
                .map(NirSpecTargetAcqTemplate::isMsaPlanningState)
                .orElse(false);
    }

    /**
     * Hook for subclasses to customize a pointing for this visit; does nothing by default.
     * @param lPointing The current pointing, to be modified.
     */
    public void customizePointingForVisit(JwstPointing lPointing) {
    }

    /**
     * @return true if the visit's MIRI subarrays do not all end in FULL and the visit is not followed by a MIRI visit
     *      in its sequence non-interruptible group (or there is no such group)
     */
    public boolean requiresFinalMiriFullConfig() {
        // Needs a MIRI template in the observation and a visit whose MIRI subarrays do not all end
        // in FULL before any sequence is considered.
        if (getObservation() == null) {
            return false;
        }
        final Optional<MiriTemplate> lMiriTemplateOpt = getObservation().getAllTemplates().stream()
                .filter(MiriTemplate.class::isInstance)
                .map(t -> (MiriTemplate) t)
                .findFirst();
        if (lMiriTemplateOpt.isEmpty()) {
            return false;
        }
        // If the MIRI subarrays for all MIRI exposures in this visit will end in "full", the answer is no.
        if (allMiriSubarraysEndFull(lMiriTemplateOpt.get())) {
            return false;
        }
        final JwstObservation lObs = getObservation();
        // First, look for inter-observation seq non-int groups, and prefer them if present.
        final List<JwstVisit> lVisitsInterObsSeqNonInt = lObs .getGroupWithinLinks().stream()
                .filter(GroupWithinLinkRequirement::isSequence)
                .filter(GroupWithinLinkRequirement::isNonInterruptible)
                .flatMap(req -> req.getObservations().stream())
                .flatMap(obs -> obs.getVisits().stream())
                .collect(Collectors.toList());
        final List<JwstVisit> lVisitsInSeqNonInt;
        if (!lVisitsInterObsSeqNonInt.isEmpty()) {
            lVisitsInSeqNonInt = lVisitsInterObsSeqNonInt;
        } else {
            // If no inter-obs seq non-int groups are present, look for intra-observation seq non-int groups.
            final List<JwstVisit> lVisitsIntraObsSeqNonInt = lObs .getLinks().stream()
                    .filter(GroupOrSeqLink.class::isInstance)
                    .map(GroupOrSeqLink.class::cast)
                    .filter(GroupOrSeqLink::isSequence)
                    .filter(GroupOrSeqLink::isNonInterruptible)
                    .flatMap(req -> req.getLinkedVisits().stream())
                    .collect(Collectors.toList());
            if (lVisitsIntraObsSeqNonInt.isEmpty()) {
                // Without any seq non-int group, the final FULL configuration is always required.
                return true;
            } else {
                lVisitsInSeqNonInt = lVisitsIntraObsSeqNonInt;
            }
        }
        // Required unless the next visit in the sequence is a MIRI visit.
        int lMyIndexInSequence = lVisitsInSeqNonInt.indexOf(this);
        return (lMyIndexInSequence == (lVisitsInSeqNonInt.size() - 1)) ||
                (lVisitsInSeqNonInt.get(lMyIndexInSequence + 1).getObservation().getInstrument() != MiriInstrument.getInstance());
    }

    private boolean allMiriSubarraysEndFull(MiriTemplate iTemplate) {
        // Uses the last MIRI exposure in pointing order; multi-detector exposures need all three
        // subarrays FULL, and with no such exposure the template's subarray decides.
        final JwstExposureSpecification lLastMiriExp = fExposures.reversed().stream()
                .filter(MiriExposureSpecification.class::isInstance)
                .findFirst().orElse(null);
        if (lLastMiriExp instanceof MiriMultiDetectorExposureSpecification<?> last) {
            return ((last.getSubarray() == MiriInstrument.MiriSubarray.FULL) &&
                    (last.getSubarrayLong() == MiriInstrument.MiriSubarray.FULL) &&
                    (last.getSubarrayShort() == MiriInstrument.MiriSubarray.FULL));
        } else {
            return iTemplate.getSubarray() == MiriInstrument.MiriSubarray.FULL;
        }
    }

    /**
     * Only MRS or ALL MIRI darks in an exclusive-instrument sequence can end CLOSED; every other
     * case falls through to OPEN.
     */
    public MiriInstrument.MiriCccEndState getCccEndState() {
        final JwstObservation lObs = getObservation();
        final JwstTemplate lTemp = getTemplate();
        if (lObs != null && lTemp != null) {
            if (lTemp instanceof MiriDarkTemplate) {
                if ((((MiriDarkTemplate) lTemp).getDetector() == MiriInstrument.MiriDetector.MRS) ||
                        (((MiriDarkTemplate) lTemp).getDetector() == MiriInstrument.MiriDetector.ALL)) {
                    if ((lObs.getGroupWithinLinks() != null) &&
                            lObs.getGroupWithinLinks().stream().anyMatch(group -> group.isSequence() && group.isExclusiveInstrument())) {
                        for (GroupWithinLinkRequirement lLink : lObs.getGroupWithinLinks()) {
                            if (lLink.isSequence() && lLink.isExclusiveInstrument()) {
                                // In an exclusive-instrument sequence, only the last visit of the last MRS/ALL dark
                                // observation ends OPEN; all others end CLOSED.
                                int lLastMrsAllObsNum = 0;
                                // Scans the link's observations from the end for the last MRS or
                                // ALL dark, keeping index 0 if none is found.
                                for (int i = lLink.getObservations().size() - 1; i >= 0; i--) {
                                    JwstTemplate lLinkTemp = lLink.getObservations().get(i).getTemplate();
                                    if (lLinkTemp instanceof MiriDarkTemplate &&
                                            (((MiriDarkTemplate) lLinkTemp).getDetector() == MiriInstrument.MiriDetector.MRS ||
                                                    ((MiriDarkTemplate) lLinkTemp).getDetector() ==  MiriInstrument.MiriDetector.ALL)) {
                                        lLastMrsAllObsNum = i;
                                        break;
                                    }
                                }
                                if (lLink.getObservations().get(lLastMrsAllObsNum) == lObs) {
                                    // The last visit ends OPEN when its number equals the visit
                                    // count, so with three visits visit 3 is OPEN and visits 1 and
                                    // 2 are CLOSED.
                                    return (lObs.getVisits().size() == getNumber()) ? MiriInstrument.MiriCccEndState.OPEN : MiriInstrument.MiriCccEndState.CLOSED;
                                } else {
                                    return MiriInstrument.MiriCccEndState.CLOSED;
                                }
                            }
                        }
                    }
                }
            }
        }
        return MiriInstrument.MiriCccEndState.OPEN;
    }

    public void setMazUsage(Double iMazImpact) {fMazUsage.set(iMazImpact);}

    public Double getMazUsage() {return fMazUsage.get();}

    public void setSchedulableAngles(List<AngleRange> iOrients) {
        // Replaces previous angles, converting each range's min and max into an orient range.
        fSchedulableAngles.clear();
        iOrients.stream().map(ar -> new OrientRangeImpl(ar.getMin(), ar.getMax())).forEach(fSchedulableAngles::add);
    }

    public void setUsableGuideStarDuration(Duration iDuration) {fUsableGuideStarDuration.set(iDuration);}

    public Duration getUsableGuideStarDuration() {
        // Returns zero seconds when the field is null.
        return fUsableGuideStarDuration != null ? fUsableGuideStarDuration.get() : Duration.seconds(0);
    }

    public List<OrientRange> getSchedulableAngles() {return Collections.unmodifiableList(fSchedulableAngles);}

    private boolean hasMazImpactSpecialRequirements() {
        JwstObservation lObservation = getObservation();
        JwstSpecialRequirements lRequirements = lObservation.getRequirements();

        // Counts as MAZ-relevant when any timing or orient constraint applies: dates, betweens,
        // orient ranges unless LRP orient is required, phase, background limit, non-default
        // observing windows, after links or orient-from links; an observation is needed.
        return lRequirements.hasAfterDate() ||
                lRequirements.hasBeforeDate() ||
                lRequirements.hasBetweens() ||
                (lRequirements.hasOrientRanges() && !isLrpOrientRequired()) ||
                lRequirements.hasPhase() ||
                lRequirements.hasBackgroundLimited() ||
                !(lObservation.getObservingWindowsContainer().getRequirements().stream().allMatch(ObservingWindowSpec::isDefaultWindow)) ||
                !(lObservation.getAfterLinks().isEmpty()) ||
                !(lObservation.getOrientFromLinks().isEmpty());
    }

    public boolean shouldDisplayMazWindows() {
        // Reads the maz.windows property on every call: "all" always shows, "sr" shows for special
        // requirements, and anything else shows only when a MAZ warning is needed.
        return switch (System.getProperty("maz.windows", "default")) {
            // Show all MAZ windows.
            case "all" -> true;

            // Show MAZ for targets with special requirements (see hasMazImpactSpecialRequirements).
            case "sr" -> hasMazImpactSpecialRequirements();

            // Default to only show MAZ windows when a MAZ warning is needed.
            default -> needsMazWarning();
        };
    }

    public boolean needsMazWarning() {
        // All four must hold; with a threshold of 0.7, usage 0.75 on a schedulable visit with an
        // after-date requirement gives true, and unknown usage gives false.
        return isSchedulable() && (getMazUsage() != null) && (getMazUsage() > MAZ_USAGE_THRESHOLD) && hasMazImpactSpecialRequirements();
    }

    public String getGratingWheelAPositions() {
        // Joins the MRS wavelength short forms in pointing order and collapses runs of a repeated
        // character, so "AABBA" becomes "ABA".
        return getAllPointings().stream()
                .map(JwstPointing::getExposure)
                .filter(MiriMrsExpSpec.class::isInstance)
                .map(MiriMrsExpSpec.class::cast)
                .map(MiriMrsExpSpec::getWavelength1_4)
                .filter(Objects::nonNull)
                .map(MiriInstrument.MiriWavelength::getShortForm)
                .collect(Collectors.joining())
                .replaceAll("(.)\\1+", "$1");
    }

    private List<JwstVisit> getAllAttachedParallelVisits() {
        final PureParallelSlotServer.PrimeVisit lMatchedPrime = getPureParallelMatchedPrimeVisit();
        // Every visit in the document matched to the same prime, sorted by visit ID; empty when
        // this visit has no matched prime.
        return lMatchedPrime == null ? Collections.emptyList() :
                getTinaDocument().getVisits().stream()
                        .filter(v -> v.getPureParallelMatchedPrimeVisit() != null)
                        .filter(v -> v.getPureParallelMatchedPrimeVisit().equals(lMatchedPrime))
                        .sorted(Comparator.comparing(JwstVisit::getVisitId))
                        .toList();
    }

    public int getMovingTargetShadowEvastToScience() {
        // Zero when there is no template.
        return Optional.ofNullable(getTemplate())
                .map(JwstTemplate::getMovingTargetShadowEvastToScience)
                .orElse(0);
    }

    //
    // Diagnostics
    //

    @CosiConstraint(priority = 20)
    private void ensureDataVolumeExcessDiagnostic() {
        // Picks one band at most: with thresholds of 100, 500 and 1000 MB, an excess of 600
        // requests only the middle warning, and 1200 requests only the upper error.
        final PureParallelSlotServer.PrimeVisit lMatchedPrime = getPureParallelMatchedPrimeVisit();

        double lDataVolume = isPureParallel() ? getPureParallelDataVolumeMB() : getDataVolumeMB();
        double lDownlinkDuration = getDownlinkDuration();
        double lDataExcess = getDataExcess();
        String lEntity = (lMatchedPrime == null) ? "Visit" : "Prime and parallel visit combination";

        String lRemedy = "Reduce data volume";
        List<JwstVisit> lAttachedParallelVisits = getAllAttachedParallelVisits();
        String lPrimeParallelListString = "";
        if (lMatchedPrime != null) {
            // Lists the prime and each attached parallel with its volume, for example "[3:1 12.50
            // MB]", for the diagnostic text.
            lPrimeParallelListString = String.format(" (Prime Visit: [%s %.2f MB], Attached Parallel Visit(s): ", lMatchedPrime.visit_id, lMatchedPrime.data_volume) +
                            lAttachedParallelVisits.stream()
                                    .map(p -> String.format("[%s:%s %.2f MB]", p.getObservation().getNumber(), p.getNumber(), p.getDataVolumeMB()))
                                    .collect(Collectors.joining(", ")) +
                            ")";
        }

        boolean lUpperDiagNeeded = lDataExcess > DATA_EXCESS_UPPER_MB;
        boolean lMiddleDiagNeeded = !lUpperDiagNeeded && (lDataExcess > DATA_EXCESS_MIDDLE_MB);
        boolean lLowerDiagNeeded = !lUpperDiagNeeded && !lMiddleDiagNeeded && (lDataExcess > DATA_EXCESS_LOWER_MB);

        // Each band is passed with its own flag on every run, so only one band is requested at a
        // time.
        DiagnosticManager.ensureDiagnostic(fDataExcess, JwstDiagnosticText.DATA_EXCESS_UPPER, fDataExcess, Severity.ERROR, lUpperDiagNeeded,
                lEntity, lDataVolume, lDownlinkDuration, lDataExcess, DATA_EXCESS_UPPER_MB, lRemedy, lPrimeParallelListString);
        DiagnosticManager.ensureDiagnostic(fDataExcess, JwstDiagnosticText.DATA_EXCESS_MIDDLE, fDataExcess, Severity.WARNING, lMiddleDiagNeeded,
                lEntity, lDataVolume, lDownlinkDuration, lDataExcess, DATA_EXCESS_MIDDLE_MB, lRemedy, lPrimeParallelListString);
        DiagnosticManager.ensureDiagnostic(fDataExcess, JwstDiagnosticText.DATA_EXCESS_LOWER, fDataExcess, Severity.WARNING, lLowerDiagNeeded,
                lEntity, lDataVolume, lDownlinkDuration, lDataExcess, DATA_EXCESS_LOWER_MB, lRemedy, lPrimeParallelListString);
    }

    @CosiConstraint
    private void cosiCrowdedField() {
        // Crowded only when the PCS mode uses precise guiding and the target is a fixed target
        // flagged as crowded.
        fCrowdedField.set(
            getPcsMode().hasPreciseGuiding() && Optional.ofNullable(getTarget())
                    .filter(JwstFixedTarget.class::isInstance)
                    .map(JwstFixedTarget.class::cast)
                    .map(JwstFixedTarget::isInCrowdedField)
                    .orElse(false));
    }

    @CosiConstraint
    private void cosiLoadValues() {
        // Copies this visit's MAZ usage from the observation by visit number; no value leaves the
        // current one in place.
        Optional.ofNullable(getObservation())
                .map(obs -> obs.getMazUsage(getNumber()))
                .ifPresent(this::setMazUsage);
    }

    @CosiConstraint(priority = 20)
    private void cosiMazUsageDiagnostic() {
        if (getTinaDocument() != null) {
            // Downgraded to INFORMATION when the proposal explains its MAZ usage; otherwise a
            // WARNING whenever needsMazWarning holds.
            Severity lSeverity = getTinaDocument().getProposalInformation().isMazUsageExplained() ? Severity.INFORMATION : Severity.WARNING;
            DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.MAZ_USAGE, this, lSeverity, needsMazWarning());
        }
    }

    @CosiConstraint(priority = 20)
    private void cosiSlewParallelDiagnostic() {
        boolean isSlewParallel = Optional.ofNullable(getObservation())
                .map(JwstObservation::getRequirements)
                .map(JwstSpecialRequirements::getParallel)
                .map(ParallelRequirement::isSlewOnly)
                .orElse(false);
        int lDuration = getTimings().getSchedulingDuration();
        // Error for slew-only parallels whose scheduling duration reaches the worst-case slew
        // time.
        boolean lIsNeeded = isSlewParallel && lDuration >= WORST_CASE_SLEW_DURATION;
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.SLEW_PARALLEL_TOO_LONG, this, Severity.ERROR, lIsNeeded,
                lDuration, WORST_CASE_SLEW_DURATION);
    }

    @CosiConstraint(priority = 20)
    private void cosiMiriGwPlanDiagnostics() {
        // Runs only in update mode; the grating wheel template supplies the severity and text, and
        // NONE means no diagnostic.
        if (!AbstractTinaController.isUpdateMode()) {
            return;
        }
        if (getTemplate() instanceof MiriGratingWheelTemplate lTemplate) {
            Tuple2<Severity, String> lMiriGwDiagnostic = lTemplate.getMiriGwPlanDiagnosticText(this);
            Severity lSeverity = lMiriGwDiagnostic.getFirst();
            DiagnosticManager.ensureDiagnostic(
                    this,
                    JwstDiagnosticText.MIRI_GW_PLAN,
                    "BelsaVel",
                    lSeverity,
                    !Severity.NONE.equals(lSeverity),
                    lMiriGwDiagnostic.getSecond()
            );
        }
    }

    public void setOverrideStatus(StatusServer.JwstVisitStatus iStatus) {
        // Overrides the live status in VisitStatusCalculator; setting null returns to the live
        // status.
        fOverrideStatus.set(iStatus);
    }

    /**
     * Computes statuses dynamically based on other fields
     */
    private class VisitStatusCalculator implements Calculator<StatusServer.JwstVisitStatus> {
        @Override
        public StatusServer.JwstVisitStatus calculate() {
            // The override wins; otherwise the status is looked up by visit ID in the proposal's
            // live data, and is null when detached.
            if (fOverrideStatus.get() != null) {
                return fOverrideStatus.get();
            } else {
                return Optional.ofNullable(getTinaDocument())
                        .map(prop -> prop.getLiveVisitStatus(getVisitId()))
                        .orElse(null);
            }
        }
    }

    private class VisitExecutionTimeCalculator implements Calculator<Date> {
        @Override
        public Date calculate() {
            // Execution time from the proposal's live execution record for this visit ID, or null.
            return Optional.ofNullable(getTinaDocument())
                    .map(doc -> doc.getLiveVisitExecution(getVisitId()))
                    .map(ve -> ve.ExecutionTime)
                    .orElse(null);
        }
    }

    private class VisitExecutionAngleCalculator implements Calculator<Double> {
        @Override
        public Double calculate() {
            return Optional.ofNullable(getTinaDocument())
                    .map(doc -> doc.getLiveVisitExecution(getVisitId()))
                    .map(ve -> ve.ExecutionTime != null ? ve.ExecutionAngle : null)
                    .orElse(null);
        }
    }
}
