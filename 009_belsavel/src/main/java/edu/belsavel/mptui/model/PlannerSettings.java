/*
 * Carries the planner choices as public fields, which the planning form fills and fromPlan
 * rebuilds from a finished plan. getProblem checks them, toSpecification turns them into the
 * engine's specification, and toRule wraps that with the instrument model, the guide star service
 * and a candidate set lookup. The panel's generatePlan checks getProblem before toRule, which
 * matters since toSpecification and toRule read the primary set without a null check. fromPlan
 * takes back the name, sets, angles, gratings, contamination and slitlet; nodding, configuration
 * count and search grid keep their defaults.
 */
package edu.belsavel.mptui.model;

import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;
import edu.belsavel.jwst.msa.instrument.SWEETSPOT_THROUGHPUT;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.planner.rules.ConcretePlanRule;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.libmpt.planner.rules.PlanRule;
import edu.belsavel.libmpt.planner.specification.CandidateSpecification;
import edu.belsavel.libmpt.planner.specification.DebuggingSpecification;
import edu.belsavel.libmpt.planner.specification.GratingSpecification;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.libmpt.planner.specification.PointingSpecification;
import edu.belsavel.libmpt.planner.specification.SearchGridSpecification;
import edu.belsavel.libmpt.planner.specification.SearchParametersSpecification;
import edu.belsavel.libmpt.planner.specification.SlitletSpecification;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.util.angle.Angle;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The settings of the planning window's planner, and the plan rule the planning engine runs for
 * them: the plan's name, the primary (and filler) candidate set, the aperture PA, the
 * gratings/filters, the slitlet and nodding, and the search around the primaries.
 */
public class PlannerSettings {

    public String fPlanName = "Plan";
    public SourceCatalog fPrimaries;
    public SourceCatalog fFillers;
    public Angle fApa = Angle.ZERO;
    /**
     * Null unless taken from a plan, since the form never sets it; it goes to the specification as
     * is.
     */
    public Angle fTheta;
    public List<GratingFilter> fGratings = new ArrayList<>();
    public MsaSlitlet fSlitlet = MSA_SLITLET.THREE_SHUTTER;
    public boolean fNod = true;
    public boolean fAllowContamination = false;
    /**
     * Passed to the search parameters; nothing in the form changes it from 1.
     */
    public int fNumberOfConfigurations = 1;
    /**
     * The searched square of pointings around the primaries' reference pointing, and its step,
     * in arcseconds.
     */
    public double fSearchSize = 20.;
    public double fSearchStep = 1.;

    /**
     * The settings a plan was made with, so that it can be made again.
     */
    public static PlannerSettings fromPlan(Plan iPlan) {
        PlannerSettings lSettings = new PlannerSettings();
        lSettings.fPlanName = iPlan.getName();
        lSettings.fPrimaries = iPlan.getPrimaryCatalog();
        lSettings.fFillers = iPlan.getFillerCatalog();
        // A plan without an angle keeps the zero default, so fApa stays non-null.
        Optional.ofNullable(iPlan.getApa()).ifPresent(lApa -> lSettings.fApa = lApa);
        lSettings.fTheta = iPlan.getTheta();
        PlannerSpecification<?, ?> lSpec = iPlan.getPlannerSpecification();
        // Each missing specification part leaves its defaults: no gratings and no contamination,
        // or the three-shutter slitlet.
        if (lSpec != null && lSpec.getGratingSpecification() != null) {
            lSettings.fGratings = new ArrayList<>(lSpec.getGratingSpecification().getGratings());
            lSettings.fAllowContamination = lSpec.getGratingSpecification().getAllowContamination();
        }
        if (lSpec != null && lSpec.getSlitSpecification() != null) {
            lSettings.fSlitlet = lSpec.getSlitSpecification().getSlitlet();
        }
        return lSettings;
    }

    /**
     * What is missing for a plan to be made, or empty when the settings are complete.
     */
    public Optional<String> getProblem() {
        // Checks run in this order and only the first failure is reported; the null check must
        // come before the candidates are read.
        if (fPrimaries == null) {
            return Optional.of("Choose a primary candidate set.");
        }
        if (fPrimaries.getCandidates().isEmpty()) {
            return Optional.of("The primary candidate set has no sources.");
        }
        if (fGratings.isEmpty()) {
            return Optional.of("Choose at least one grating/filter.");
        }
        if (fPlanName == null || fPlanName.isBlank()) {
            return Optional.of("Name the plan.");
        }
        return Optional.empty();
    }

    public PlannerSpecification<MsaSlitlet, MsaSweetSpot> toSpecification() {
        PlannerSpecification<MsaSlitlet, MsaSweetSpot> lSpec = new PlannerSpecification<>();
        lSpec.setPlanName(fPlanName);
        lSpec.setPlanAngle(fApa);
        lSpec.setTheta(fTheta);
        // The first name is the parent catalog's when the set has one, else the set's own (see
        // catalogName); with no filler set the filler name is null.
        lSpec.setCandidates(new CandidateSpecification(catalogName(fPrimaries), fPrimaries.getName(),
                fFillers == null ? null : fFillers.getName(), null));
        // List.copyOf gives the specification its own unmodifiable list, so later edits to
        // fGratings don't reach it.
        lSpec.setGratingSpecification(new GratingSpecification(fAllowContamination, List.copyOf(fGratings), null));
        lSpec.setSlitSpecification(new SlitletSpecification<>(fSlitlet, SWEETSPOT_THROUGHPUT.PERCENT_0));
        // The nod length is the largest shutter count over the slitlet's nod patterns, or 1 when
        // there are none; patterns of 3, 2 and 3 shutters give 3.
        lSpec.setPointingSpecification(new PointingSpecification(PointingSpecification.PointingMode.GRID_SEARCH,
                fSlitlet.nodPatterns().stream().mapToInt(lPattern -> lPattern.getShutters().size()).max().orElse(1), fNod,
                PointingSpecification.DitherType.NONE, List.of(), List.of(), false, null, false, null));
        lSpec.setSearchGridSpecification(new SearchGridSpecification(fSearchStep, fPrimaries.getReferencePointing(), fSearchSize, fSearchSize));
        lSpec.setSearchParameters(new SearchParametersSpecification(false, false, null, null, null,
                fNumberOfConfigurations, false, fAllowContamination));
        return lSpec;
    }

    /**
     * The rule the planning engine runs: the specification, with the candidate sets looked up in
     * the context and its guide star service.
     */
    public PlanRule toRule(MptUIContext iContext) {
        // The two lambdas that return true accept every request and shutter. The set lookup
        // answers a null name with empty, then matches the primary and filler sets held here by
        // name, and only then asks the context, so these sets are found even when the context
        // doesn't list them.
        return new ConcretePlanRule(iContext.mpt().instrumentModel(), toSpecification(), new DebuggingSpecification(null),
                iContext.actions().getGuideStarService(), null, null,
                (lRequest, lPrimary) -> true, (lShutter, lRequest, lPrimary) -> true,
                (lCatalog, lSet) -> lSet == null ? Optional.empty()
                        : lSet.equals(fPrimaries.getName()) ? Optional.of(fPrimaries)
                        : fFillers != null && lSet.equals(fFillers.getName()) ? Optional.of(fFillers)
                        : iContext.findCandidateSet(lCatalog, lSet));
    }

    private static String catalogName(SourceCatalog iSet) {
        // A set without a parent catalog names itself.
        return iSet.getCatalog() == null ? iSet.getName() : iSet.getCatalog().getName();
    }
}
