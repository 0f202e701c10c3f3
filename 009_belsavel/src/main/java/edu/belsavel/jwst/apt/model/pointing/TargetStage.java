/*
 * Expands an observation's targets into pointings. For each target, it sets a target order number
 * on the builder, runs the next stage and gathers all the results. An observation with no targets
 * is treated as one null target, so the later stages still run once. The first target receives the
 * incoming break level, and each later target breaks at TARGET. The counter rises only for
 * numbered targets and for the predefined NONE and PARALLELTARGET targets, so any other target
 * shares the current number.
 */
package edu.belsavel.jwst.apt.model.pointing;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class TargetStage implements JwstPointingListStage {

    private final JwstObservation fObservation;

    public TargetStage(JwstObservation iObservation) {
        fObservation = iObservation;
        Cosi.completeInitialization(this, TargetStage.class);
    }

    @Override
    public List<JwstPointing> runStage(List<JwstPointingListStage> iStages, JwstPointing.VisitBreakingLevel iNextBreakLevel, JwstPointingListSink iSink, JwstPointing.Builder iBuilder) {
        int lTargNum = 0;
        JwstPointing.VisitBreakingLevel lNextBreakingLevel = iNextBreakLevel;
        List<Target> lTargets = includeNullIfEmpty(fObservation.getTargetsExpandingTargetGroups());
        List<JwstPointing> lPointings = new ArrayList<>();

        if (lTargets.isEmpty()) {
            return lPointings;
        }

        // analyze the first target in the list to determine if it is a NumberedTarget or
        // something else, so that we can start the target index counter at the appropriate value.

        NumberedTarget lFirstTargetInGroup = lTargets.get(0) instanceof NumberedTarget ? (NumberedTarget) lTargets.get(0) : null;

        // True only for a NIRCam coronagraphy template whose actual acquisition target differs, by
        // reference, from the first numbered target. A null acquisition target yields false, but a
        // null first target with a non-null acquisition target yields true.
        if (fObservation.getTemplate() instanceof NirCamCoronTemplate
                && Optional.ofNullable((NirCamCoronTemplate) fObservation.getTemplate())
                .map(TargetAcqTemplate::getActualAcqTarget)
                .map(acqtarg -> (acqtarg != lFirstTargetInGroup))
                .orElse(false)) {
            if (((NirCamCoronTemplate) fObservation.getTemplate()).isOptionalConfirmImage()) {
                // The counter starts at 1, so the first numbered target becomes number 2 instead
                // of 1.
                lTargNum = 1;
            }
        }

        for (Target lTarget : lTargets) {

            NumberedTarget lNumberedTarget;
            if (lTarget instanceof NumberedTarget) {
                lNumberedTarget = (NumberedTarget) lTarget;
                lTargNum++;
            } else if ((lTarget == PredefinedTarget.NONE) || (lTarget == PredefinedTarget.PARALLELTARGET)) {
                lNumberedTarget = null;
                lTargNum++;
            } else {
                // Example: for targets [A numbered, B other], both A and B get number 1. The null
                // entry added for an empty list gets the current count, which is 0 unless the
                // coronagraph case set it to 1.
                lNumberedTarget = null;
            }

            JwstPointing.Builder lNextArgs = iBuilder.addTarget(lTargNum, lNumberedTarget);
            lPointings.addAll(runNextStage(iStages, lNextBreakingLevel, iSink, lNextArgs));
            // Every target after the first starts a new target-level break.
            lNextBreakingLevel = JwstPointing.VisitBreakingLevel.TARGET;
        }

        return lPointings;
    }

    /**
     * Replaces an empty list with a one-element list that holds null, so the loop runs once with
     * no target.
     */
    private List<Target> includeNullIfEmpty(List<Target> lTargets) {
        return lTargets.isEmpty() ? Collections.singletonList(null) : lTargets;
    }

}
