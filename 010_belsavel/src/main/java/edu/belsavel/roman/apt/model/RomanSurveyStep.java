/*
 * Models one step of a survey plan. The step picks a pass plan and a repeat count. From these it
 * derives segment and visit counts, V3PA values for region targets, and science, charged and data
 * totals, each scaled by the repeat count. It holds the step's special requirements, a
 * schedulability status set from outside and a list of schedulable windows. Pass numbering comes
 * from the repeat counts of earlier sibling steps in the parent plan. Methods marked
 * @CosiConstraint choose which fields are shown and raise or clear diagnostics on them.
 */
package edu.belsavel.roman.apt.model;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpSchedulableWindow;
import edu.belsavel.apt.utilities.Validating;
import edu.belsavel.jwst.apt.io.sql.Md5Builder;
import edu.belsavel.roman.apt.model.core.RomanVisitExpander;
import edu.belsavel.roman.apt.model.links.RomanLinkContainer;
import edu.belsavel.roman.apt.model.requirements.RomanBackgroundLimitedRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanBetweenRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanNonInterruptibleRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOnHoldRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOrientRangeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.roman.apt.model.requirements.RomanTargetOfOpportunityRequirement;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.RomanRequirementsProvider;
import edu.belsavel.roman.apt.view.RomanSurveyStepFormBuilder;
import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.Diffable;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class RomanSurveyStep extends AbstractTinaDocumentElement implements RomanTinaDocumentElement, RomanRequirementsProvider {

    /**
     * Length of the random id produced by generateStepUniqueId.
     */
    public static final int STEP_UNIQUE_ID_LENGTH = 8;

    static {
        // Runs once when the class loads, so the form builder is registered before any step is
        // shown.
        FormFactory.registerFormBuilder(RomanSurveyStep.class, new RomanSurveyStepFormBuilder());
    }

    public static final ImageIcon ICON = new ImageIcon(Objects.requireNonNull(RomanSurveyStep.class.getResource("/images/ObservationIcon.gif")));

    public static final String SURVEY_STEP = "Survey Step";
    public static final String REPEAT = "Repeat";
    public static final String PLANNED_REGION_V3PA = "Planned V3PA";
    public static final String ASSIGNED_REGION_V3PA = "Assigned V3PA";
    public static final String VISITS = "Visits";
    public static final String SEGMENTS = "Segments";

    /**
     * Upper bound used when fRepeat is built and by getRepeatCount. It is a mutable static, so
     * later changes only reach code that reads it after the change.
     */
    public static int MAX_PASS_PLAN_REPEATS = 250;

    /**
     * Identifies a step by its number as text, for example "2".
     */
    public static final UIdGenerator<RomanSurveyStep> NUMBER_UID_GENERATOR = surveyStep -> String.valueOf(((RomanSurveyStep) surveyStep).getNumber());

    /**
     * Orders steps by number and breaks ties with hierarchy order. nullsFirst puts null steps
     * before all others.
     */
    public static final Comparator<RomanSurveyStep> COMPARE_BY_NUMBER = (s1, s2) -> Comparator.nullsFirst(Comparator.comparingInt(RomanSurveyStep::getNumber).thenComparing(COMPARE_BY_HIERARCHY_ORDER)).compare(s1, s2);

    private static final RomanPrdManager PRD = RomanPrdManager.getInstance();
    /**
     * Its choices come from findPassPlans, so the list is empty when no plan provider is
     * reachable.
     */
    private final AutoConstrainedSelection<RomanPassPlan> fPassPlan = CosiConstrainedSelection.<RomanPassPlan>builder(this, "Pass Plan", true)
            .setUIdGenerator(RomanPassPlan.UID_GENERATOR).buildAuto(this::findPassPlans);

    /**
     * Repeat is limited to 1 through MAX_PASS_PLAN_REPEATS.
     */
    private final CosiConstrainedInt fRepeat = new CosiConstrainedInt(this, REPEAT, false, 1, MAX_PASS_PLAN_REPEATS);

    /**
     * The derived fields are recomputed from the given suppliers. The region V3PA suppliers can
     * yield null.
     */
    private final TinaCosiField<Double> fPlannedRegionV3pa = new TinaCosiDerivedField<>(this, PLANNED_REGION_V3PA, 0.0D, this::getRegionPlannedOrient, 10, true);
    private final TinaCosiField<Double> fAssignedRegionV3pa = new TinaCosiDerivedField<>(this, ASSIGNED_REGION_V3PA, 0.0D, this::getRegionAssignedOrient, 10, true);

    private final TinaCosiField<Integer> fSegmentCount = new TinaCosiDerivedField<>(this, SEGMENTS, 0, this::getNumberOfSegments, 10, true);
    private final TinaCosiField<Integer> fVisitCount = new TinaCosiDerivedField<>(this, VISITS, 0, () -> RomanVisitExpander.RVE_SurveyPlanStep.count(this), 10, true);

    private final RomanSpecialRequirementContainer fSrContainer = new RomanSpecialRequirementContainer();
    /**
     * Stays UNKNOWN until setSchedulable is called.
     */
    private final CosiObject<Schedulability> fSchedulabilityStatus = new CosiObject<>(Schedulability.UNKNOWN);

    private final CosiList<VpSchedulableWindow> fSchedulableWindows = CosiList.arrayList();

    /**
     * Three-state flag. It is written only by cosiRegionAssignedOrientWarnings and is null when
     * that check does not apply.
     */
    private final CosiBoolean fIsRegionTargetPlanning = CosiBoolean.make("Is Region Target Planning Stata");
    private final CosiInt fNumber = new CosiInt(0);

    @Nonnull
    private String fUniqueId = generateStepUniqueId();

    public RomanSurveyStep() {
        fPassPlan.setHelpInfo(RomanHelpInfo.SURVEY_PASSPLAN);
        fRepeat.setHelpInfo(RomanHelpInfo.SURVEY_REPEAT);
        fSegmentCount.setHelpInfo(RomanHelpInfo.SURVEY_SEGMENTS);
        fVisitCount.setHelpInfo(RomanHelpInfo.SURVEY_VISITS);

        // These finals are declared further down the class, so they must be assigned here in the
        // constructor.
        fFirstPassNumber = new CosiInt(1);
        // The pass list is derived and recalculated through calculatePasses.
        fPasses = CosiDerivedProperty.createProperty("Survey Step Passes", List.of(), this::calculatePasses);

        add(fSrContainer, true);

        // Must come after all fields are created and the requirement container is added, so that
        // initialization sees the whole object.
        Cosi.completeInitialization(this, RomanSurveyStep.class);
    }

    @Override
    public int setIndexNumber(int iIndex) {
        // Stores the index minus one, so index 1 gives number 0.
        fNumber.set(iIndex - 1); // Put in some numbering system
        return super.setIndexNumber(iIndex);
    }

    public int getNumber() {
        return fNumber.get();
    }

    @Nonnull
    public String getUniqueId() {
        return fUniqueId;
    }

    public void setUniqueId(@Nonnull String iUniqueId) {
        // A null id fails at once with NullPointerException rather than being stored.
        this.fUniqueId = Preconditions.checkNotNull(iUniqueId);
    }

    public RomanPassPlan getPassPlan() {
        return fPassPlan.get();
    }

    public String getPassPlanAsSerializationString() {
        return fPassPlan.getValueAsSerializationString();
    }

    public void setPassPlanFromSerializationString(String iPassPlan) {
        fPassPlan.setValueFromSerializationString(iPassPlan);
    }

    public Integer getRepeat() {
        return fRepeat.get();
    }

    public int getRepeatCount() {
        // Every product below uses this bounded count, not the raw Integer from getRepeat.
        return Validating.asNonzeroCount(getRepeat(), MAX_PASS_PLAN_REPEATS);
    }

    public Double getPlannedRegionV3pa() {
        return fPlannedRegionV3pa.get();
    }

    public Double getAssignedRegionV3pa() {
        return fAssignedRegionV3pa.get();
    }

    public int getFirstPassNumber() {
        // The first getNumber() - 1 steps of the parent are treated as earlier steps. When that
        // count is zero the numbering starts at 1. Otherwise it is their summed repeat counts plus
        // one. Example: for number 3 with earlier repeats of 2 and 4, the result is 2 + 4 + 1 = 7.
        int lPriorSiblings = getNumber() - 1;

        if (lPriorSiblings == 0) {
            return 1;
        } else {
            return getParent().getSurveySteps().stream().limit(lPriorSiblings).mapToInt(RomanSurveyStep::getRepeatCount).sum() + 1;
        }
    }

    public int getLastPassNumber() {
        // Example: first pass 7 and repeat 3 give passes 7 to 9.
        return getFirstPassNumber() + getRepeatCount() - 1;
    }

    public List<RomanPass> getPasses() {
        return fPasses.get();
    }

    public void setRepeat(Integer iRepeat) {
        fRepeat.set(iRepeat);
    }

    public long getNumberOfVisits() {
        return fVisitCount.get();
    }

    public Double getRegionPlannedOrient() {
        // Returns degrees, or null when there is no pass plan, no region target or no planned
        // orient.
        return Optional.ofNullable(getPassPlan()).map(RomanPassPlan::getRegionTarget).map(RomanRegionTarget::getPlannedOrientV3pa).map(Angle::inDegrees).orElse(null);
    }

    public Double getRegionAssignedOrient() {
        // Returns null unless the step has a region target and both the document and the program
        // id exist. The value is looked up by this step's unique id.
        return isRegionTarget() && (getTinaDocument() != null && getProgramId() != null) ? getTinaDocument().getRegionAssignedOrient(getUniqueId()) : null;
    }

    public int getNumberOfSegments() {
        // Example: 3 repeats of a pass plan with 4 segments give 12. The result is 0 when no pass
        // plan is chosen.
        return getRepeatCount() * Optional.ofNullable(getPassPlan()).map(RomanPassPlan::getSegmentCount).orElse(0);
    }

    @Override
    public RomanSpecialRequirementContainer getRequirementsContainer() {
        return fSrContainer;
    }

    @Override
    public List<Class<? extends RomanSpecialRequirement>> getAllowedRequirements() {
        // A parallel step allows no requirements. A region-target pass plan gets the shorter list.
        if (isParallel()) {
            return Collections.emptyList();
        } else if (getPassPlan() != null && getPassPlan().getRegionTarget() != null) {
            return RomanSurveyStep.sAllowedRegionTargetSrs;
        } else {
            return RomanSurveyStep.sAllowedSrs;
        }
    }

    public boolean isRegionTarget() {
        return getPassPlan() != null && getPassPlan().getTarget() instanceof RomanRegionTarget;
    }

    @Nullable
    public Boolean isRegionTargetPlanning() {
        return fIsRegionTargetPlanning.get();
    }

    public Icon getIcon() {
        return ICON;
    }

    public static String generateStepUniqueId() {
        return Md5Builder.randomUniqueId(STEP_UNIQUE_ID_LENGTH);
    }


    public double computeScienceTimeSeconds() {
        // Per-pass science exposure times the repeat count, or 0.0 when no pass plan is chosen.
        return Optional.ofNullable(getPassPlan()).map(RomanPassPlan::computeTotalScienceExposureDuration)
                .map(dur -> getRepeatCount() * dur).orElse(0.0);
    }

    public double computeChargedTimeSecs() {
        // Adds the slew overhead for external targets to the execution time.
        return computeExecutionTimeSecs() + getExternalOverheadSecs(getPassPlan());
    }

    public double computeExecutionTimeSecs() {
        RomanPassPlan lPassPlan = getPassPlan();

        if (lPassPlan == null) {
            return 0;
        }
        return lPassPlan.computeExecutionTimeSecs() * getRepeatCount();
    }

    public double getExternalOverheadSecs(RomanPassPlan iPassPlan) {
        // No overhead applies without a pass plan, or when none of its observations has an
        // external target.
        if (iPassPlan == null || iPassPlan.getObservations().stream().noneMatch(RomanObservation::isExternalTarget)) {
            return 0;
        }

        double lSlewTimeToFirstSegment = PRD.getSegmentFirstVisitSlewDuration();
        double lSlewTimeToOtherSegments;
        // With a non-interruptible requirement, slews between segments use the pass plan's own
        // overhead for its non-interruptible distance. Otherwise they cost the same as the first
        // slew.
        if (getRequirementsContainer().hasRequirement(RomanNonInterruptibleRequirement.class)) {
            lSlewTimeToOtherSegments = iPassPlan.computeNonIntOverhead(iPassPlan.computeNonIntDistance());
        } else {
            lSlewTimeToOtherSegments = lSlewTimeToFirstSegment;
        }

        int lNumberOfPasses = getRepeatCount();
        int lSegmentsPerPass = iPassPlan.getSegmentCount();

        // Each pass pays one first-segment slew plus one slew for each further segment. Example:
        // first = 100, other = 40, 2 passes and 3 segments give 200 + 2·2·40 = 360.
        return (lSlewTimeToFirstSegment * lNumberOfPasses) + ((lSegmentsPerPass - 1) * lNumberOfPasses * lSlewTimeToOtherSegments);
    }

    public double computeDataVolume() {
        // Per-pass data volume times the repeat count, or 0.0 when no pass plan is chosen.
        return Optional.ofNullable(getPassPlan()).map(RomanPassPlan::computeDataVolume)
                .map(vol -> getRepeatCount() * vol).orElse(0.0);
    }

    private List<RomanPassPlan> findPassPlans() {
        return getPlanProvider().map(RomanPlanProvider::getPassPlans).orElse(Collections.emptyList());
    }

    public String getTypeName() {
        return SURVEY_STEP;
    }

    @Override
    public RomanSurveyPlan getParent() {
        // Throws ClassCastException if the parent is not a RomanSurveyPlan.
        return (RomanSurveyPlan) super.getParent();
    }

    public Optional<RomanLinkContainer> getLinkContainer() {
        return Optional.ofNullable(getParent()).map(RomanSurveyPlan::getLinkContainer);
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    public String getNameForDiagnostic() {
        return this.toString();
    }

    @Override
    public String toString() {
        return SURVEY_STEP + " " + getNumber();
    }

    public List<List<Date>> getBetweenDateRanges() {
        // Requirements lacking a start or an end are dropped. Each remaining one becomes a
        // two-element [start, end] list.
        return getBetweenRequirements().stream()
                .filter(br -> br.getStart() != null && br.getEnd() != null)
                .map(br -> Arrays.asList(br.getStart(), br.getEnd()))
                .collect(Collectors.toList());
    }

    public List<RomanBetweenRequirement> getBetweenRequirements() {
        return getRequirementsContainer().getRequirements(RomanBetweenRequirement.class);
    }

    public List<List<Double>> getOrientRanges() {
        // Same pattern as getBetweenDateRanges, with both bounds converted to degrees.
        return getOrientRangeRequirements().stream()
                .filter(or -> or.getMin() != null && or.getMax() != null)
                .map(or -> Arrays.asList(or.getMin().inDegrees(), or.getMax().inDegrees()))
                .collect(Collectors.toList());
    }

    public List<RomanOrientRangeRequirement> getOrientRangeRequirements() {
        return getRequirementsContainer().getRequirements(RomanOrientRangeRequirement.class);
    }

    public boolean isBackgroundLimited() {
        Boolean lHasBackgroundSR = getRequirementsContainer().hasRequirement(RomanBackgroundLimitedRequirement.class);

        return lHasBackgroundSR;
    }

    public boolean isOnHold() {
        return getRequirementsContainer().hasRequirement(RomanOnHoldRequirement.class);
    }

    public boolean matches(Diffable lThat) {
        // Only the step number is compared, so two steps with the same number match whatever their
        // other content.
        return lThat instanceof RomanSurveyStep && Objects.equals(((RomanSurveyStep) lThat).getNumber(), getNumber());
    }

    public void setSchedulable(boolean isSchedulable) {
        // Can only switch between SCHEDULABLE and UNSCHEDULABLE. It never restores UNKNOWN.
        fSchedulabilityStatus.set(isSchedulable ? Schedulability.SCHEDULABLE : Schedulability.UNSCHEDULABLE);
    }

    public Schedulability getSchedulability() {
        return fSchedulabilityStatus.get();
    }

    public boolean isSchedulable() {
        return Schedulability.SCHEDULABLE.equals(getSchedulability());
    }

    public boolean isUnschedulable() {
        return Schedulability.UNSCHEDULABLE.equals(getSchedulability());
    }

    public boolean isSchedulabilityKnown() {
        return !Schedulability.UNKNOWN.equals(getSchedulability());
    }

    public void setSchedulableWindows(List<VpSchedulableWindow> iWindows) {
        // Replaces all stored windows with the given ones.
        fSchedulableWindows.clearAndAddAll(iWindows);
    }


    /*================================================ Model Virtual Passes Implementation ===================================================*/

    private static final List<Class<? extends RomanSpecialRequirement>> sAllowedSrs = List.of(
            RomanBackgroundLimitedRequirement.class,
            RomanBetweenRequirement.class,
            RomanOrientRangeRequirement.class,
            RomanNonInterruptibleRequirement.class,
            RomanOnHoldRequirement.class,
            RomanTargetOfOpportunityRequirement.class
    );

    /**
     * Compared with sAllowedSrs, this list omits the non-interruptible and target-of-opportunity
     * requirements.
     */
    private static final List<Class<? extends RomanSpecialRequirement>> sAllowedRegionTargetSrs = List.of(
            RomanBackgroundLimitedRequirement.class,
            RomanBetweenRequirement.class,
            RomanOrientRangeRequirement.class,
            RomanOnHoldRequirement.class
    );

    private final CosiInt fFirstPassNumber;

    private final CosiDerivedProperty<List<RomanPass>> fPasses;


    protected void setFirstPassNumber(int iFirstPassIndex) {
        fFirstPassNumber.set(iFirstPassIndex);
    }


    /**
     * Builds one pass per repeat, with indices starting at 1. For example, repeat 3 gives indices
     * 1, 2 and 3.
     */
    List<RomanPass> calculatePasses() {
        return IntStream.iterate(1, i -> i + 1).limit(getRepeatCount())
                .mapToObj((int repeatIndex) -> new RomanPass(this, repeatIndex))
                .toList();
    }


    /**
     * stablePassId joins the step's unique id and the repeat index as "S<id>:<index>". It stays
     * the same when steps are renumbered.
     */
    public record RomanPass(RomanSurveyStep planStep, int repeatIndex, String surveyStepId, String stablePassId) {

        public RomanPass(RomanSurveyStep planStep, int repeatIndex) {
            this(planStep, repeatIndex, planStep.getUniqueId(), "S%s:%d".formatted(planStep.getUniqueId(), repeatIndex));
        }

        public int passNumber() {
            // Example: first pass number 7 and repeat index 2 give pass 8.
            return planStep.getFirstPassNumber() - 1 + repeatIndex();
        }
    }


    public enum Schedulability {
        SCHEDULABLE, UNSCHEDULABLE, UNKNOWN
    }


    @CosiConstraint
    private void cosiSetProperties() {
        // The two V3PA fields are shown only when the parent plan has region targets.
        if (getParent() != null && getParent().hasRegionTargets()) {
            setProperties(fPassPlan, (TinaField) fRepeat, fSegmentCount, fVisitCount, fPlannedRegionV3pa, fAssignedRegionV3pa);
        } else {
            setProperties(fPassPlan, (TinaField) fRepeat, fSegmentCount, fVisitCount);
        }
    }

    @CosiConstraint(priority = 20)
    private void cosiIllegalRequirements() {
        // Runs two checks: one applies when the step is parallel, the other when the pass plan is
        // a region target. A missing pass plan counts as false.
        checkIllegalRequirements(RomanDiagnosticText.ILLEGAL_PARALLEL_REQUIREMENT, isParallel());
        checkIllegalRequirements(RomanDiagnosticText.ILLEGAL_REGION_TARGET_REQUIREMENT, Optional.ofNullable(getPassPlan()).map(RomanPassPlan::isRegionTarget).orElse(false));
    }

    @CosiConstraint(priority = 20)
    private void ensureToOSR() {
        // An error is needed when the pass plan has a target-of-opportunity target but no
        // target-of-opportunity requirement is present.
        boolean isDiagNeeded = (getPassPlan() != null && getPassPlan().hasToOTarget()) && getRequirementsContainer().getRequirements().stream().noneMatch(sr -> sr instanceof RomanTargetOfOpportunityRequirement);
        DiagnosticManager.ensureDiagnostic(fPassPlan, RomanDiagnosticText.TOO_SR_REQUIRED, this, Severity.ERROR, isDiagNeeded);
    }

    @CosiConstraint(priority = 20)
    private void cosiErrorForRepeatWithRegions() {
        // A region-target step may not repeat more than once.
        boolean lDiagNeeded = isRegionTarget() && getRepeatCount() > 1;
        DiagnosticManager.ensureDiagnostic(fRepeat, RomanDiagnosticText.NO_REPEAT_WITH_REGION_TARGETS, this, Severity.ERROR, lDiagNeeded);
    }

    @CosiConstraint(priority = 20)
    private void cosiRegionAssignedOrientWarnings() {
        // Applies only to an approved document whose step has a region target.
        boolean lApplicable = getTinaDocument() != null && getTinaDocument().isApproved() && isRegionTarget();
        boolean lNotYetAssigned = lApplicable && getRegionAssignedOrient() == null;
        // A mismatch needs an assigned value that differs from the planned one. Objects.equals
        // compares the Double values exactly.
        boolean lMismatch = lApplicable && !lNotYetAssigned && !Objects.equals(getRegionAssignedOrient(), getRegionPlannedOrient());

        // Null when the check does not apply. True while no orient is assigned or the values
        // disagree. False when they match.
        if (!lApplicable) {
            fIsRegionTargetPlanning.set(null);
        } else if (lNotYetAssigned || lMismatch)  {
            fIsRegionTargetPlanning.set(true);
        } else {
            fIsRegionTargetPlanning.set(false);
        }

        // The condition flags are passed in, so the information and error diagnostics follow
        // lNotYetAssigned and lMismatch on each run.
        DiagnosticManager.ensureDiagnostic(fAssignedRegionV3pa, RomanDiagnosticText.NO_REGION_TARGET_ORIENT_ASSIGNMENT, this, Severity.INFORMATION, lNotYetAssigned, getUniqueId());
        DiagnosticManager.ensureDiagnostic(fAssignedRegionV3pa, RomanDiagnosticText.MISMATCHED_REGION_TARGET_ORIENT_ASSIGNMENT, this, Severity.ERROR, lMismatch,  getRegionPlannedOrient(), getRegionAssignedOrient(), getUniqueId());
    }
}
