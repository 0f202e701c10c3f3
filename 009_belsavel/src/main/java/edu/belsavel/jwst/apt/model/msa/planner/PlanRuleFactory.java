/*
 * Builds a PlanRuleImpl in fixed stages: create, then strategy, theta, apa, offsetModel,
 * primaryTargetSet, fillerTargets, terminationRule and planName. Each stage interface exposes only
 * the next call, so callers using these types must follow that order. One RuleBuilder implements
 * every stage and returns itself each time. The rule holds a single PlanGroup; the primary stage
 * fills it in, the filler stage copies settings from the primary, and the termination limits
 * depend on the chosen strategy.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.apt.model.msa.PlanRuleImpl;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.SWEETSPOT_THROUGHPUT;
import edu.belsavel.jwst.msa.instrument.locations.MsaShutterOffset;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.planner.rules.MsaConstraintFactory;
import edu.belsavel.libmpt.planner.rules.ObservationRule;
import edu.belsavel.libmpt.planner.rules.PlanGroup;
import edu.belsavel.libmpt.planner.rules.TargetSetRule;
import edu.belsavel.libmpt.planner.rules.TerminationRule;
import edu.belsavel.libmpt.planner.strategy.MsaStrategyType;
import edu.belsavel.libmpt.planner.strategy.SearchArea;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PlanRuleFactory {

    /**
     * NONE leaves the slitlet pattern unset; FIXED_DITHER sets it to the zero offset followed by
     * the given dithers.
     */
    public static enum MSADitherSelection {
        NONE, FIXED_DITHER
    }

    // Exposes useful options after setting a strategy.
    public interface NeedsTheta {
        public NeedsApa theta(Angle theta);
    }

    // Exposes useful options after setting a base name.
    public interface NeedsStrategy {
        public NeedsTheta strategy(MsaStrategyType strategy);
    }

    // Exposes useful options after setting a theta.
    public interface NeedsApa {
        public NeedsOffsetModel apa(Angle apa);
    }

    // Exposes useful options after setting an aperture PA.
    public interface NeedsOffsetModel {
        public NeedsPrimaryTargetSet offsetModel(MsaShutterConflictModel model);
    }

    // Exposes useful options after setting an offset model.
    public interface NeedsPrimaryTargetSet {
        public NeedsFillerTargetSet primaryTargetSet(SourceCatalog targetSet, List<NirSpecScienceExposureSpec> exposureSpecs, MSA_SLITLET slitlet, SWEETSPOT_THROUGHPUT sweetSpot, boolean allowContamination, MsaCatalog msaCatalog, List<InstrumentModel.ShutterOffset> dithers, Integer nodIndex, List<MsaConstraintFactory.MsaConstraint> constraints, MSADitherSelection msaDitherSelection, Boolean shouldNod);
    }

    // Exposes useful options after setting a primary target set.
    public interface NeedsFillerTargetSet {
        public NeedsTerminationRule fillerTargets(SourceCatalog targetSet);
    }

    // Exposes useful options after setting a filler target set.
    public interface NeedsTerminationRule {
        public NeedsPlanName terminationRule(Double maxSecondsToFindSolution, Integer maxNumberOfConfigurations);
    }

    // Exposes useful options after setting a termination rule.
    public interface NeedsPlanName {
        public PlanRuleImpl planName(String planName);
    }

    // Starts building a plan rule with the given base name, search area and search center.
    public static NeedsStrategy create(String baseName, SearchArea searchArea, Coords searchCenter) {
        return new RuleBuilder(baseName, searchArea, searchCenter);
    }

    // This class builds PlanRuleImpl objects in stages, exposing the useful parameters at each stage.
    private static class RuleBuilder implements NeedsStrategy, NeedsTheta, NeedsApa, NeedsOffsetModel, NeedsPrimaryTargetSet, NeedsFillerTargetSet, NeedsTerminationRule, NeedsPlanName {

        /**
         * The object returned by planName; each stage mutates it in place.
         */
        private final PlanRuleImpl fRule;
        /**
         * The rule's only group, attached at construction and filled in by the later stages.
         */
        private final PlanGroup fPlanGroup;
        private final String fBaseName;

        private RuleBuilder(String baseName, SearchArea searchArea, Coords searchCenter) {
            // Every rule is built on the shared MsaInstrumentModel instance.
            fRule = new PlanRuleImpl(MsaInstrumentModel.getInstance(), searchArea, searchCenter);
            fPlanGroup = new PlanGroup();
            // The group is attached while still empty; later stages change this same object rather
            // than replacing it.
            fRule.setGroups(ImmutableSet.of(fPlanGroup));
            fBaseName = baseName;
        }

        public NeedsApa theta(Angle theta) {
            fRule.setTheta(theta);
            return this;
        }

        public NeedsTheta strategy(MsaStrategyType strategy) {
            fRule.setStrategy(strategy);
            return this;
        }

        @Override
        public NeedsOffsetModel apa(Angle apa) {
            fRule.setApa(apa);
            return this;
        }

        public NeedsPrimaryTargetSet offsetModel(MsaShutterConflictModel offsetModel) {
            // A null model leaves the rule's shutter conflict model unchanged.
            if (offsetModel != null) {
                fRule.setShutterConflictModel(offsetModel);
            }
            return this;
        }

        public NeedsFillerTargetSet primaryTargetSet(SourceCatalog targetSet, List<NirSpecScienceExposureSpec> exposureSpecs, MSA_SLITLET slitlet, SWEETSPOT_THROUGHPUT sweetSpot, boolean allowContamination, MsaCatalog msaCatalog, List<InstrumentModel.ShutterOffset> dithers, Integer nodIndex, List<MsaConstraintFactory.MsaConstraint> constraints, MSADitherSelection msaDitherSelection, Boolean shouldNod) {
            final TargetSetRule primaryTargetSetRule = new TargetSetRule();
            // Setups are derived from the exposure specs and slitlet and later reused by the
            // filler rule.
            final Set setups = MsaSimplePlanner.createSetups(exposureSpecs, slitlet);
            final Set<SourceCatalog> targetSets = new LinkedHashSet<SourceCatalog>();
            // Only one candidate catalog is used; LinkedHashSet keeps insertion order.
            targetSets.add(targetSet);
            primaryTargetSetRule.setName(fBaseName + " Primary");
            primaryTargetSetRule.setCandidateSets(targetSets);
            primaryTargetSetRule.setSetups(setups);
            primaryTargetSetRule.setObservationRule(new ObservationRule());
            // The observation rule takes the target set rule's name; a base name of "Field A"
            // gives "Field A Primary".
            primaryTargetSetRule.getObservationRule().setName(primaryTargetSetRule.getName());
            primaryTargetSetRule.getObservationRule().setShouldNod(shouldNod);
            primaryTargetSetRule.getObservationRule().setAllowContamination(allowContamination);
            if (sweetSpot != null) {
                // A null sweet spot leaves the tolerance unset.
                primaryTargetSetRule.getObservationRule().setSweetSpotTolerance(sweetSpot.getMargin());
            }
            // The slitlet must be non-null, since its shutters and nod pattern are read directly.
            primaryTargetSetRule.getObservationRule().setSlitlet(slitlet.getShutters());
            primaryTargetSetRule.getObservationRule().setNodPattern(slitlet.getNodPattern(nodIndex));
            if(msaDitherSelection==MSADitherSelection.FIXED_DITHER) {
                // With dithers [d1, d2] the pattern becomes [ZERO, d1, d2]; dithers must be
                // non-null when FIXED_DITHER is chosen.
                primaryTargetSetRule.getObservationRule().setSlitletPattern(ImmutableList.<InstrumentModel.ShutterOffset>builder().add(MsaShutterOffset.ZERO).addAll(dithers).build());
            }

            fPlanGroup.setName(fBaseName);
            // The group's primaries are replaced by this single rule.
            fPlanGroup.setPrimaries(ImmutableSet.of(primaryTargetSetRule));

            return this;
        }

        public NeedsTerminationRule fillerTargets(SourceCatalog targetSet) {
        	// A null filler catalog leaves the group's fillers as they were.
        	if ( targetSet != null ) { 
                final Set<SourceCatalog> targetSets = new LinkedHashSet<SourceCatalog>();
                targetSets.add(targetSet);

                final TargetSetRule fillerTargetSetRule = new TargetSetRule();

                // Relies on primaryTargetSet having run first; with no primary the lookups below
                // throw NullPointerException.
                final TargetSetRule primaryTargetSetRule = fPlanGroup.getPrimaries().stream().findFirst().orElse(null);

                fillerTargetSetRule.setName(fBaseName + " Filler");
                fillerTargetSetRule.setCandidateSets(targetSets);
                // The filler shares the primary's setups, slitlet, nod pattern, sweet spot
                // tolerance and contamination setting, but not its slitlet pattern or nod choice.
                fillerTargetSetRule.setSetups(primaryTargetSetRule.getSetups());
                fillerTargetSetRule.setObservationRule(new ObservationRule());
                fillerTargetSetRule.getObservationRule().setName(fillerTargetSetRule.getName());
                fillerTargetSetRule.getObservationRule().setSlitlet(primaryTargetSetRule.getObservationRule().getSlitlet());
                fillerTargetSetRule.getObservationRule().setNodPattern(primaryTargetSetRule.getObservationRule().getNodPattern());
                fillerTargetSetRule.getObservationRule().setSweetSpotTolerance(primaryTargetSetRule.getObservationRule().getSweetSpotTolerance());
                fillerTargetSetRule.getObservationRule().setAllowContamination(primaryTargetSetRule.getObservationRule().getAllowContamination());

                fPlanGroup.setFillers(ImmutableSet.of(fillerTargetSetRule));
        	}
            return this;
        }

        public NeedsPlanName terminationRule(Double maxSecondsToFindSolution, Integer maxNumberOfConfigurations) {
            final TerminationRule terminationRule = new TerminationRule();
            terminationRule.setMaxSecondsToFindSolution(maxSecondsToFindSolution);
            terminationRule.setMaxNumberOfConfigurations(maxNumberOfConfigurations);

            // The strategy must already be set; a null strategy makes the switch throw
            // NullPointerException.
            switch(fRule.getStrategy()) {
                case FIELD_ASSESSMENT:
                    // Field assessment allows zero iterations; any other strategy leaves the
                    // iteration limit unset.
                    terminationRule.setMaxNumberOfIterations(0);
                    break;
            }

            // The rule ends up with exactly one termination rule.
            fRule.setTerminationRules(ImmutableSet.of(terminationRule));
            return this;
        }

        @Override
        public PlanRuleImpl planName(String planName) {
            fRule.setName(planName);
            // Returns the same object the builder holds, so more calls on this builder would
            // change an already returned rule.
            return fRule;
        }
    }
}
