/*
 * Plans MSA configurations by building a coarse heat map of candidate pointings and then searching
 * depth-first for a family of pointings that share the most requests. completeSomeRequests builds
 * the heat map and takes its first mBestPointings entries as roots. runRecursor hands these to
 * Recursor, where generateFamilies and generateFamily alternate, one level per constraint of the
 * primary rule's observation rule. Each deeper level only considers entries that satisfy that
 * level's constraint against the family built so far. The winning family's entries are turned into
 * configurations, and calculateCompletedRequests marks a request done only when its source is in
 * every exposure of every configuration.
 */
package edu.belsavel.jwst.apt.model.msa.strategy;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.jwst.apt.model.msa.ProgressReporter;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.MsaConstraintFactory;
import edu.belsavel.jwst.apt.model.msa.planner.OrientRange;
import edu.belsavel.jwst.apt.model.msa.planner.PlanRule;
import edu.belsavel.jwst.apt.model.msa.planner.PointingAndOrient;
import edu.belsavel.jwst.apt.model.msa.planner.Request;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRule;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * A version of its Parent Strategy that follows constraints.
 *
 */
public class ConstraintHeatMapStrategy extends FieldAssesmentStrategy {

    /**
     * Caps the candidates taken at each search level and sizes each level's progress reporter.
     * With the default of 5 and two constraints, at most 5 × 5 × 5 = 125 complete families are
     * reached.
     */
    public int mBestPointings;

    public ConstraintHeatMapStrategy(String name) {
        super(name);
        mBestPointings = 5;
    }

    /**
     * Takes entries in the collection's iteration order with no filtering. The count is checked
     * after each add, so a cap of 0 or less still returns one entry from a non-empty input.
     */
    public Collection<HeatMapEntry> getFirstMPointings(Collection<HeatMapEntry> iterator) {
        ImmutableList.Builder<HeatMapEntry> rtn = new ImmutableList.Builder<HeatMapEntry>();
        int i = 0;
        for (HeatMapEntry entry : iterator) {
            rtn.add(entry);
            if (++i >= mBestPointings) break;
        }
        return rtn.build();
    }

    public Collection<HeatMapEntry> getMBestPointings(final Collection<HeatMapEntry> iterator,
                                                              MsaConstraintFactory.MsaConstraint constraint,
                                                              List<HeatMapEntry> preexistingFamilyPointings) {
        // TODO: Must consider orientation on its own.
        ImmutableList.Builder<HeatMapEntry> rtn = new ImmutableList.Builder<HeatMapEntry>();
        // A lazy view over the family, so every contains and isSatisfied call reads the family's
        // current pointings without copying them.
        List<PointingAndOrient> pointings = Lists.transform(
                preexistingFamilyPointings,
                new Function<HeatMapEntry, PointingAndOrient>(){

                    @Override
                    public PointingAndOrient apply(HeatMapEntry heatMapEntry) {
                        return heatMapEntry.pointingAndOrient;
                    }
                }
        );
        int i = 0;
        for (HeatMapEntry entry : iterator) {
            // contains uses PointingAndOrient equality, so a candidate whose pointing, orient and
            // theta match a family member is skipped even if its step numbers differ.
            if( pointings.contains(entry.pointingAndOrient) ) {
                continue;
            }
            // The constraint judges the candidate against the whole family so far; failures are
            // dropped before any scoring.
            if( !constraint.isSatisfied(entry.pointingAndOrient, pointings) ) continue;
            rtn.add(entry);
            if (++i >= mBestPointings) break;
        }
        return rtn.build();
    }

    private Collection<Configuration> runRecursor(
            Collection<HeatMapEntry> best,
            Collection<HeatMapEntry> heatmap,
            List<Request> requests,
            TargetSetRule primaryRule,
            ProgressReporter progressReporter,
            String progressInfo
    ) {
        // Starts at constraint index 0 with an empty family and empty best and worst results; the
        // first generateFamily call raises the index to 1. The observation rule and its
        // constraints list are dereferenced here, so they must be non-null.
        RecursorResult result = new Recursor(heatmap, requests,  primaryRule, progressInfo + " family", progressInfo + " fam").generateFamilies(best,
                primaryRule.observationRule.constraints,
                0,
                ImmutableList.<HeatMapEntry>of(),
                new RecursorResult(),
                new RecursorResult(),
                progressReporter);

        logln("BEST FAMILY POINTINGS ", result.getLongId());
        logln("Final Score: ", result.fScore, " for ", result.getShortId(), " : ", result.getLongId());

        ImmutableList.Builder<Configuration> configs = new ImmutableList.Builder<Configuration>();
        // Each pointing in the winning family is rebuilt into configurations using the requests
        // its heat map entry holds, and the results are added in family order.
        for (HeatMapEntry entry : result.fHeatMapEntries) {
            configs.addAll(reapplyConfiguration(
                            entry.pointingAndOrient,
                            primaryRule,
                            entry.getRequests()
                    ));
        }

        return configs.build();
    }

    @Override
    protected List<Request> calculateCompletedRequests(
            List<Request> requests,
            Collection<Configuration> configurations,
            ProgressReporter progressReporter
    ) {
        ProgressReporter pcs = progressReporter.newReporter("Calculating completed requests", requests.size(), 1.0);

        List<Request> completedRequests = new Vector<Request>();                    // These are the Requests that have been marked completed.
        Set<PlannerSource> completedSources = new LinkedHashSet<PlannerSource>();   // FIXME: Do I need both of these?

        // It's possible for configurations to be empty, in which case there are no completedRequests.
        if (!configurations.isEmpty()) {
            for (Request request : requests) {

                pcs.next();

                // For each request, see if it's been allocated to a configuration in all configurations.
                // If it has been allocated everywhere we shouldn't check it again, if it has missed anywhere we shouldn't 'complete' it.
                boolean isComplete = true;
                // Every configuration must pass; the first one that fails stops the scan for this
                // request.
                for (Configuration c : configurations) {
                    // A configuration with no exposures marks the request incomplete; the inner
                    // loop then does nothing and the outer check breaks.
                    if (c.exposures.isEmpty()) {
                        // TODO: Will this really work?
                        isComplete = false;
                    }

                    for (Exposure e : c.exposures) {
                        // Reassigned on each exposure, but the break on false means a later
                        // exposure can never turn a miss back into true.
                        isComplete = e.getTargetSet().contains(request.source);

                        // This request can't be complete if it's missing from any of the exposures.
                        if (!isComplete) break;
                    }

                    // This exposure plan can't be complete if it's missing from any of the configurations.
                    if (!isComplete) break;
                }

                if( isComplete ) {
                    completedRequests.add(request);
                    completedSources.add(request.source);            // FIXME: Do I need both of these?
                }
            }
        }
        
        // FIXME: Does the internal state get set back to match the state returned from this calculation?
        
        pcs.done();
        
        return completedRequests;
    }

    @Override
    protected Collection<Configuration> completeSomeRequests(
            List<Request> requests,
            PlanRule plan,
            TargetSetRule primaryRule,
            ProgressReporter progressReporter,
            String progressInfo
    ) {
        // With no orient ranges in the plan, a single range from 0.0 to 0.0 is used so the heat
        // map still has one orient to work with.
        Collection<HeatMapEntry> heatMap = createSortedCarseHeatMap(
                requests,
                plan.orientRanges.isEmpty() ? ImmutableSet.of(new OrientRange(0.0, 0.0)) : plan.orientRanges,
                progressReporter,
                "coarse" + progressInfo
        );

        // The same heat map supplies both the root candidates and every deeper level's candidates.
        return runRecursor(
                getFirstMPointings(heatMap),
                heatMap,
                requests,
                primaryRule,
                progressReporter,
                progressInfo
        );
    }

    @Override
    protected void addNotes() {
        if (shouldOutputInternalInforation()) {
            writeNote(String.format("strategy.mBestPointings=%d\n", mBestPointings));
        }
        super.addNotes();
    }

    /**
     * Each recursion level runs in its own Recursor whose ids are the parent branch's ids. With
     * progress info "p", the root's third candidate is labelled "p family-2", and that branch's
     * first child is "p family-2-0".
     */
    private class Recursor {

        private final List<Request> fRequests;
        private final TargetSetRule fMainTargetRule;
        private final Collection<HeatMapEntry> fHeatMap;
        private final String fShortId;
        private final String fLongId;

        private Recursor(Collection<HeatMapEntry> aHeatMap,
                         List<Request> aRequests,
                         TargetSetRule aMainTargetRule,
                         final String shortId,
                         final String longId) {
            fHeatMap = aHeatMap;
            fRequests = aRequests;
            fMainTargetRule = aMainTargetRule;
            fShortId = shortId;
            fLongId = longId;
        }


        private RecursorResult generateFamily(
                List<MsaConstraintFactory.MsaConstraint> aConstraints,
                int iConstraintAccessIndex,
                List<FieldAssesmentStrategy.HeatMapEntry> aFamily,
                RecursorResult aBestCasePointingFamily,
                ProgressReporter progressReporter,
                final String shortId,
                final String longId,
                RecursorResult worstResult
        ) {
            RecursorResult result = null;    // Best case pointings.
            Preconditions.checkArgument(iConstraintAccessIndex >= 1, "iConstraintAccessIndex starts at 1.");
            // Past the last constraint the branch built by the caller is the finished family. With
            // two constraints this happens at index 3, after a root pointing and one pointing per
            // constraint.
            if (iConstraintAccessIndex > aConstraints.size()) {
                return aBestCasePointingFamily;
            }

            // The index is 1-based, so level 1 uses the first constraint.
            MsaConstraintFactory.MsaConstraint constraint = aConstraints.get(iConstraintAccessIndex - 1);

            //  Get m Best pointings for that constraint.
            //    Does the cheap computation weeding out failures of constraint by hits.
            Collection<HeatMapEntry> best = getMBestPointings(fHeatMap, constraint, aFamily);
            result = new Recursor(fHeatMap,
                    fRequests,
                    fMainTargetRule,
                    shortId,
                    longId).generateFamilies(
                            best,
                            aConstraints,
                            iConstraintAccessIndex,
                            aFamily,
                            aBestCasePointingFamily,
                            worstResult,
                            progressReporter);

            return result;
        }

        /**
         * Keeps only requests present in every entry's request list. An empty family gives an
         * empty set, so its score is 0.
         */
        private Set<Request> findOveralppingSources(Collection<HeatMapEntry> aFamily) {
            if( aFamily.isEmpty() ) return ImmutableSet.of();
            Set<Request> rtn = new HashSet<Request>(aFamily.iterator().next().getRequests());
            for( HeatMapEntry entry : aFamily ) {
                rtn = Sets.intersection(rtn, ImmutableSet.copyOf(entry.getRequests()));
            }
            return rtn;
        }

        private double score(Collection<HeatMapEntry> aFamily, ProgressReporter progressReporter) {
            Collection<Request> overlap = findOveralppingSources(aFamily);
            // With weights on, the score is the summed weight of the shared requests; otherwise it
            // is their count.
            final int score = useWeights ? HeatMapEntry.countIncludingWeight(overlap) : overlap.size();
            logln("Score: ", score);
            return score;
        }

        // Depth First Search

        private RecursorResult generateFamilies(
                Collection<HeatMapEntry> best,
                List<MsaConstraintFactory.MsaConstraint> aConstraints,
                int iConstraintAccessIndex,
                List<FieldAssesmentStrategy.HeatMapEntry> aFamily,
                RecursorResult bestCasePointingFamily,
                RecursorResult worstCasePointingFamily,
                ProgressReporter progressReporter
        ) {
            ProgressReporter pcs = progressReporter.newReporter("Generating pointings", mBestPointings, 1.0);

            int i = 0;
            RecursorResult bestSoFar = new RecursorResult();
            // Seeds this level's best with the caller's best so far, rescored here. A branch must
            // beat that score to be explored, so a child level never returns anything weaker than
            // what its parent already holds.
            if (!worstCasePointingFamily.fHeatMapEntries.isEmpty()) {
                bestSoFar.fHeatMapEntries = ImmutableList.copyOf(worstCasePointingFamily.fHeatMapEntries);
                bestSoFar.fScore = score(worstCasePointingFamily.fHeatMapEntries, pcs);
                bestSoFar.setId(worstCasePointingFamily.getShortId(), worstCasePointingFamily.getLongId());
            }

            for (HeatMapEntry testPointing : best) {
                PointingAndOrient pointing = testPointing.pointingAndOrient;
                // localFamily and bestBranch hold the same path of entries: one feeds constraint
                // checks, the other is scored and returned.
                final ImmutableList<HeatMapEntry> localFamily = new ImmutableList.Builder<HeatMapEntry>().addAll(aFamily).add(testPointing).build();
                final String localShortId = String.format("%s-%d", fShortId, i);
                final String localLongId = String.format(
                        "%s-%d[%d,%d](%.7g %.7g)",
                        fLongId,
                        i,
                        pointing.raStep,
                        pointing.decStep,
                        testPointing.pointingAndOrient.pointing.ra() / 3600.0,
                        testPointing.pointingAndOrient.pointing.dec() / 3600.0
                );
                logln(localShortId, " ", localLongId);
                final RecursorResult bestBranch = new RecursorResult();
                bestBranch.fHeatMapEntries = ImmutableList.<HeatMapEntry>builder().addAll(bestCasePointingFamily.fHeatMapEntries).add(testPointing).build();
                bestBranch.setId(localShortId, localLongId);

                bestBranch.fScore = score(bestBranch.fHeatMapEntries, pcs);
                // Adding an entry can only keep or shrink the intersection, so a branch whose
                // partial score is already no better can never win and is pruned. Because the
                // initial score is 0, a candidate sharing no requests is never explored, and if
                // every candidate scores 0 the result is empty.
                if (bestBranch.fScore > bestSoFar.fScore) {
                    final RecursorResult familyResult = generateFamily(
                            aConstraints,
                            iConstraintAccessIndex + 1,
                            localFamily,
                            bestBranch,
                            pcs,
                            localShortId,
                            localLongId,
                            bestSoFar
                    );
                    // A deeper family also wins when it has more entries, even at a lower score.
                    // For example, a complete three-pointing family scoring 4 replaces a
                    // one-pointing best scoring 6.
                    if ((familyResult.fScore > bestSoFar.fScore) || (familyResult.fHeatMapEntries.size() > bestSoFar.fHeatMapEntries.size())) {
                        bestSoFar.fHeatMapEntries = ImmutableList.copyOf(familyResult.fHeatMapEntries);
                        bestSoFar.fScore = familyResult.fScore;
                        bestSoFar.setId(familyResult.getShortId(), familyResult.getLongId());
                    }
                    logln("Best family so far is ", bestSoFar.getShortId(), ": ", bestSoFar.fScore, " as compared with ", localShortId, "(" + familyResult.fScore + ")");
                } else {
                    logln("Best family so far is ", bestSoFar.getShortId(), ": ", bestSoFar.fScore, " as compared with ", localShortId, "(", bestBranch.fScore, "). Skipping this branch.");
                }
                pcs.next();
                i++;
                // Cancellation checks the caller's reporter and returns whatever best has been
                // found so far.
                if (progressReporter.isCanceled()) break;
            }
            pcs.done();

            return bestSoFar;
        }
    }

    private class RecursorResult {

        /**
         * Empty entries and a score of 0 act as the starting "nothing found" result that every
         * real branch is compared against.
         */
        public Collection<HeatMapEntry> fHeatMapEntries = ImmutableList.of();
        public double fScore = 0;
        private String fShortId = "";
        private String fLongId = "";

        public String getShortId() {
            return fShortId;
        }

        public String getLongId() {
            return fLongId;
        }

        public void setId(String aShortId, String aLongId) {
            fShortId = aShortId;
            fLongId = aLongId;
        }
    }
}
