/*
 * Splits an observation's raw pointings into visits and returns a map from visit number, starting
 * at 1, to that visit's pointings. partitionVisitsToPointings walks the science pointings in order
 * and grows a PotentialVisit until the configured predicates reject a pointing. Meanwhile
 * isBetterBreakpoint tracks the best place to end the visit. With backtracking on, a rejected
 * visit is cut at that best breakpoint and the scan resumes there; otherwise the visit is cut just
 * before the rejected pointing. createObservationVisits then flags the first pointing of each
 * visit.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Function;

public class JwstVisitExpander implements Calculator<Map<Integer, List<JwstPointing>>> {

    private final JwstObservation fObservation;
    private final List<VisitBreakingPredicates.PointingPredicate> fPredicates;
    /**
     * When false, every visit ends just before the pointing that the predicates reject.
     */
    private final boolean fAllowBacktrack;

    public JwstVisitExpander(List<VisitBreakingPredicates.PointingPredicate> iPredicates, JwstObservation iObs) {
        this(iPredicates, iObs, true);
    }

    public JwstVisitExpander(List<VisitBreakingPredicates.PointingPredicate> iPredicates, JwstObservation iObs, boolean iAllowBacktrack) {
        this.fObservation = iObs;
        this.fPredicates = iPredicates;
        this.fAllowBacktrack = iAllowBacktrack;
        Cosi.completeInitialization(this, JwstVisitExpander.class);
    }

    /**
     * A pointing may begin a new visit only if it is not atomic with the previous pointing, its
     * exposure need not merge with the previous one, and its breaking level compares no greater
     * than the best level so far. Ties therefore move the breakpoint later.
     */
    public static boolean isBetterBreakpoint(JwstPointing.VisitBreakingLevel lCurrentBestBreakLevel, JwstPointing lCurrent, JwstPointing lPrevious) {
        int lCompare = lCurrent.getVisitBreakingLevel().compareTo(lCurrentBestBreakLevel);
        if (lPrevious != null && (lCurrent.isAtomicWith(lPrevious) || lCurrent.getExposure().mustMergeWith(lPrevious.getExposure()))) {
            return false;
        }

        // Check how tiles and exposures are matched up so we keep multiple tiles sequences together
        if (lPrevious != null && lCurrent.getExposure().getTemplate() instanceof NirissWfssTemplate && lCurrent.getTileNumber() == lPrevious.getTileNumber()) {
            JwstExposureSpecification lPreviousExp = lPrevious.getExposure();
            JwstExposureSpecification lCurrentExp = lCurrent.getExposure();
            if (lCurrentExp.getParent() instanceof NirissWfssTemplate.NirissWfssExposureSequenceSelector
                    && ((NirissWfssTemplate.NirissWfssExposureSequenceSelector) lCurrentExp.getParent()).getSequenceNumber() == ((NirissWfssTemplate.NirissWfssExposureSequenceSelector) lPreviousExp.getParent()).getSequenceNumber()) {
                if (lCurrentExp != lPreviousExp || !(lCurrentExp instanceof NirissWfssDirectImageExposureSpecification)) {
                    return false;
                }
            }
        }

        return lCompare <= 0;
    }

    @Override
    public Map<Integer, List<JwstPointing>> calculate() {
        return partitionVisitsToPointings();
    }

    public Map<Integer, List<JwstPointing>> partitionVisitsToPointings() {
        Map<Integer, PotentialVisit> lNewVisits = new TreeMap<>();
        int lVisitId = 1;
        PotentialVisit lCurrentVisit = null;
        // The best level resets to the maximum for each new visit, so the first eligible pointing
        // after the start becomes the breakpoint.
        JwstPointing.VisitBreakingLevel lCurrentBestBreakLevel = JwstPointing.VisitBreakingLevel.MAX_BREAKING_LEVEL;
        int lCurrentBestBreakIndex = 1;
        // Records where the current visit began. If the best breakpoint is still there when a
        // pointing is rejected, there is no earlier place to cut.
        int lInitialBestBreakIndex = 0;
        // The observation's template may rewrite the pointing list before the predicates and the
        // output see it; with no template, the list is used unchanged.
        Function<List<JwstPointing>, List<JwstPointing>> lExpander =
                Optional.ofNullable(fObservation.getTemplate()).<Function<List<JwstPointing>, List<JwstPointing>>>map(t -> t::expandVisitPointings).orElse(Function.identity());
        for (int i = 0; i < fObservation.getRawPointings().size(); i++) {
            JwstPointing lPrevious = (i == 0) ? null : fObservation.getRawPointings().get(i - 1);
            JwstPointing lCurrent = fObservation.getRawPointings().get(i);
            // Non-science pointings join no visit, yet one can still serve as lPrevious for the
            // next pointing.
            if (lCurrent.getPointingType() == JwstPointing.PointingType.SCIENCE) {
                if (lCurrentVisit == null) {
                    lCurrentVisit = new PotentialVisit(fPredicates, lCurrent, lExpander);
                    lCurrentBestBreakLevel = JwstPointing.VisitBreakingLevel.MAX_BREAKING_LEVEL;
                    lCurrentBestBreakIndex = i;
                    lInitialBestBreakIndex = i;
                } else if (!lCurrentVisit.canAddPointing(new Tuple2<>(lVisitId, lCurrent))) {
                    if (fAllowBacktrack && !isBetterBreakpoint(lCurrentBestBreakLevel, lCurrent, lPrevious)) {
                        // No breakpoint exists after the visit start, so the rejected pointing is
                        // kept in the visit instead of ending it.
                        if (lCurrentBestBreakIndex == lInitialBestBreakIndex) {
                            lCurrentVisit.addPointing(lCurrent);
                            continue;
                        }
                        // The loop increment resumes at the best breakpoint, which then starts the
                        // next visit, and the tentative pointings from there on are dropped from
                        // this visit. Example: a visit starts at 0 and pointing 2 becomes the
                        // breakpoint, which commits 0 and 1. Pointing 3 is rejected and is no
                        // better, so i becomes 1. The visit keeps 0 and 1, and the next visit
                        // starts at 2.
                        i = lCurrentBestBreakIndex - 1;
                    } else {
                        lCurrentVisit.commitTentative();
                        // Commits everything gathered so far and steps back, so the rejected
                        // pointing is processed again as the start of a new visit.
                        --i;
                    }
                    lNewVisits.put(lVisitId, lCurrentVisit);
                    ++lVisitId;
                    lCurrentVisit = null;
                } else {
                    if (isBetterBreakpoint(lCurrentBestBreakLevel, lCurrent, lPrevious)) {
                        lCurrentBestBreakLevel = lCurrent.getVisitBreakingLevel();
                        lCurrentBestBreakIndex = i;
                        // Committing here fixes every pointing before this breakpoint in the
                        // visit. This pointing and later ones stay tentative, so a backtrack can
                        // drop them.
                        lCurrentVisit.commitTentative();
                    }
                    lCurrentVisit.addPointing(lCurrent);
                }
            }
        }
        // The last open visit keeps all its pointings, tentative ones included.
        if (lCurrentVisit != null) {
            lCurrentVisit.commitTentative();
            lNewVisits.put(lVisitId, lCurrentVisit);
        }
        return createObservationVisits(lNewVisits, lVisitId);
    }

    private Map<Integer, List<JwstPointing>> createObservationVisits(Map<Integer, PotentialVisit> newVisits, int lVisitId) {
        Map<Integer, List<JwstPointing>> lVisits = new HashMap<>();
        newVisits.entrySet().stream().sorted((e1, e2) -> e1.getKey().compareTo(e2.getKey()))
                .forEachOrdered(e -> {
                    List<JwstPointing> lPointingList = e.getValue().getPointings();
                    if (!lPointingList.isEmpty()) {
                        // The first pointing of each non-empty visit is flagged as the place where
                        // that visit begins.
                        lPointingList.get(0).setBreakPoint(true);
                    }
                    lVisits.put(e.getKey(), lPointingList);
                });
        // This happens only when no science pointing was seen. lVisitId is then still 1, so the
        // result is {1: []}.
        if (lVisits.isEmpty()) {
            lVisits.put(lVisitId, Collections.emptyList());
        }
        return lVisits;
    }

    /**
     * Holds committed pointings, which will form the visit, and tentative pointings added since
     * the last breakpoint, which a backtrack can discard.
     */
    private static class PotentialVisit {

        private final List<JwstPointing> fIncludedPointings;
        private final List<JwstPointing> fTentativePointings;
        private final List<VisitBreakingPredicates.PointingPredicate> fPredicates;
        private Function<List<JwstPointing>, List<JwstPointing>> fTemplateExpander;

        PotentialVisit(List<VisitBreakingPredicates.PointingPredicate> iPredicates, JwstPointing start, Function<List<JwstPointing>, List<JwstPointing>> iExpander) {
            fIncludedPointings = new ArrayList<>();
            fTentativePointings = new ArrayList<>();
            fPredicates = iPredicates;
            fTemplateExpander = iExpander;
            fIncludedPointings.add(start);
        }

        boolean canAddPointing(Tuple2<Integer, JwstPointing> candidate) {
            JwstPointing.VisitBreakingLevel visitBreakingLevel = candidate.getSecond().getVisitBreakingLevel();
            // FORCED and PRIME_VISIT pointings never join an existing visit, so they always open a
            // new one.
            if ((visitBreakingLevel != JwstPointing.VisitBreakingLevel.FORCED) && (visitBreakingLevel != JwstPointing.VisitBreakingLevel.PRIME_VISIT)) {

                // The predicates see the template-expanded list of committed, tentative and
                // candidate pointings, and any predicate that returns true rejects the candidate.
                List<JwstPointing> lPointings = fTemplateExpander.apply(
                        ImmutableList.<JwstPointing>builder()
                                .addAll(fIncludedPointings)
                                .addAll(fTentativePointings)
                                .add(candidate.getSecond())
                                .build()
                );
                for (VisitBreakingPredicates.PointingPredicate predicate : fPredicates) {
                    if (predicate.test(lPointings, candidate)) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        void addPointing(JwstPointing candidate) {
            fTentativePointings.add(candidate);
        }

        void commitTentative() {
            fIncludedPointings.addAll(fTentativePointings);
            fTentativePointings.clear();
        }

        public List<JwstPointing> getPointings() {
            // Only committed pointings are expanded and returned; tentative ones are left out.
            return ImmutableList.copyOf(fTemplateExpander.apply(fIncludedPointings));
        }
    }

}
