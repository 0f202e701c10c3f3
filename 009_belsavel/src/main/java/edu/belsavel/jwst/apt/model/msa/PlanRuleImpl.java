/*
 * Holds the mutable settings of one MSA plan: termination rules, plan groups, strategy,
 * orientation angles, filters and proposal details. The instrument model and search area are fixed
 * by the constructor, and everything else is set afterwards through setters. shouldTerminate
 * decides whether a shutter configuration is finished by checking, in order, the forced flag, then
 * either the termination rules or, when the rule set is null, the plan groups.
 * getOrientSpecification combines APA, theta and the reference pointing with the instrument's MSA
 * model, but only once all three are set.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.planner.NamedMsaObject;
import edu.belsavel.libmpt.planner.PointingSpecification;
import edu.belsavel.libmpt.planner.TimingInfo;
import edu.belsavel.libmpt.planner.rules.PlanGroup;
import edu.belsavel.libmpt.planner.rules.PlanRule;
import edu.belsavel.libmpt.planner.rules.TerminationRule;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.libmpt.planner.strategy.MsaStrategyType;
import edu.belsavel.libmpt.planner.strategy.SearchArea;
import edu.belsavel.libmpt.providers.GuideStarService;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.Set;

/**
 * Rule for a plan: termination rules, plan groups, strategy and orientation settings.
 */
public class PlanRuleImpl extends NamedMsaObject implements PlanRule {

    // Fields to support the MSA Strategy
    private String description;
    /**
     * Starts as an empty set, not null, so by default shouldTerminate takes the rule loop and
     * returns false unless terminateNow is set. Only a null set, never an empty one, switches it
     * to the group check.
     */
    private Set<TerminationRule> terminationRules = ImmutableSet.of();
    /**
     * Starts empty, so with a null rule set and no groups, shouldTerminate returns true because
     * the group loop finds nothing unsatisfied.
     */
    private Set<PlanGroup> groups = ImmutableSet.of();
    //If true then we need to create a cancellation exposure
    private Boolean performCancellationExposure;
    private MsaStrategyType strategy;
    //If true then termination is forced
    private boolean terminateNow = false;
    private String configurationScript;

    private Angle fApa = null;

    private Angle fTheta = null;

    private MsaShutterConflictModel shutterConflictModel;
    /**
     * Default lambda, so a plan with no filter set still returns a filter whose single method
     * yields "CLEAR".
     */
    private Filter transformationFilter = () -> "CLEAR";

    /**
     * Assigned by every constructor; getOrientSpecification takes the MSA model from it.
     */
    private final InstrumentModel fModel;
    //This is null if no search area was defined
    private final SearchArea fSearchArea;
    private Coords fReferencePointing;  // Pointing used together with APA and theta for the orient specification.

    private GuideStarService fGuideStarService;

    private Integer fProposalID;
    private String fCycle;

    /**
     * Only this constructor stores a search area; the others leave it null.
     */
    public PlanRuleImpl(InstrumentModel model, SearchArea searchArea, Coords referencePointing) {
        fModel = model;
        fSearchArea = searchArea;
        this.fReferencePointing = referencePointing;
    }

    public PlanRuleImpl(InstrumentModel model, Coords referencePointing) {
        fModel = model;
        fSearchArea = null;
        this.fReferencePointing = referencePointing;
    }

    /**
     * Leaves the reference pointing null, so getOrientSpecification returns null until
     * setReferencePointing is called.
     */
    public PlanRuleImpl(InstrumentModel model) {
        fSearchArea = null;
        fModel = model;
    }

    /**
     * Always returns null.
     */
    public PlannerSpecification getPlannerSpecification() {
        return null;
    }

    public final SearchArea getSearchArea() {
        return fSearchArea;
    }

    /**
     * Sets a forced stop that shouldTerminate honours before looking at any rule or group.
     */
    public void setTerminateNow() {
        terminateNow = true;
    }

    public void setTerminateNow(boolean tn) {
        terminateNow = tn;
    }

    /**
     * @return true if a shutter configuration should be terminated
     */
    public boolean shouldTerminate(Set shutterClone, TimingInfo info) {

        // Checked first, so a forced stop wins even when no rule fires or a group is unsatisfied.
        if (terminateNow) {
            return true;
        }

        // A null rule set, as opposed to an empty one, means termination is judged by the plan
        // groups instead. For example, with rules null and groups {A satisfied, B not}, the loop
        // returns false at B.
        if (getTerminationRules() == null) {
            // Every group must be satisfied, and the first unsatisfied one returns false
            // immediately.
            for (PlanGroup pg : getGroups()) {
                if (!pg.isSatisfied()) {
                    return false;
                }
            }
            return true;
        } else {
            // Any single rule is enough: the loop returns true at the first rule that fires, in
            // the set's iteration order. If none fires, the method falls through to false.
            for (TerminationRule tr : getTerminationRules()) {
                if (tr.shouldTerminate(shutterClone, info)) {
                    return true;
                }
            }
        }

        return false;
    }

    public String getConfigurationScript() {
        // An unset script is returned as an empty string, so callers get a non-null value.
        if (configurationScript == null) {
            return "";
        }
        return configurationScript;
    }

    public void setConfigurationScript(String configurationScript) {
        this.configurationScript = configurationScript;
    }

    @Override
    public Angle getApa() {
        return fApa;
    }

    public void setApa(Angle apa) {
        this.fApa = apa;
    }

    @Override
    public Angle getTheta() {
        return fTheta;
    }

    public void setTheta(Angle theta) {
        this.fTheta = theta;
    }

    public PointingSpecification getOrientSpecification() {
        // All three values are required. If APA, theta or the reference pointing is missing, no
        // orient specification exists and null is returned.
        if ((getApa() != null) && (getTheta() != null) && (getReferencePointing() != null)) {
            return new PointingSpecification(fModel.msaModel(), getApa(), getTheta(), getReferencePointing());
        } else {
            return null;
        }
    }

    public Integer getProposalID() {
        return fProposalID;
    }

    public void setProposalID(Integer proposalID) {
        this.fProposalID = proposalID;
    }

    public Coords getReferencePointing() {
        return fReferencePointing;
    }

    public String getCycle() {
        return fCycle;
    }

    public void setCycle(String cycle) {
        this.fCycle = cycle;
    }

    public void setReferencePointing(Coords point) {
        this.fReferencePointing = point;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public Set<TerminationRule> getTerminationRules() {
        return terminationRules;
    }

    public void setTerminationRules(Set<TerminationRule> terminationRules) {
        this.terminationRules = terminationRules;
    }

    @Override
    public Set<PlanGroup> getGroups() {
        return groups;
    }

    public void setGroups(Set<PlanGroup> groups) {
        this.groups = groups;
    }

    public Boolean getPerformCancellationExposure() {
        return performCancellationExposure;
    }

    public void setPerformCancellationExposure(Boolean performCancellationExposure) {
        this.performCancellationExposure = performCancellationExposure;
    }

    @Override
    public MsaStrategyType getStrategy() {
        return strategy;
    }

    public void setStrategy(MsaStrategyType strategy) {
        this.strategy = strategy;
    }

    public MsaShutterConflictModel getShutterConflictModel() {
        return shutterConflictModel;
    }

    public void setShutterConflictModel(MsaShutterConflictModel shutterConflictModel) {
        this.shutterConflictModel = shutterConflictModel;
    }

    public Filter getTransformationFilter() {
        return transformationFilter;
    }

    public void setTransformationFilter(Filter transformationFilter) {
        this.transformationFilter = transformationFilter;
    }

    public InstrumentModel getInstrumentModel() {
        return fModel;
    }

    /**
     * The guide star service is not passed to any constructor, so it stays null until this setter
     * is called.
     */
    public void setGuideStarService(GuideStarService guideStarService) {
        this.fGuideStarService = guideStarService;
    }

    public GuideStarService getGuideStarService() {
        return fGuideStarService;
    }
}
