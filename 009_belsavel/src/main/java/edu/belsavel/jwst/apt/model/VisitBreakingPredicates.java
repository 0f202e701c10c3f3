package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.Duration;

import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

/**
 * Static predicates that decide whether the next pointing starts a new visit, given the pointings
 * already in the current one.
 */
public final class VisitBreakingPredicates {

    private VisitBreakingPredicates() {
        // Enforce non-instantiability
    }


    /**
     * Breaks when the new pointing is farther than the splitting distance from any pointing
     * already in the visit. Equal distance does not break, and an empty visit never breaks. The
     * distance is read on every test.
     */
    public static PointingPredicate breakByDistance(JwstObservation observation) {
        return (visitPoints, newPoint) -> {
            Angle lSplitDist = observation.getSplittingDistance();
            JwstPointing lNewPointing = newPoint.getSecond();
            boolean lShouldBreak =
                    visitPoints.stream()
                               .anyMatch(visitPoint -> lNewPointing.getPointingDistance(visitPoint).isGreaterThan(lSplitDist));
            return lShouldBreak;
        };
    }

    /**
     * Depends only on the new pointing's breaking level. The current visit is not consulted.
     */
    public static boolean breakOnRepeats(List<JwstPointing> visitPoints, Tuple2<Integer, JwstPointing> newPoint) {
        return newPoint.getSecond().getVisitBreakingLevel() == JwstPointing.VisitBreakingLevel.REPEAT;
    }

    /**
     * Compares only against the first pointing's target. An empty visit gives null, which never
     * breaks.
     */
    public static boolean breakOnShadowMovingTargets(List<JwstPointing> visitPoints, Tuple2<Integer, JwstPointing> newPoint) {

        // The target of the first pointing of the current visit
        NumberedTarget lCurrentTarget =
                visitPoints.stream()
                           .findFirst()
                           .map(JwstPointing::getTarget)
                           .orElse(null);

        NumberedTarget lNewTarget = newPoint.getSecond().getTarget();

        // If we have a Solar System Target and we are transitioning to a JwstMovingTargetShadow
        // this would be in a new visit.
        return (lCurrentTarget instanceof JwstSolarSystemTarget
                && lNewTarget instanceof JwstSolarSystemTarget.JwstMovingTargetShadow);
    }

    /**
     * The new pointing is not consulted. This tests whether the pointings already in the visit
     * exceed the splitting duration.
     */
    public static PointingPredicate breakByDuration(JwstObservation observation) {
        return (visitPoints, newPoint) -> {

            boolean doPointsViolateDuration = doPointsViolateDuration(observation, visitPoints);

            return doPointsViolateDuration;
        };
    }

    /**
     * The tuple's integer is used as the visit number. Proposal 1234, observation 5, visit 2 give
     * the key "01234005002".
     */
    public static PointingPredicate breakByVisitStatus(JwstObservation observation) {
        return (visitPoints, newPoint) -> {
            Integer lNumPointings = 0;
            JwstProposalSpecification lProp = observation.getTinaDocument();
            Map<String, StatusServer.JwstVisitStatusAndStructure> lVisitStatusMap = lProp.getLiveVisitStatus();
            String lVisitId = String.format("%05d%03d%03d",
                    lProp.getProposalIDAsInteger(),
                    observation.getNumber(),
                    newPoint.getFirst());
            // A visit absent from the live status always breaks.
            if(!lVisitStatusMap.containsKey(lVisitId)) {
                return true;
            }
            else {
                lNumPointings = lVisitStatusMap.get(lVisitId).getNumberOfPointings();
                // Some pointings of the observation are not counted in the visit structure.
                int lIgnoredPointings = observation.pointingsToIgnoreDuringVisitExpansion();
                // Breaks only at exactly one more pointing than the counted ones. With 4
                // pointings, 1 of them ignored, the break comes when the visit holds 4.
                return (visitPoints.size() - 1) == (lNumPointings - lIgnoredPointings);
            }
        };
    }

    /**
     * Determines if the scheduling duration of the pointings is too long
     * to be executed in a single visit.
     *
     * @param iObservation The observation containing the visit pointings
     * @param visitPointings The set of visit pointings
     * @return true if the visit pointings are too long in duration
     */
    public static boolean doPointsViolateDuration(JwstObservation iObservation, List<JwstPointing> visitPointings) {
        // Strict comparison, so a visit whose duration equals the limit still fits.
        double maxSeconds = iObservation.getSplittingDuration().inSeconds();
        Duration duration = JwstVisitTimings.computeSchedulingDuration(iObservation, visitPointings).total;
        return maxSeconds < duration.inSeconds();
    }



    public static interface PointingPredicate extends BiPredicate<List<JwstPointing>, Tuple2<Integer, JwstPointing>> {

    }


}
