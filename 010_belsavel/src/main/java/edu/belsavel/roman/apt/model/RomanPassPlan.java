/*
 * Models one pass plan: its number, label, comments, target choice, segment repeat count and
 * reference position, plus read-only counts, times and data volume derived from its child
 * RomanObservation list. Per-segment sums over the observations are multiplied by getSegmentCount,
 * which is the region pointing count for a region target and the user repeat count otherwise. The
 * legal target choices depend on whether the plan is parallel and whether its observations carry
 * calibration or engineering requirements. Constraint methods force or lock the target field and
 * raise diagnostics. Further helpers compute the wrap-around slew from the last observation back
 * to the first, and the pointing-area points for each segment.
 */
package edu.belsavel.roman.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpSchedulableWindow;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpVisit;
import edu.belsavel.apt.utilities.Validating;
import edu.belsavel.roman.apt.model.RomanObservation.OpticalMode;
import edu.belsavel.roman.apt.model.RomanTarget.RomanTargetSelection;
import edu.belsavel.roman.apt.model.core.RomanVisitExpander;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanEngineeringModeRequirement;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.RomanPassPlanFormBuilder;
import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedValue;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.tina.undo.TinaFieldEditDirect;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.Diffable;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jspecify.annotations.NonNull;

public class RomanPassPlan extends AbstractTinaDocumentElement implements RomanTinaDocumentElement
{
    static {
        // Runs once, when the class is loaded, so FormFactory already has a builder mapped to this
        // class before any instance is shown.
        FormFactory.registerFormBuilder(RomanPassPlan.class, new RomanPassPlanFormBuilder());
    }
    public static final ImageIcon ICON = new ImageIcon(RomanPassPlan.class.getResource("/images/ObservationIcon.gif"));

    public static final String MULTIPLE_FIXED_TARGETS = "Multiple Fixed Targets";
    public static final String PASS_PLAN = "Pass Plan";
    public static final String NUMBER = "Number";
    public static final String COMMENTS = "Comments";
    public static final String TARGET = "Target";
    public static final String REFERENCE_POSITION = "Reference Position";
    public static final String USER_SEGMENTS_PER_PASS = "Segments Per Pass";
    public static final String REGION_TARGET_SEGMENT_COUNT = "Region Target Segment Count";
    public static final String VISITS_PER_PASS = "Visits Per Pass";
    public static final String OBSERVATIONS_PER_SEGMENT = "Observations Per Segment";
    public static final String VISITS_PER_SEGMENT = "Visits Per Segment";
    public static final String SCIENCE_TIME = "Science Time (sec)";
    public static final String EXECUTION_TIME = "Execution Time (sec)";
    public static final String DATA_VOLUME = "Data Volume (MB)";
    public static final String SEGMENT_EXECUTION_TIME = "SegmentExecutionTime";
    /**
     * Names of the derived timing and volume fields that getFieldsForDiff leaves out, so a change
     * in these computed values does not show up as a difference.
     */
    private static final Set<String> sTimingFields = Set.of(SCIENCE_TIME, EXECUTION_TIME, DATA_VOLUME);

    /**
     * Limit checked by cosiMaxObservationCountDiag; a larger sum raises an error but is not
     * clamped.
     */
    public static final int MAX_OBSERVATIONS_PER_SEGMENT = 999;

    /**
     * Read when each instance builds fUserRepeatSegments, so a new value affects only instances
     * created afterwards; it is also the limit passed to Validating.asNonzeroCount.
     */
    public static int MAX_REPEATS_IN_PASS = 250;

    /**
     * The UID is the pass number as text; a null number, as left by updateAfterCloning, goes
     * through String.valueOf(Object) and gives "null".
     */
    static final UIdGenerator<RomanPassPlan> UID_GENERATOR = passPlan -> String.valueOf(passPlan.getNumber());

    private static final RomanPrdManager PRD = RomanPrdManager.getInstance();

    /**
     * Pass number, limited to 1 to 999; matches() and UID_GENERATOR both key on it.
     */
    private final CosiConstrainedInt number = new CosiConstrainedInt(this, NUMBER, true, 1, 999);

    /**
     * Segments per pass as entered by the user, limited to 1 to MAX_REPEATS_IN_PASS.
     */
    private final CosiConstrainedInt fUserRepeatSegments = new CosiConstrainedInt(this, USER_SEGMENTS_PER_PASS, false, 1, MAX_REPEATS_IN_PASS);

    /**
     * Shows the region pointing count for a region target and 0 for any other selection, so fixed
     * or multiple targets never display a region count.
     */
    private final TinaCosiField<Integer> fRegionTargetSegmentCount = new TinaCosiDerivedValue(this, REGION_TARGET_SEGMENT_COUNT, 0,
        () -> isRegionTarget() ? getRegionPointingCount() : 0, 10, true);

    private final TinaCosiField<Integer> fVisitsPerPass = new TinaCosiDerivedValue(this, VISITS_PER_PASS, 0,
        () -> RomanVisitExpander.RVE_PassPlan.count(this), 10, true);

    /**
     * Sum of the repeat counts of all observations, e.g. repeats of 2 and 3 give 5.
     */
    private final TinaCosiField<Integer> fObservationsPerSegment = new TinaCosiDerivedValue(this, OBSERVATIONS_PER_SEGMENT, 0,
        () -> getObservations().stream().mapToInt(RomanObservation::getRepeatCount).sum(), 10, true);

    private final TinaCosiField<Integer> fVisitsPerSegment = new TinaCosiDerivedValue(this, VISITS_PER_SEGMENT, 0,
        () -> getObservations().stream().mapToInt(RomanObservation::getVisitCountIncludingRepeat).sum(), 10, true);

    /**
     * Rounded up to whole seconds, e.g. 12.2 s displays as 13.
     */
    private final TinaCosiField<Long> fScienceTimeSeconds = new TinaCosiDerivedValue(this, SCIENCE_TIME, 0L,
        () -> (long) Math.ceil(getScienceTimeSecs()), 10, true);

    private final TinaCosiField<Long> fExecutionTimeSeconds = new TinaCosiDerivedValue(this, EXECUTION_TIME, 0L,
        () -> (long) Math.ceil(getExecutionTimeSecs()), 10, true);

    private final TinaCosiField<Double> fDataVolume = new TinaCosiDerivedField<Double>(this, DATA_VOLUME, 0.0, this::computeDataVolume, 10, true);

    private final TinaCosiStringField comments = new TinaCosiStringField(this, COMMENTS, false);

    /**
     * Choices come from getLegalTargetSelections; UIDs come from selectionUidGenerator, so fixed
     * and region targets get separate UID forms.
     */
    private final AutoConstrainedSelection<RomanTargetSelection> fTargetSelection =
        CosiConstrainedSelection.<RomanTargetSelection> builder(this, TARGET, true)
            .setUIdGenerator(selection -> selectionUidGenerator((RomanTargetSelection)selection))
            .buildAuto(this::getLegalTargetSelections);

    private final CosiCoordinatesField fReferenceCoords = new CosiCoordinatesField(this, REFERENCE_POSITION, false);

    /**
     * Each new observation is created with its own WfiDitherProvider.
     */
    public final CreationAction<RomanObservation> fNewObservationCreationAction =
        new CreationAction<RomanObservation>(
            RomanObservation.class,
            this,
            "New Observation",
            RomanObservation.ICON,
            "Create a new Observation") {
            @Override
            public RomanObservation makeInstance() {
                return new RomanObservation(new WfiDitherProvider());
            }
        };

    /**
     * The per-segment execution time is read through getSegmentExecutionTimeSecs, which execution
     * time, computeExecutionTimeSecs and the long-segment warning all use.
     */
    private final CosiDerivedProperty<Double> fSegmentExecutionTime =
        CosiDerivedProperty.createProperty(SEGMENT_EXECUTION_TIME, 0.0, this::calculateSegmentExecutionTimeSecs);

    /**
     * The schedulable flag and windows are set from outside through their setters and, unlike the
     * fields above, are not passed to addProperty.
     */
    private final CosiBoolean fIsSchedulable = CosiBoolean.make(false);
    private final CosiList<VpSchedulableWindow> fSchedulableWindows = CosiList.arrayList();

    public RomanPassPlan() {
        number.setHelpInfo(RomanHelpInfo.PASS_NUMBER);
        fLabel.setHelpInfo(RomanHelpInfo.PASS_LABEL);
        fTargetSelection.setHelpInfo(RomanHelpInfo.PASS_TARGET);
        fReferenceCoords.setHelpInfo(RomanHelpInfo.PASS_REFERENCE);
        fObservationsPerSegment.setHelpInfo(RomanHelpInfo.PASS_OBS_PER_SEG);
        fUserRepeatSegments.setHelpInfo(RomanHelpInfo.PASS_SEG_PER_PASS);
        // The user repeat field and the region segment count share the same help text, since they
        // are two sources for the one segments-per-pass value.
        fRegionTargetSegmentCount.setHelpInfo(RomanHelpInfo.PASS_SEG_PER_PASS);
        fVisitsPerSegment.setHelpInfo(RomanHelpInfo.PASS_VISITS_PER_SEG);
        fVisitsPerPass.setHelpInfo(RomanHelpInfo.PASS_VISITS_PER_PASS);
        fScienceTimeSeconds.setHelpInfo(RomanHelpInfo.PASS_SCIENCE_TIME);
        fExecutionTimeSeconds.setHelpInfo(RomanHelpInfo.PASS_EXEC_TIME);
        fDataVolume.setHelpInfo(RomanHelpInfo.PASS_DATA_VOL);
        comments.setHelpInfo(RomanHelpInfo.PASS_COMMENTS);
        addProperty(fLabel);
        addProperty(number);
        addProperty(comments);
        addProperty(fTargetSelection);
        addProperty(fUserRepeatSegments);
        addProperty(fRegionTargetSegmentCount);
        addProperty(fReferenceCoords);
        addProperty(fObservationsPerSegment);
        addProperty(fVisitsPerSegment);
        addProperty(fVisitsPerPass);
        addProperty(fScienceTimeSeconds);
        addProperty(fExecutionTimeSeconds);
        addProperty(fDataVolume);
        // Called last, after every field exists and every property has been added.
        Cosi.completeInitialization(this, RomanPassPlan.class);
    }

    public List<RomanObservation> getObservations() {
        return getChildren(RomanObservation.class);
    }

    /**
     * Builds the target choices from the plan's state. A parallel plan gets only PARALLEL.
     * Engineering plus calibration gives fixed targets, MULTIPLE and NONE. Engineering alone gives
     * fixed targets and NONE. Calibration alone gives only MULTIPLE. Otherwise the choices are
     * fixed targets, MULTIPLE and region targets.
     */
    private Collection<RomanTargetSelection> getLegalTargetSelections() {
        // Empty when no plan provider is reachable; each branch then falls back to its
        // constant-only list.
        Optional<RomanTargets> lTargetFolder = getPlanProvider().map(RomanPlanProvider::getTargetsFolder);

        if (isParallel()) {
            return List.of(RomanTargetSelection.PARALLEL);
        } else if (hasEngineeringSRObservation() && hasCalibrationSRObservation()) {
            if (lTargetFolder.isPresent()) {
                return ImmutableList.<RomanTargetSelection> builder()
                    .addAll(lTargetFolder.get().getFixedTargets())
                    .add(RomanTargetSelection.MULTIPLE)
                    .add(RomanTargetSelection.NONE)
                    .build();
            }
            return List.of(RomanTargetSelection.NONE, RomanTargetSelection.MULTIPLE);
        } else if (hasEngineeringSRObservation()) {
            if (lTargetFolder.isPresent()) {
                return ImmutableList.<RomanTargetSelection> builder()
                    .addAll(lTargetFolder.get().getFixedTargets())
                    .add(RomanTargetSelection.NONE)
                    .build();
            }
            return List.of(RomanTargetSelection.NONE);
        } else if (hasCalibrationSRObservation()) {
            // Matches configureFieldsForCalibrationSR, which forces MULTIPLE in this same case.
            return List.of(RomanTargetSelection.MULTIPLE);
        } else if (lTargetFolder.isPresent()) {
            return ImmutableList.<RomanTargetSelection> builder()
                .addAll(lTargetFolder.get().getFixedTargets())
                .add(RomanTargetSelection.MULTIPLE)
                .addAll(lTargetFolder.get().getRegionTargets())
                .build();
        } else {
            // No plan provider and no special requirement leaves nothing to choose.
            return List.of();
        }
    }

    public Integer getNumber() {
        return number.get();
    }

    public void setNumber(Integer iNumber) {
        number.set(iNumber);
    }

    public boolean isRegionTarget() {
        return getTargetSelection() instanceof RomanRegionTarget;
    }

    public boolean isMultipleTarget() {
        return getTargetSelection() == RomanTargetSelection.MULTIPLE;
    }

    public RomanRegionTarget getRegionTarget() {
        return getTargetSelection() instanceof RomanRegionTarget ? (RomanRegionTarget)getTargetSelection() : null;
    }

    public RomanFixedTarget getFixedTarget() {
        return getTargetSelection() instanceof RomanFixedTarget ? (RomanFixedTarget)getTargetSelection() : null;
    }

	/**
	 * True for a fixed target flagged as a ToO sample, or for a MULTIPLE selection where any
	 * observation is a target of opportunity.
	 */
	public boolean hasToOTarget() {
		return (getTargetSelection() instanceof RomanFixedTarget target && target.isToOSampleTarget())
				|| (RomanTargetSelection.MULTIPLE.equals(getTargetSelection())
						&& getObservations().stream().anyMatch(RomanObservation::isTargetOfOpportunity));
	}

	public RomanTarget getTarget() {
        return getTargetSelection() instanceof RomanTarget ? (RomanTarget)getTargetSelection() : null;
    }

    public Coords getReferenceCoordinates() {
        return fReferenceCoords.get();
    }

    public String getReferenceCoordinatesAsString() {
        return fReferenceCoords.getValueAsString();
    }

    public void setReferenceCoordinatesFromString(String iCoords) {
        fReferenceCoords.setValueFromString(iCoords);
    }

    /**
     * For MULTIPLE, collects the distinct fixed targets chosen by the observations and drops their
     * non-fixed selections. A single target gives a one-element set, and any other case gives an
     * empty set.
     */
    public Set<@NonNull RomanTarget> getTargetsUsed() {
        if (isMultipleTarget()) {
            return getObservations().stream().map(RomanObservation::getTargetSelection)
                .filter(sel -> sel instanceof RomanFixedTarget)
                .map(RomanFixedTarget.class::cast)
                .collect(Collectors.toSet());
        } else if (getTarget() != null) {
            return Set.of(getTarget());
        }
        return Set.of();
    }

    public boolean usesTarget(RomanTarget iTarget) {
        return getTargetsUsed().contains(iTarget);
    }

    public boolean anyObservation(Predicate<RomanObservation> iTest) {
        return getObservations().stream().anyMatch(iTest);
    }

    public RomanTargetSelection getTargetSelection() {
        return fTargetSelection.get();
    }

    public String getTargetSelectionAsSerializationString() {
        return fTargetSelection.getValueAsSerializationString();
    }

    public void setTargetSelectionFromSerializationString(String iSelection) {
        fTargetSelection.setValueFromSerializationString(iSelection);
    }

    public String getComments() {
        return comments.get();
    }

    public void setComments(String iComments) {
        comments.set(iComments);
    }

    public void setUserRepeatSegments(Integer repeats) {
        fUserRepeatSegments.set(repeats);
    }

    public Integer getUserRepeatSegments() {
        return fUserRepeatSegments.get();
    }

    /**
     * Turns the possibly unset Integer into an int through Validating.asNonzeroCount, with
     * MAX_REPEATS_IN_PASS as the limit.
     */
    public int getUserRepeatSegmentsCount() {
        return Validating.asNonzeroCount(getUserRepeatSegments(), MAX_REPEATS_IN_PASS);
    }

    /**
     * Every time and volume figure scales by this, e.g. a region with 4 pointings and a 600 s
     * segment gives 2400 s of execution time.
     */
    public int getSegmentCount() {
        // For fixed targets, the segment count is determined in the UI; for region targets, it must be derived from the region
        return isRegionTarget() ? getRegionPointingCount() : getUserRepeatSegmentsCount();
    }

    /**
     * The fallback of 1 covers a missing region target; callers check isRegionTarget first.
     */
    private int getRegionPointingCount() {
        return Optional.ofNullable(getRegionTarget())
            .map(RomanRegionTarget::getRegionCoordinateCount)
            .orElse(1);
    }

    /**
     * Each SPAR optical mode used appears once, in its natural sort order; observations without a
     * mode are skipped.
     */
    public List<OpticalMode> getSparOpticalModes() {
        return getObservations().stream()
            .map(RomanObservation::getOpticalElementMode)
            .filter(Objects::nonNull)
            .filter(OpticalMode::isSpar)
            .distinct()
            .sorted()
            .toList();
    }

    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String toString() {
        // Gives e.g. "Pass Plan 3" without a label and "Deep (Pass Plan 3)" with the label "Deep".
        return StringUtils.isNullOrEmpty(getLabel()) ? String.format("%s %s", getTypeName(), getNumber()) : String.format("%s (%s %s)", getLabel(), getTypeName(), getNumber());
    }

    @Override
    public String getTypeName() {
        return PASS_PLAN;
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification)super.getTinaDocument();
    }

    @Override
    public String getNameForDiagnostic() {
        return toString();
    }

    @Override
    public boolean isResultantSelectionAllowed() {
        // False while the element is not attached to a document.
        return (getTinaDocument() != null) && getTinaDocument().isAllowRestricted();
    }

    /**
     * Region segments are numbered from 1, so 3 pointings give the points of segments 1, 2 and 3
     * concatenated; any other target uses segment 0.
     */
    public List<PointingAreaPoint> getTotalPointingArea() {
        if (isRegionTarget()) {
            return IntStream.range(0 + 1, getRegionTarget().getRegionCoordinateCount() + 1)
                .mapToObj(this::getSegmentPointingArea)
                .flatMap(Collection::stream)
                .toList();
        } else {
            return getSegmentPointingArea(0);
        }
    }

    /**
     * Uses only observations that have an external target, a position for the given segment and at
     * least one prototype exposure.
     */
    public List<PointingAreaPoint> getSegmentPointingArea(int iRegionSegment) {
        var lIsRegion = isRegionTarget();
        var lObsList = getObservations().stream()
            .filter(RomanObservation::isExternalTarget)
            .filter(obs -> obs.getTargetPosition(iRegionSegment) != null)
            .filter(obs -> !obs.getPrototypeExposures().isEmpty())
            .toList();
        return RomanSegmentPointingArea.getSegmentPointingArea(iRegionSegment, lObsList, lIsRegion);
    }

    /**
     * Same product as getScienceTimeSecs: segment count times the per-segment sum.
     */
    public double computeTotalScienceExposureDuration() {
        return getSegmentCount() * getObservations().stream().mapToDouble(RomanObservation::computeTotalScienceExposureDuration).sum();
    }

    public double computeExecutionTimeSecs() {
        return getSegmentCount() * getSegmentExecutionTimeSecs();
    }

    public double getDataVolume() {
        return fDataVolume.get();
    }

    /**
     * Return the slew distance (degrees) from the first pointing (and visit) in the first observation
     * of a pass plan to the last pointing (and visit) in the last observation of a pass plan.
     */
    public double computeNonIntDistance() {

        List<RomanObservation> lObs = getObservations();

        if (lObs.isEmpty()) {
            return 0;
        }

        // Find first & last external obs.
        RomanObservation lFirstExtObs = lObs.stream().filter(RomanObservation::isExternalTarget).findFirst().orElse(null);
        // Returns 0 when no observation has an external target, so no slew is counted.
        if (lFirstExtObs == null) {
            return 0;
        }
        // Cannot throw, since a first external observation was found above and the reversed search
        // reaches at least that one.
        RomanObservation lLastExtObs = lObs.reversed().stream().filter(RomanObservation::isExternalTarget).findFirst().orElseThrow();

        // Determine if the scan type of last visit is forward or reverse.
        boolean isLastExtObsForward;
        // The final scan direction is decided in three ways. A mosaic that slews back to start
        // counts as forward. A lone external observation ends forward for an odd repeat count (3
        // repeats: forward, reverse, forward). Otherwise the parity is compared with the previous
        // observation's direction.
        if (lLastExtObs.getMosaicPattern().isSlewBackToStart()) {
            isLastExtObsForward = true;
        } else if (lFirstExtObs == lLastExtObs) {
            // Odd/even repeat
            isLastExtObsForward = lLastExtObs.getRepeatCount() % 2 == 1;
        } else {
            // Worked case: with the previous observation forward, 3 repeats give (true != true) =
            // false, and 2 repeats give (false != true) = true.
            boolean lPrevForward = lLastExtObs.isPreviousObsMosaicForward(getObservations());
            isLastExtObsForward = (lLastExtObs.getRepeatCount() % 2 == 1) != lPrevForward;
        }

        // The first external observation computes the slew from the end of the last one, given
        // that final direction.
        return lFirstExtObs.computeFirstVisitInitialSlewDistance(isLastExtObsForward, true, lLastExtObs);
    }

    /**
     * Return the overhead time (seconds) for moving from the last observation back to the first one: the longer of
     * the slew and the filter/grating/prism movement, as they happen simultaneously.
     */
    public double computeNonIntOverhead(double iSlewDistance) {

        List<RomanObservation> lObs = getObservations();

        if (lObs.isEmpty()) {
            return 0;
        }

        // The empty check above is needed because List.getFirst and getLast throw on an empty
        // list; here the first and last observations are used whether or not they are external.
        RomanObservation lFirstObs = lObs.getFirst();
        RomanObservation lLastObs = lObs.getLast();

        double slewDuration = PRD.getVisitSlewDuration(iSlewDistance);
        double filterMoveDuration = lFirstObs.getOpticalElementMoveDuration(lLastObs);

        // E.g. a 40 s slew with a 25 s filter move costs 40 s.
        return Math.max(slewDuration, filterMoveDuration);
    }

    public double computeDataVolume() { // MB
        return getSegmentCount() * getObservations().stream().mapToDouble(RomanObservation::computeDataVolume).sum();
    }

    public void setSchedulable(boolean isSchedulable) {
        fIsSchedulable.set(isSchedulable);
    }

    public boolean isSchedulable() {
        return fIsSchedulable.get();
    }

    public void setSchedulableWindows(List<VpSchedulableWindow> iWindows) {
        // Replaces the whole window list rather than appending.
        fSchedulableWindows.clearAndAddAll(iWindows);
    }

    public List<VpSchedulableWindow> getSchedulableWindows() {
        // Returns an unmodifiable snapshot, so callers cannot change the stored windows.
        return List.copyOf(fSchedulableWindows);
    }

    /**
     * Fixed targets get a "Fixed: " prefix, region targets their own generator's UID unprefixed,
     * and constants such as NONE or MULTIPLE their toString form.
     */
    private String selectionUidGenerator(RomanTargetSelection iTargetSelection) {
        if (iTargetSelection instanceof RomanFixedTarget) {
            return "Fixed: " + RomanFixedTarget.UID_GENERATOR.generateUID((RomanFixedTarget)iTargetSelection);
        } else if (iTargetSelection instanceof RomanRegionTarget) {
            return RomanRegionTarget.UID_GENERATOR.generateUID((RomanRegionTarget)iTargetSelection);
        } else {
            return Objects.toString(iTargetSelection);
        }
    }

    /**
     * The clone's number is cleared so it does not carry the original's number or UID.
     */
    @Override
    public void updateAfterCloning(TinaDocumentElement iClone) {
        ((RomanPassPlan)iClone).setNumber(null);
    }

    @Override
    public boolean matches(Diffable lThat) {
        // Matching is by pass number, not identity, so two plans with equal numbers, including two
        // null numbers, match.
        return (lThat instanceof RomanPassPlan) && Objects.equals(((RomanPassPlan)lThat).getNumber(), getNumber());
    }

    @Override
    public List<TinaField<?>> getFieldsForDiff() {
        return super.getFieldsForDiff().stream()
            .filter(field -> !sTimingFields.contains(field.getName()))
            .toList();
    }

    /**
     * The fixed-target case is checked first; NONE, PARALLEL or an unset selection give null.
     */
    public String getVpTargetTypeString() {
        if (getFixedTarget() != null) {
            return "SINGLE_FIXED_TARGET";
        } else if (isMultipleTarget()) {
            return "MULTIPLE_FIXED_TARGET";
        } else if (isRegionTarget()) {
            return "REGION_TARGET";
        }
        return null;
    }

    /**
     * Each observation adds its total duration and its first-visit overhead, which is given the
     * full list, e.g. 100+10 and 200+15 give 325 s.
     */
    private double calculateSegmentExecutionTimeSecs() {
        List<RomanObservation> lObs = getObservations();
        return lObs.stream().mapToDouble(o -> o.computeTotalObservationDuration() + o.calculateFirstVisitOverhead(lObs)).sum();
    }

    public double getSegmentExecutionTimeSecs() {
        return fSegmentExecutionTime.get();
    }

    public double getExecutionTimeSecs() {
        return getSegmentExecutionTimeSecs() * getSegmentCount();
    }

    private double getSegmentScienceTimeSecs() {
        return getObservations().stream().mapToDouble(RomanObservation::computeTotalScienceExposureDuration).sum();
    }

    public double getScienceTimeSecs() {
        return getSegmentScienceTimeSecs() * getSegmentCount();
    }

    /**
     * Fixed and region targets supply their own coordinates. Otherwise RA and Dec are each
     * averaged in degrees over the observations' fixed targets, e.g. 10° and 20° give 15°, and (0,
     * 0) is used when there are none. The change goes through the undo manager so it can be
     * undone.
     */
    public void setReferencePosition() {
        RomanTarget lTarget = getTarget();
        Coords lNewRef;
        if (lTarget instanceof RomanFixedTarget lFixedTarget) {
            lNewRef = lFixedTarget.getCoordinates();
        } else if (lTarget instanceof RomanRegionTarget lRegionTarget) {
            lNewRef = lRegionTarget.getReferenceCoordinates();
        } else {
            List<Coords> lCoords = getObservations().stream().map(RomanObservation::getFixedTarget).filter(Objects::nonNull).map(FixedTarget::getCoordinates).toList();
            double lRa = lCoords.stream().map(Coords::ra).mapToDouble(Angle::inDegrees).average().orElse(0);
            double lDec = lCoords.stream().map(Coords::dec).mapToDouble(Angle::inDegrees).average().orElse(0);
            lNewRef = new Coords(Angle.degrees(lRa), Angle.degrees(lDec));
        }
        var lUndo = new TinaFieldEditDirect<Coords>(fReferenceCoords, fReferenceCoords.get(), lNewRef);
        TinaUndoManager.getInstance().addAndDo(lUndo);
    }

    /**
     * A plan with calibration but no engineering observation is forced to MULTIPLE and locked; any
     * engineering observation leaves the field editable.
     */
    @CosiConstraint
    private void configureFieldsForCalibrationSR() {
        // Make the target field either disabled or enabled based on whether or not this plan contains a calibration SR observation
        var hasCalibration = hasCalibrationSRObservation();
        var hasEngineering = hasEngineeringSRObservation();
        if (hasCalibration && !hasEngineering) {
            fTargetSelection.set(RomanTargetSelection.MULTIPLE);
        }
        // The target field is editable if engineering present or no calibration
        fTargetSelection.setEditable(!hasCalibration || hasEngineering);
    }

    private boolean hasCalibrationSRObservation() {
        return getObservations().stream().anyMatch(o -> o.getRequirementsContainer().hasRequirement(RomanCalibrationRequirement.class));
    }

    private boolean hasEngineeringSRObservation() {
        return getObservations().stream().anyMatch(o -> o.getRequirementsContainer().hasRequirement(RomanEngineeringModeRequirement.class));
    }

    /**
     * Editable only for non-region targets, or while a value is still set, so the user can clear
     * the value the error points at.
     */
    @CosiConstraint(priority = 20)
    private void configureRepeat() {
        // Region targets derive their segment count; a repeat given for one stays editable and is flagged as an error
        boolean lUserCanEdit = !isRegionTarget() || fUserRepeatSegments.isSpecified();
        fUserRepeatSegments.setEditable(lUserCanEdit);
        DiagnosticManager.ensureDiagnostic(fUserRepeatSegments, RomanDiagnosticText.REGION_TARGET_WITH_REPEAT, this, Severity.ERROR, isRegionTarget() && fUserRepeatSegments.isSpecified());
    }

    @CosiConstraint(priority = 20)
    private void cosiMaxObservationCountDiag() {
        // The derived value starts at 0, so the comparison holds before any observation exists;
        // e.g. repeat counts summing to 1000 raise the error.
        Integer lObservationsPerSegment = fObservationsPerSegment.get();
        DiagnosticManager.ensureDiagnostic(fObservationsPerSegment, RomanDiagnosticText.TOTAL_NUMBER_TOO_LARGE, this, Severity.ERROR, lObservationsPerSegment > MAX_OBSERVATIONS_PER_SEGMENT,
            "Observations per Segment", lObservationsPerSegment, MAX_OBSERVATIONS_PER_SEGMENT);
    }

    @CosiConstraint(priority = 20)
    private void cosiNoObservationsDiag() {
        // The error is attached to the observations-per-segment field.
        DiagnosticManager.ensureDiagnostic(fObservationsPerSegment, DocumentModelDiagnosticText.NO_ELEMENTS, this, Severity.ERROR, getObservations().isEmpty(), "Observation");
    }

    @CosiConstraint(priority = 20)
    private void cosiUnusedPassPlanWarning() {
        // Compares each survey step's pass plan by identity; without a plan provider no warning is
        // raised.
        boolean lDiagNeeded = getPlanProvider().isPresent() && getPlanProvider().get().getSurveyPlan().getSurveySteps().stream().noneMatch(step -> step.getPassPlan() == this);
        DiagnosticManager.ensureDiagnostic(this, DocumentModelDiagnosticText.UNUSED, this, Severity.WARNING, lDiagNeeded, "Pass Plan", "the Survey Plan");
    }

    @CosiConstraint(priority = 20)
    private void cosiMultipleFixedTargetsError() {
        // A MULTIPLE selection whose observations all use one fixed target stays silent; two or
        // more distinct targets trigger the deprecation warning.
        boolean lDiagNeeded = isMultipleTarget() && getTargetsUsed().size() > 1;
        DiagnosticManager.ensureDiagnostic(fTargetSelection,
            RomanDiagnosticText.MULTIPLE_FIXED_TARGETS_DEPRECATION, this,
            Severity.WARNING,
            lDiagNeeded);
    }

    @CosiConstraint(priority = 20)
    private void cosiLongSegmentWarning() {
        // Send a warning to the user when a single segment will take longer than two days
        int lTwoDaysInSeconds = 60 * 60 * 48;
        // Only the per-segment time is checked against 172,800 s, so 3 segments of 60,000 s each
        // (180,000 s in total) raise no warning.
        double lSegTime = getSegmentExecutionTimeSecs();
        boolean lDiagNeeded = lSegTime > lTwoDaysInSeconds;
        DiagnosticManager.ensureDiagnostic(fExecutionTimeSeconds, RomanDiagnosticText.TOO_LONG_SEGMENT, this, Severity.WARNING, lDiagNeeded, lSegTime);
    }

    @CosiConstraint
    private void cosiConfigureParallelTarget() {
        // Keeps the selection equal to the only choice getLegalTargetSelections offers a parallel
        // plan.
        if (isParallel()) {
            fTargetSelection.set(RomanTargetSelection.PARALLEL);
        }
    }

    /**
     * One point of a pointing area, in both RA/Dec and V2/V3, tagged with its region flag and
     * segment number.
     */
    public record PointingAreaPoint(Coords raDec, Coords v2v3, boolean isRegion, int regionSegment, boolean isCenter, boolean isTarget) implements RpcgVpVisit.RpcgPointing {

        /**
         * Shorthand constructor that sets isCenter and isTarget to false.
         */
        PointingAreaPoint(Coords raDec, Coords v2v3, boolean isRegion, int regionSegment) {
            this(raDec, v2v3, isRegion, regionSegment, false, false);
        }
    }
}
