/*
 * Exercises the MSA planner's rule objects directly, without running a search. TerminationRule is
 * fed configuration sets and TimingInfo counters, and GratingSpecification is asked for its
 * multiplexing minimum. ConcretePlanRule is built from a small PlannerSpecification over a
 * two-source in-memory catalog. Two grating/filter records drive the contamination cases: a prism
 * with minimum 4 and a grating with minimum 2. The rule helper fixes the guide stars, request
 * filters and catalog lookup, so only the contamination flag and the gratings vary between cases.
 */
package edu.belsavel.libmpt.planner.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.SWEETSPOT_THROUGHPUT;
import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.jwst.prd.Grating;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.catalogs.ThinSource;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.planner.TimingInfo;
import edu.belsavel.libmpt.planner.specification.CandidateSpecification;
import edu.belsavel.libmpt.planner.specification.DebuggingSpecification;
import edu.belsavel.libmpt.planner.specification.GratingSpecification;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.libmpt.planner.specification.PointingSpecification;
import edu.belsavel.libmpt.planner.specification.SearchParametersSpecification;
import edu.belsavel.libmpt.planner.specification.SlitletSpecification;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.providers.GuideStarService;
import edu.belsavel.util.coords.Coords;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The rules the MSA planner stops and plans by: when a termination rule ends the search, and how
 * the gratings decide whether sources may contaminate each other's spectra.
 */
class PlanRulesTest {

    /**
     * GratingFilter built from its record components. The component getMultiplexingMinimum doubles
     * as the accessor of that name. The filter is always named CLEAR, and the grating reports the
     * record's name.
     */
    private record TestGratingFilter(String name, boolean isPrism, int getMultiplexingMinimum) implements GratingFilter {
        @Override
        public Filter getFilter() {
            return () -> "CLEAR";
        }

        @Override
        public Grating getGrating() {
            return () -> name;
        }
    }

    /**
     * PRISM is the only entry with isPrism true. In the assertions below it alone lets
     * contamination through while the flag is off.
     */
    private static final GratingFilter PRISM = new TestGratingFilter("PRISM", true, 4);
    private static final GratingFilter G140M = new TestGratingFilter("G140M", false, 2);

    @Test
    void terminationRuleEndsAtItsLimitsOrOnceEveryTargetSetIsSatisfied() {
        TerminationRule lRule = new TerminationRule();
        // With a limit of 2, one configuration keeps the search going and two end it.
        lRule.setMaxNumberOfConfigurations(2);
        assertFalse(lRule.shouldTerminate(Set.of("one"), new TimingInfo()));
        assertTrue(lRule.shouldTerminate(Set.of("one", "two"), new TimingInfo()), "the configuration limit counts once reached");

        TerminationRule lIterations = new TerminationRule();
        // A fresh TimingInfo stays within a limit of 0. Once resetIteration has been called, the
        // same limit ends the search.
        lIterations.setMaxNumberOfIterations(0);
        TimingInfo lTiming = new TimingInfo();
        assertFalse(lIterations.shouldTerminate(Set.of(), lTiming), "the iteration limit must be exceeded");
        lTiming.resetIteration();
        assertTrue(lIterations.shouldTerminate(Set.of(), lTiming));

        // lDone's requests are set to an empty list, so it counts as satisfied. lPending has none
        // set and holds the search open until it also gets an empty list.
        TargetSetRule lDone = new TargetSetRule();
        lDone.setRequests(List.of());
        TargetSetRule lPending = new TargetSetRule();
        TerminationRule lTargets = new TerminationRule();
        lTargets.setTargetSetRules(Set.of(lDone, lPending));
        assertFalse(lTargets.shouldTerminate(Set.of(), new TimingInfo()), "a target set still to plan keeps the search going");
        lPending.setRequests(List.of());
        assertTrue(lTargets.shouldTerminate(Set.of(), new TimingInfo()));
        assertFalse(new TerminationRule().shouldTerminate(Set.of("a", "b", "c"), new TimingInfo()), "a rule without limits never ends it");
    }

    @Test
    void gratingsDecideHowManySourcesMayShareARow() {
        // With contamination off, a lone prism still gives its own minimum of 4, but adding G140M
        // gives empty. With contamination on, PRISM plus G140M gives 4, and an explicit 3 replaces
        // G140M's 2.
        assertEquals(Optional.of(4), new GratingSpecification(false, List.of(PRISM), null).getMultiplexingMinimum(),
                "prism spectra are short: sources may always share a row");
        assertEquals(Optional.empty(), new GratingSpecification(false, List.of(PRISM, G140M), null).getMultiplexingMinimum(),
                "gratings without contamination allowed: no sharing");
        assertEquals(Optional.of(4), new GratingSpecification(true, List.of(PRISM, G140M), null).getMultiplexingMinimum());
        assertEquals(Optional.of(3), new GratingSpecification(true, List.of(G140M), 3).getMultiplexingMinimum(),
                "an explicit limit wins when contamination is allowed");
    }

    @Test
    void planRuleAllowsContaminationForPrismsOrWhenAskedAndLimitsItsShutterConflicts() {
        // A prism-only rule built with contamination off still allows it on the primary's
        // observation rule. It also sets the shutter conflict model's multiplexing limit to the
        // prism's 4.
        ConcretePlanRule lPrism = rule(false, PRISM);
        assertTrue(primaryObservationRule(lPrism).getAllowContamination());
        assertEquals(4, lPrism.getShutterConflictModel().getMultiplexingLimit());

        // Adding G140M turns contamination off on both the observation rule and the plan rule, and
        // the conflict limit stays at 99999.
        ConcretePlanRule lGratings = rule(false, PRISM, G140M);
        assertFalse(primaryObservationRule(lGratings).getAllowContamination());
        assertFalse(lGratings.getAllowContaminants());
        assertEquals(99999, lGratings.getShutterConflictModel().getMultiplexingLimit(), "the conflict model keeps its default");

        // Asking for contamination lets even a non-prism grating allow it at both levels.
        ConcretePlanRule lAllowed = rule(true, G140M);
        assertTrue(primaryObservationRule(lAllowed).getAllowContamination());
        assertTrue(lAllowed.getAllowContaminants());
    }

    /**
     * Returns the observation rule of the first primary in the first group. A rule with no groups
     * or primaries makes next() throw NoSuchElementException.
     */
    private static ObservationRule primaryObservationRule(ConcretePlanRule iRule) {
        return iRule.getGroups().iterator().next().getPrimaries().iterator().next().getObservationRule();
    }

    /**
     * Builds a ConcretePlanRule for the given contamination flag and gratings. The same flag goes
     * to GratingSpecification and to the last SearchParametersSpecification argument.
     */
    private static ConcretePlanRule rule(boolean iAllowContamination, GratingFilter... iGratings) {
        // Two sources about 0.001 degree apart. The LinkedHashSet keeps id order, so getSource(id)
        // can index the copied list at id - 1.
        Set<Source> lSources = new LinkedHashSet<>(List.of(new ThinSource(1, 53.16, -27.78), new ThinSource(2, 53.161, -27.781)));
        SourceCatalog lCatalog = new SourceCatalog() {
            public List<? extends Source> getSources() { return List.copyOf(lSources); }
            public Source getSource(int iId) { return getSources().get(iId - 1); }
            public Coords getReferencePointing() { return getSources().get(0).position(); }
            public String getName() { return "UDF"; }
            public String getUid() { return "UDF"; }
            public Set<? extends Source> getCandidates() { return lSources; }
        };
        PlannerSpecification<MsaSlitlet, MsaSweetSpot> lSpec = new PlannerSpecification<>();
        lSpec.setCandidates(new CandidateSpecification("UDF", "UDF", null, null));
        lSpec.setGratingSpecification(new GratingSpecification(iAllowContamination, List.of(iGratings), null));
        lSpec.setSlitSpecification(new SlitletSpecification<>(MSA_SLITLET.THREE_SHUTTER, SWEETSPOT_THROUGHPUT.PERCENT_0));
        lSpec.setPointingSpecification(new PointingSpecification(PointingSpecification.PointingMode.GRID_SEARCH, 3, true,
                PointingSpecification.DitherType.NONE, List.of(), List.of(), false, null, false, null));
        lSpec.setSearchParameters(new SearchParametersSpecification(false, false, null, null, null, 1, false, iAllowContamination));
        // Guide star checks always return true, so no pointing is rejected for guide stars here.
        GuideStarService lGuideStars = new GuideStarService() {
            @Override
            protected boolean checkGuideStars(PointingAndOrient iPointing) {
                return true;
            }
        };
        // The request and shutter predicates accept everything. The catalog lookup answers only
        // for the set name UDF, which matches the CandidateSpecification above; any other name
        // gives empty.
        return new ConcretePlanRule(MsaInstrumentModel.getInstance(), lSpec, new DebuggingSpecification(null), lGuideStars,
                null, null, (lRequest, lPrimary) -> true, (lShutter, lRequest, lPrimary) -> true,
                (lCatalogName, lSet) -> "UDF".equals(lSet) ? Optional.of(lCatalog) : Optional.empty());
    }
}
