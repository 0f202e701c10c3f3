/*
 * Creates OSS activities sized by an exposure's OSS compilation time: initial decides for a single
 * pointing and between for each consecutive pair. Each activity records the exposure's template
 * when there is one. Implicit pointings get none unless their exposure is a
 * NirSpecMosConfirmationExpSpec, and dither positions after the first are mostly skipped. Two
 * static helpers add visit-level sequencing overheads from PRD values, but only for coordinated or
 * pure parallel observations when a pointing is present.
 */
package edu.belsavel.jwst.apt.model.timing;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosConfirmationExpSpec;

import java.util.Optional;

public class OSSOverheadModel extends TimingModel.ExternalModel {

    /**
     * Shared PRD singleton, read only by the two static helpers.
     */
    private static final PrdManager sPRD = PrdManager.getInstance();

    @Override
    public Optional<Activity.AtomicActivity> initial(JwstPointing iPointing) {
        if (iPointing.isImplicit() && !(iPointing.getExposure() instanceof NirSpecMosConfirmationExpSpec)) {
            return Optional.empty();
        }

        if (iPointing.getExposure().getTemplate() == null) {
            return Activity.ifNonZeroDuration(ActivityType.AtomicActivityType.OSS, iPointing, iPointing.getExposure().getOssCompilationTime());
        } else {
            return Activity.ifNonZeroDuration(ActivityType.AtomicActivityType.OSS, iPointing, ActivityInfo.template(iPointing.getExposure().getTemplate()), iPointing.getExposure().getOssCompilationTime());
        }
    }

    @Override
    public Optional<Activity.AtomicActivity> between(JwstPointing iFirst, JwstPointing iSecond) {
        // Nothing follows a confirmation exposure, whatever the second pointing is.
        if (iFirst.getExposure() instanceof NirSpecMosConfirmationExpSpec) {
            return Optional.empty();
        }

        // Because && binds tighter than ||, the skip test reads ((implicit and not confirmation)
        // or dither above 1) and not (first dither 0 with second above 1). So dither 1 then dither
        // 2 is skipped, dither 0 then dither 2 still gets OSS time, and an explicit second
        // pointing at dither 1 passes this test.
        if (
            (iSecond.isImplicit() && !(iSecond.getExposure() instanceof NirSpecMosConfirmationExpSpec) || iSecond.getDitherIndexNumber() > 1)
            && !(iFirst.getDitherIndexNumber() == 0 && iSecond.getDitherIndexNumber() > 1)
        ) {
            return Optional.empty();
        }

        // Without a template no template info is attached; otherwise the template is recorded in
        // the activity info.
        if (iSecond.getExposure().getTemplate() == null) {
            return Activity.ifNonZeroDuration(ActivityType.AtomicActivityType.OSS, iSecond, iSecond.getExposure().getOssCompilationTime());
        } else {
            return Activity.ifNonZeroDuration(ActivityType.AtomicActivityType.OSS, iSecond, ActivityInfo.template(iSecond.getExposure().getTemplate()), iSecond.getExposure().getOssCompilationTime());
        }
    }

    static Optional<Activity.AtomicActivity> visitFileSamGrpSeqOverhead(Optional<JwstPointing> iPointing, JwstObservation iObservation) {
        // Add visit file sam group sequencing overhead in case of coordinated or pure parallel
        if (!iPointing.isEmpty() && (iObservation.isCoordinatedParallel() || iObservation.isSciencePureParallel())) {
            JwstPointing lPointing = iPointing.get();
            // A pure parallel observation takes this branch even if it also reports being
            // coordinated parallel, because it is tested first. The reduced value is cut toward
            // zero, so a group duration of 45 gives (int) 30.15 = 30.
            if (iObservation.isSciencePureParallel()) {
                // Set visit file sam group sequencing overhead to 2/3 of the group sequencing overhead for pure parallel exposure
                return Activity.ifNonZeroDuration(ActivityType.AtomicActivityType.OSS, lPointing,
                    ActivityInfo.template(iObservation.getTemplate()), (int) (0.67 * sPRD.getParSamGroupDuration()));
            } else {
                // Coordinated parallel observations get the full PRD group duration.
                return Activity.ifNonZeroDuration(ActivityType.AtomicActivityType.OSS, lPointing,
                    ActivityInfo.template(iObservation.getTemplate()), sPRD.getParSamGroupDuration());
            }
        }

        return Optional.empty();
    }

    /**
     * Gated the same way as visitFileSamGrpSeqOverhead, but both parallel kinds get the full
     * exposure group sequencing duration from the PRD.
     */
    static Optional<Activity.AtomicActivity> visitFileGroupSeqDuration(Optional<JwstPointing> iPointing, JwstObservation iObservation) {
        // Add the exposure group sequencing overhead in case of coordinated or pure parallel
        if (!iPointing.isEmpty() && (iObservation.isCoordinatedParallel() || iObservation.isSciencePureParallel())) {
            JwstPointing lPointing = iPointing.get();
            int lExposureGroupDuration = sPRD.getParExpGroupSeqDuration();

            return Activity.ifNonZeroDuration(ActivityType.AtomicActivityType.OSS, lPointing, ActivityInfo.template(iObservation.getTemplate()), lExposureGroupDuration);
        }

        return Optional.empty();
    }
}
