/*
 * Produces the SCIENCE activity for a pointing or for a template. For a pointing, the exposure's
 * exposing time becomes an ExposingDurationActivity that also carries the photon collection time.
 * It is skipped when the exposure has no exposing time, has an overhead exposure type or falls in
 * the MSATA category. For a template, realtime commanding, safe mode recovery, pointing only and
 * ISIM ASIC tuning templates each yield one SCIENCE activity of their stated duration, and any
 * other template yields none.
 */
package edu.belsavel.jwst.apt.model.timing;

import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.sc.SafeModeRecoveryTemplate;

import java.time.Duration;
import java.util.Optional;

/**
 * This model tracks the science exposures of the instruments, as well as the durations of realtime commanding,
 * safe mode recovery, pointing only and ISIM ASIC tuning templates.
 */
public class ScienceModel extends TimingModel.InternalModel {
    @Override
    public Optional<Activity.AtomicActivity> internal(JwstPointing iPointing) {
        // The category is taken from the pointing and passed through, which is what lets the
        // exposure path reject MSATA pointings.
        return getActivity(iPointing.getExposure(), Activity.activityCategoryFrom(iPointing));
    }

    @Override
    public Optional<Activity.AtomicActivity> internal(JwstTemplate liTemplate) {
        return getActivity(liTemplate);
    }

    // Template level science durations
    private Optional<Activity.AtomicActivity> getActivity(JwstTemplate<?> iTemplate) {

        // A missing duration still yields a present zero-length activity rather than none, and the
        // next two template kinds behave the same way.
        if (iTemplate instanceof RealtimeCommandingTemplate lRTTemplate) {
            Integer lRTDur = lRTTemplate.getRealtimeDuration();
            return Optional.of(new Activity.AtomicActivity(
                    ActivityType.AtomicActivityType.SCIENCE,
                    Duration.ofSeconds(lRTDur != null ? lRTDur : 0),
                    ActivityInfo.EMPTY,
                    ActivityType.ActivityCategory.SCIENCE));
        }

        if (iTemplate instanceof SafeModeRecoveryTemplate lSafeModeTemplate) {
            Integer lRecDur = lSafeModeTemplate.getDuration();
            return Optional.of(new Activity.AtomicActivity(
                    ActivityType.AtomicActivityType.SCIENCE,
                    Duration.ofSeconds(lRecDur != null ? lRecDur : 0),
                    ActivityInfo.EMPTY,
                    ActivityType.ActivityCategory.SCIENCE));
        }

        if (iTemplate instanceof PointingOnlyTemplate lPoTemplate) {
            Integer lRecDur = lPoTemplate.getDuration();
            return Optional.of(new Activity.AtomicActivity(
                    ActivityType.AtomicActivityType.SCIENCE,
                    Duration.ofSeconds(lRecDur != null ? lRecDur : 0),
                    ActivityInfo.EMPTY,
                    ActivityType.ActivityCategory.SCIENCE));
        }

        if (iTemplate instanceof IsimAsicTuningTemplate) {
            edu.belsavel.util.Duration lAsicDur = ((IsimAsicTuningTemplate) iTemplate).getAsicTuningDuration();
            // The tuning duration is rounded up to whole seconds, so 10.2 s becomes 11 s; only
            // this kind records its template in the activity info.
            java.time.Duration lDur = java.time.Duration.ofSeconds(lAsicDur == null ? 0 : (int) Math.ceil(lAsicDur.inSeconds()));
            return Optional.of(new Activity.AtomicActivity(
                    ActivityType.AtomicActivityType.SCIENCE,
                    lDur,
                    ActivityInfo.template(iTemplate),
                    ActivityType.ActivityCategory.SCIENCE));
        }

        return Optional.empty();
    }

    // Last clause ensures no MOS TA activity shows up inside science.
    private Optional<Activity.AtomicActivity> getActivity(JwstExposureSpecification lExp, ActivityType.ActivityCategory iType) {
        // Photon collection time is rounded up as well, for example 99.1 s to 100 s, and is
        // carried next to the exposing duration.
        int lPhotonCollectDuration = (int)Math.ceil(lExp.getCalculatedPhotonCollectDuration());
        int lDuration = lExp.getExposingDurationAsInteger();

        // A zero or negative exposing duration means no science activity, whatever the exposure
        // type.
        if (lDuration > 0 && !TimingModel.OVERHEAD_EXPOSURES.contains(lExp.getExposureType()) && iType != ActivityType.ActivityCategory.MSATA) {
            return Optional.of(new ExposingDurationActivity(ActivityType.AtomicActivityType.SCIENCE, Duration.ofSeconds(lDuration), Duration.ofSeconds(lPhotonCollectDuration), ActivityInfo.exposure(lExp), iType));
        } else {
            return Optional.empty();
        }
    }
}
