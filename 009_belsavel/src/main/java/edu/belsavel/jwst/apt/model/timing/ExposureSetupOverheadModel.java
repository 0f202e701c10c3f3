/*
 * Builds the exposure setup overhead that comes before a pointing in the timing model, as a
 * fixed-length ExposureSetupActivity. initial charges the full setup time before the first
 * pointing. between looks at a pair of pointings and charges either the full time or a time that
 * depends on whether the second pointing starts an exposure sequence. Exposures whose type is in
 * TimingModel.OVERHEAD_EXPOSURES get no setup activity from either method. The nested activity
 * class keeps its setup type and category when it is copied, given parallels or split in two.
 */
package edu.belsavel.jwst.apt.model.timing;

import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

import java.time.Duration;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ExposureSetupOverheadModel extends TimingModel.ExternalModel {

    private static final PrdManager fPrdManager = PrdManager.getInstance();

    @Override
    public Optional<Activity.AtomicActivity> initial(JwstPointing iPointing) {
        JwstExposureSpecification lExp = iPointing.getExposure();

        // Returning empty here means no setup activity at all is scheduled for this exposure type.
        if (TimingModel.OVERHEAD_EXPOSURES.contains(lExp.getExposureType())) {
            return Optional.empty();
        }

        lExp.getTemplate();
        // Passing true selects the same full setup time that between falls back to when the pair
        // does not qualify for the sequence-dependent value.
        return getActivity(iPointing, lExp.getExposureSetupTime(true));
    }

    @Override
    public Optional<Activity.AtomicActivity> between(JwstPointing iFirst, JwstPointing iSecond) {
        JwstExposureSpecification lExp = iSecond.getExposure();

        if (TimingModel.OVERHEAD_EXPOSURES.contains(lExp.getExposureType())) {
            return Optional.empty();
        }

        int lOverheads;
        // All four tests must hold: the very same exposure specification object (reference
        // equality), no break point at the second pointing, a changed dither index or an implicit
        // second pointing, and an unchanged tile. For example, dithers 1 and 2 of one exposure on
        // tile 1 take the sequence-dependent branch, while the same dithers on tiles 1 and 2 fall
        // back to full setup.
        if (
            iFirst.getExposure() == lExp
            && !iSecond.isBreakPoint()
            && (iFirst.getDitherIndexNumber() != iSecond.getDitherIndexNumber() || iSecond.isImplicit())
            && iFirst.getTileNumber() == iSecond.getTileNumber()
        ) {
            // Same exposure and tile: the setup time depends on whether this pointing starts an exposure sequence.
            lOverheads = lExp.getExposureSetupTime(iSecond.isExposureSequenceStartPoint());
        } else {
            // Otherwise the full setup time applies.
            lOverheads = lExp.getExposureSetupTime(true);
        }

        return getActivity(iSecond, lOverheads);
    }

    /**
     * The seconds are turned into a Duration and the Optional is always present, even for zero
     * seconds; the category comes from the pointing, so the setup is filed under the same category
     * as its pointing.
     */
    private static Optional<Activity.AtomicActivity> getActivity(JwstPointing iPointing, long iDuration) {
        return Optional.of(new ExposureSetupActivity(Duration.ofSeconds(iDuration), ActivityInfo.EMPTY, Activity.activityCategoryFrom(iPointing)));
    }

    public static class ExposureSetupActivity extends Activity.AtomicActivity {
        public ExposureSetupActivity(Duration iPrimeDuration, ActivityInfo iInfo, ActivityType.ActivityCategory iTaOrScience) {
            super(ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD, iPrimeDuration, iInfo, iTaOrScience);
        }

        private ExposureSetupActivity(ExposureSetupActivity iOther, Duration iPrime) {
            super(iOther, iPrime);
        }

        private ExposureSetupActivity(ExposureSetupActivity iOther, List<Activity> iParallels) {
            super(iOther, iParallels);
        }

        @Override
        public Description getDescription() {
            return new Description() {
                @Override
                public String getLabel(Activity iActivity) {
                    return "Exposure Setup";
                }
            };
        }

        @Override
        public Activity copyWithUpdatedPrimeDuration(Duration iPrimeDuration) {
            return new ExposureSetupActivity(this, iPrimeDuration);
        }

        @Override
        ExposureSetupActivity copyWithParallels(List<Activity> iParallels, Duration iPrimeDur) {
            // Copies this activity with the new prime duration, then attaches each parallel copied
            // to that same prime duration, so the host and all its parallels end up the same
            // length.
            return new ExposureSetupActivity(new ExposureSetupActivity(this, iPrimeDur), iParallels
                .stream()
                .map(par -> par.copyWithUpdatedPrimeDuration(iPrimeDur))
                .collect(Collectors.toList()));
        }

        @Override
        public Tuple2<Activity.AtomicActivity, Activity.AtomicActivity> split(Duration iSplitDuration) {
            // Precondition: the split point must be shorter than the whole activity in whole
            // seconds, so both parts are positive; the assert is checked only when assertions are
            // enabled.
            assert(iSplitDuration.getSeconds() < getDuration().getSeconds());

            ExposureSetupActivity lFirst = new ExposureSetupActivity(iSplitDuration, getInfo(), fTaOrScience);
            // The second part gets the remainder, so the parts add up to the original: 120 s split
            // at 45 s gives 45 s and 75 s, and both keep the info and category.
            ExposureSetupActivity lSecond = new ExposureSetupActivity(getDuration().minus(iSplitDuration), getInfo(), fTaOrScience);

            return Tuple2.of(lFirst, lSecond);
        }
    }
}
