/*
 * Holds the survey steps of one plan together with a link container, and derives totals from the
 * steps: passes, segments, visits, science, execution and charged time, and data volume. Each
 * total is a derived Cosi field backed by a getter that streams over the current steps on each
 * call. Schedulability is combined from the steps' own flags. When the plan is built with an
 * execution plan folder, it can generate a new execution plan from the program and add it to that
 * folder.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.model.core.RomanExecutionPlanBuilder;
import edu.belsavel.roman.apt.model.links.RomanLinkContainer;
import edu.belsavel.roman.apt.view.RomanSurveyPlanFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.List;
import java.util.function.ToDoubleFunction;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The survey plan of a program or execution plan: its survey steps, in the order their passes run,
 * and the links between them. The totals below cover all steps.
 */
public class RomanSurveyPlan extends AbstractTinaDocumentElement implements RomanTinaDocumentElement {

    public static final ImageIcon ICON = new ImageIcon(RomanSurveyPlan.class.getResource("/images/ObservationFolderIcon.gif"));

    public static final String SURVEY_PLAN = "Survey Plan";
    public static final String COMMENTS = "Comments";
    public static final String TOTAL_PASSES = "Total Passes";
    public static final String TOTAL_SEGMENTS = "Total Segments";
    public static final String TOTAL_VISITS = "Total Visits";
    public static final String SCIENCE_TIME = "Science Time (hours)";
    public static final String EXECUTION_TIME = "Execution Time (hours)";
    public static final String CHARGED_TIME = "Charged Time (hours)";
    public static final String DATA_VOLUME = "Data Volume (MB)";

    /**
     * Divisor that turns the steps' totals in seconds into the hours shown in the time fields.
     */
    private static final double SECONDS_PER_HOUR = 3600.;

    static {
        FormFactory.registerFormBuilder(RomanSurveyPlan.class, new RomanSurveyPlanFormBuilder());
    }

    /**
     * Where generated execution plans go; null where none can be generated.
     */
    private final RomanExecutionPlanFolder fExecutionPlans;

    private final RomanLinkContainer fLinkContainer = new RomanLinkContainer();

    private final TinaCosiStringField fComments = new TinaCosiStringField(this, COMMENTS, false);

    /**
     * Each total is a derived field whose value comes from the matching getter below and whose
     * default is zero of its type; visits use a long, matching getVisitCount, which sums with
     * mapToLong.
     */
    private final TinaCosiField<Integer> fTotalPasses = new TinaCosiDerivedField<>(this, TOTAL_PASSES, 0, this::getTotalPassCount, 10, true);
    private final TinaCosiField<Integer> fTotalSegments = new TinaCosiDerivedField<>(this, TOTAL_SEGMENTS, 0, this::getSegmentCount, 10, true);
    private final TinaCosiField<Long> fTotalVisits = new TinaCosiDerivedField<>(this, TOTAL_VISITS, 0L, this::getVisitCount, 10, true);
    private final TinaCosiField<Double> fScienceTime = new TinaCosiDerivedField<>(this, SCIENCE_TIME, 0., this::getScienceTimeHours, 10, true);
    private final TinaCosiField<Double> fExecutionTime = new TinaCosiDerivedField<>(this, EXECUTION_TIME, 0., this::getExecutionTimeHours, 10, true);
    private final TinaCosiField<Double> fChargedTime = new TinaCosiDerivedField<>(this, CHARGED_TIME, 0., this::getChargedTimeHours, 10, true);
    private final TinaCosiField<Double> fDataVolume = new TinaCosiDerivedField<>(this, DATA_VOLUME, 0., this::getDataVolume, 10, true);

    public final CreationAction<RomanSurveyStep> fSurveyPlanStepCreationAction =
            new CreationAction<>(RomanSurveyStep.class, this, "New Survey Step", RomanSurveyStep.ICON, "Create a new Survey Step") {
                @Override
                public RomanSurveyStep makeInstance() {
                    return new RomanSurveyStep();
                }
            };

    public RomanSurveyPlan(RomanExecutionPlanFolder iExecutionPlans) {
        fExecutionPlans = iExecutionPlans;

        // Only these fields are set as properties; the link container is added as a child
        // separately below.
        setProperties(fTotalPasses, fTotalSegments, fTotalVisits, fScienceTime, fExecutionTime, fChargedTime, fDataVolume, fComments);
        // The link container is the first child, so the survey steps after it are numbered from 1.
        add(fLinkContainer, true);

        Cosi.completeInitialization(this, RomanSurveyPlan.class);
    }

    /**
     * Survey step children in child order; the link container is not a RomanSurveyStep, so it is
     * not in this list.
     */
    public List<RomanSurveyStep> getSurveySteps() {
        return getChildren(RomanSurveyStep.class);
    }

    public boolean hasSteps() {
        return !getSurveySteps().isEmpty();
    }

    public boolean hasRegionTargets() {
        return getSurveySteps().stream().anyMatch(RomanSurveyStep::isRegionTarget);
    }

    public RomanLinkContainer getLinkContainer() {
        return fLinkContainer;
    }

    public String getComments() {
        return fComments.get();
    }

    public void setComments(String iComments) {
        fComments.set(iComments);
    }

    //======================================================================
    // Totals

    public int getTotalPassCount() {
        // Each step counts as many passes as its repeat count: steps repeated 3 and 2 times give 5
        // passes. An empty plan gives 0.
        return getSurveySteps().stream().mapToInt(RomanSurveyStep::getRepeatCount).sum();
    }

    public int getSegmentCount() {
        return getSurveySteps().stream().mapToInt(RomanSurveyStep::getNumberOfSegments).sum();
    }

    public long getVisitCount() {
        return getSurveySteps().stream().mapToLong(RomanSurveyStep::getNumberOfVisits).sum();
    }

    private double sumHours(ToDoubleFunction<RomanSurveyStep> iSeconds) {
        // Sums the per-step seconds and divides once: steps of 5400 s and 1800 s give 7200 / 3600
        // = 2.0 hours.
        return getSurveySteps().stream().mapToDouble(iSeconds).sum() / SECONDS_PER_HOUR;
    }

    public double getScienceTimeHours() {
        return sumHours(RomanSurveyStep::computeScienceTimeSeconds);
    }

    public double getExecutionTimeHours() {
        return sumHours(RomanSurveyStep::computeExecutionTimeSecs);
    }

    public double getChargedTimeHours() {
        return sumHours(RomanSurveyStep::computeChargedTimeSecs);
    }

    public double getDataVolume() {
        // Summed as the steps report it, with no unit conversion, unlike the time totals.
        return getSurveySteps().stream().mapToDouble(RomanSurveyStep::computeDataVolume).sum();
    }

    //======================================================================
    // Schedulability, as the visit planner reported it for each step

    public boolean isSchedulable() {
        // allMatch on no steps would be true, so hasSteps makes an empty plan not schedulable.
        return hasSteps() && getSurveySteps().stream().allMatch(RomanSurveyStep::isSchedulable);
    }

    public boolean isUnschedulable() {
        // Also false for an empty plan, so with no steps the plan is neither schedulable nor
        // unschedulable.
        return getSurveySteps().stream().anyMatch(RomanSurveyStep::isUnschedulable);
    }

    /**
     * Whether the region target orient of the step holding the given pass is still being planned:
     * null when the step has no region target (or there is no such pass).
     */
    public Boolean isRegionTargetPlanning(int iPass) {
        // Takes the first step whose pass range contains iPass: with step A on passes 1 to 3 and
        // step B on passes 4 to 5, pass 4 picks B. If that step's own answer is null, the Optional
        // becomes empty and null is returned.
        return getSurveySteps().stream()
                .filter(step -> step.getFirstPassNumber() <= iPass && iPass <= step.getLastPassNumber())
                .findFirst()
                .map(RomanSurveyStep::isRegionTargetPlanning)
                .orElse(null);
    }

    //======================================================================
    // Execution plans

    public boolean canGenerateExecutionPlan() {
        // Needs both a folder to hold the plan and at least one visit summed across the steps.
        return fExecutionPlans != null && getVisitCount() > 0;
    }

    /**
     * Copies the program's plan into a new execution plan, numbered next in the program's folder.
     */
    public RomanExecutionPlan generateExecutionPlan() {
        // The builder is given the program document; fExecutionPlans is used without a null check,
        // so call this only when canGenerateExecutionPlan is true.
        final RomanExecutionPlan lPlan = RomanExecutionPlanBuilder.generateExecutionPlan(getTinaDocument());
        fExecutionPlans.add(lPlan, true);
        return lPlan;
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    /**
     * Same label as toString, used as the element's type name.
     */
    public String getTypeName() {
        return SURVEY_PLAN;
    }

    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String toString() {
        return SURVEY_PLAN;
    }
}
