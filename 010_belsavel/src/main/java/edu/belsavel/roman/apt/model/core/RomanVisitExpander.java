/*
 * Expands a survey plan into visits by walking it depth-first: survey steps, repeated passes, the
 * points of a region target when there is one, repeated segments, observations, observation
 * repeats and mosaic tiles. One RomanVisitListBuilder is shared along the whole walk, and one
 * visit is built for each mosaic tile. Each level sets the counter of the level below back to 1
 * before looping and advances its own counter after each iteration. Builder fields persist, so
 * values set at an outer level, such as on-hold, pass plan or target, apply to every visit beneath
 * until a later level overwrites them. The count methods repeat the same nesting as multiplication
 * without building any visits.
 */
package edu.belsavel.roman.apt.model.core;

import com.google.common.collect.ImmutableList;

import edu.belsavel.roman.apt.model.MosaicPattern;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanVisit;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.EmptyUtils;

import java.util.List;
import java.util.Optional;

public class RomanVisitExpander {

    public static List<RomanVisit> generateVisits(int iProgramId, int iExecutionPlan, RomanSurveyPlan iPlan) {
        RomanVisitListBuilder romanVisitListBuilder = new RomanVisitListBuilder(iProgramId, iExecutionPlan);
        // A null plan fails when its survey steps are read, whereas countVisits returns 0 for
        // null.
        RVE_SurveyPlan.expand(iPlan, romanVisitListBuilder);
        return romanVisitListBuilder.buildVisits();
    }


    public static int countVisits(RomanSurveyPlan iPlan) {
        return RVE_SurveyPlan.count(iPlan);
    }


    /**
     * Handle expansion of a SurveyPlan into its survey steps.
     */
    public static class RVE_SurveyPlan {

        public static void expand(RomanSurveyPlan s, RomanVisitListBuilder b) {

            // The pass counter is reset once for the whole plan, so passes are numbered across
            // steps. A step repeated twice followed by one repeated three times gives passes 1,2
            // then 3,4,5.
            b.resetPass();

            for (RomanSurveyStep lPlanStep : s.getSurveySteps()) {
                RVE_SurveyPlanStep.expand(lPlanStep, b);
            }
        }

        public static int count(RomanSurveyPlan s) {
            if (s == null) {
                return 0;
            }

            return s.getSurveySteps().stream()
                    .mapToInt(RVE_SurveyPlanStep::count)
                    .sum();
        }
    }


    /**
     * Handle expansion of a survey step into its passes.
     */
    public static class RVE_SurveyPlanStep {

        public static void expand(RomanSurveyStep iPlanStep, RomanVisitListBuilder b) {

            // Apply On_Hold
            b.setOnHold(iPlanStep.isOnHold());

            // Expand out the Passes
            for (int i = 0; i < iPlanStep.getRepeatCount(); i++) {
                if (iPlanStep.getPassPlan() != null) {
                    RVE_PassPlan.expand(iPlanStep.getPassPlan(), b);
                }
                // The pass counter is advanced even when the step has no pass plan, so a step with
                // no pass plan still uses up pass numbers.
                b.nextPass();
            }
        }

        public static int count(RomanSurveyStep iPlanStep) {
            if (iPlanStep == null) {
                return 0;
            }

            // For example, a repeat count of 3 with a pass plan counting 12 visits gives 36; a
            // null pass plan counts 0.
            return iPlanStep.getRepeatCount()
                    * RVE_PassPlan.count(iPlanStep.getPassPlan());
        }
    }


    public static class RVE_PassPlan {

        public static void expand(RomanPassPlan p, RomanVisitListBuilder b) {
            // The segment counter is reset here and not in expand2. For a region target, segments
            // therefore keep counting across points: two points with two user repeat segments give
            // segments 1,2,3,4.
            b.resetSegment();
            if (p.isRegionTarget()) {
                RVE_RegionTarget.expand(p.getRegionTarget(), p, b);
            } else {
                expand2(p, b);
            }
        }

        public static void expand2(RomanPassPlan p, RomanVisitListBuilder b) {
            b.setPassPlan(p.toString(), p.getNumber());

            for (int i = 0; i < p.getUserRepeatSegmentsCount(); i++) {

                // Observation numbering restarts for every segment repeat; nextObservation runs
                // once for each observation repeat, so two repeats of one observation followed by
                // one repeat of another use numbers 1, 2 and 3.
                b.resetObservation();
                
                for (RomanObservation o : p.getObservations()) {
                    RVE_Observation.expand(o, b);
                }

                b.nextSegment();
            }
        }

        /*
         If a PassPlan Region target has 500 points and there are 10 Observations of 3 mosaics the
         10 observations expand into 3 mosaics a piece 30 observations will be expanded for each
         of the 500 points, so there will be 15,000 visits attached to this Pass Plan.
         */
        public static int count(RomanPassPlan p) {
            if (p == null) {
                return 0;
            }

            int lNumRegionTargetPointings = p.isRegionTarget()
                    ? p.getRegionTarget().getRegionCoordinateCount() : 1;

            return lNumRegionTargetPointings
                    * p.getUserRepeatSegmentsCount()
                    * p.getObservations().stream()
                    .mapToInt(RVE_Observation::count)
                    .sum();
        }
    }


    public static class RVE_RegionTarget {

        public static void expand(RomanRegionTarget t, RomanPassPlan p, RomanVisitListBuilder b) {

            b.setTargetName(t.toString());
            b.setTargetId(t.getNumber());

            // Expand all the Region Points
            for (RomanRegionTarget.RomanRegionTargetPoint lPoint : t.getRegionTargetPoints()) {
                b.setRa(lPoint.raDec().raToString());
                b.setDec(lPoint.raDec().decToString());
                // The offset is formatted in degrees to three decimals, so v2 0.1234 and v3 -0.5
                // become "0.123, -0.500". When a point has no v2v3, the offset set for an earlier
                // point is kept.
                Optional.ofNullable(lPoint.v2v3())
                        .map((v2v3) -> String.format("%.3f, %.3f", v2v3.v2().inDegrees(), v2v3.v3().inDegrees()))
                        .ifPresent(b::setRegionOffset);

                RVE_PassPlan.expand2(p, b);
            }
        }
    }


    public static class RVE_Observation {

        public static void expand(RomanObservation o, RomanVisitListBuilder b) {

            String lOpticalElement = Optional.ofNullable(o.getOpticalElement())
                    .map(Object::toString).orElse("no filter");
            // Produces "name (element)", with "no filter" standing in when there is no optical
            // element.
            b.setObservationName(String.format("%s (%s)", o.toString(), lOpticalElement));
            b.setDither(o.getWfiDitherAsString());
            setTargetInfo(o, b);

            for (int i = 1; i <= o.getRepeatCount(); i++) {
                EmptyUtils.ifNonNull(o.getMosaicPattern(), (patt) -> RVE_MosaicPattern.expand(patt, b));
                b.nextObservation();
            }

        }

        /**
         * Sets the target name, ID, and RA/Dec.  When the observation contains a
         * fixed target reference, this information comes from that target;
         * otherwise it is cleared.
         */
        private static void setTargetInfo(RomanObservation iO, RomanVisitListBuilder iB) {

            // An external observation without a fixed target leaves whatever target data the
            // builder already holds.
            if (iO.isExternalTarget()) {
                Optional.ofNullable(iO.getFixedTarget())
                        .ifPresent((targ) -> setTargetInfo(targ, iB));
            } else {
                clearTargetInfo(iB);
            }

        }

        private static void setTargetInfo(RomanFixedTarget iT, RomanVisitListBuilder iB) {
            iB.setTargetName(iT.getName());
            iB.setTargetId(iT.getNumber());

            // Unwrap Coordinates
            Optional<Coords> lCoords = Optional.ofNullable(iT.getCoordinates());
            // Missing coordinates become empty strings, which do overwrite earlier RA/Dec because
            // the setters skip only null.
            iB.setRa(lCoords.map(Coords::raToString).orElse(""));
            iB.setDec(lCoords.map(Coords::decToString).orElse(""));
        }

        private static void clearTargetInfo(RomanVisitListBuilder iB) {
            // Empty strings are used because the setters ignore null, so these calls do replace
            // the previous name, RA and Dec.
            iB.setTargetName("");
            iB.setTargetId(null);
            iB.setRa("");
            iB.setDec("");
        }

        public static int count(RomanObservation o) {
            if (o == null) {
                return 0;
            }

            return o.getRepeatCount()
                    * RVE_MosaicPattern.count(o.getMosaicPattern());
        }
    }


    /**
     * Handle expansion of a mosaic pattern into one visit per tile.
     */
    public static class RVE_MosaicPattern {

        public static void expand(final MosaicPattern iMosaicPattern, final RomanVisitListBuilder b) {

            // Without a slew back to start, every even observation runs the tiles in reverse
            boolean lReverse = !iMosaicPattern.isSlewBackToStart()
                    && (b.getObservation() % 2) == 0;

            // Reset to visit 1 and sequence the tiles
            b.resetVisit();
            // Observation counters 1, 2 and 3 give forward, reversed and forward tile order when
            // there is no slew back to start. With slew back to start, the order is always
            // forward.
            iMosaicPattern.getSequence(lReverse).forEach((tile) -> {
                b.setMosaicTile(String.format("%s [%d,%d]", iMosaicPattern, tile.getRow(), tile.getCol()));
                // The returned visit is not used here; the overriding buildVisit in the list
                // builder records it.
                b.buildVisit();
                b.nextVisit();
            });
        }

        public static int count(final MosaicPattern s) {
            if (s == null) {
                return 0;
            }
            return s.getTileCount();
        }
    }


    /**
     * Builder subclass which includes an internal list of visits for building a list
     * of visits.
     */
    public static class RomanVisitListBuilder extends RomanVisitBuilder {

        /**
         * Collects visits in build order; ImmutableList rejects null elements, and buildVisit
         * never adds null.
         */
        private final ImmutableList.Builder<RomanVisit>	visitList = ImmutableList.builder();
        private RomanVisit fLastVisit = null;

        RomanVisitListBuilder(int iProgramId, int iExecutionPlan) {
            super(iProgramId, iExecutionPlan);
        }

        public RomanVisit getLastVisit() {
            return fLastVisit;
        }

        public List<RomanVisit> buildVisits() {
            return visitList.build();
        }

        @Override
        public RomanVisit buildVisit() {
            // Each call both returns the visit and appends it, so every visit built during
            // expansion ends up in buildVisits.
            fLastVisit = super.buildVisit();
            visitList.add(fLastVisit);
            return fLastVisit;
        }

    }

}
