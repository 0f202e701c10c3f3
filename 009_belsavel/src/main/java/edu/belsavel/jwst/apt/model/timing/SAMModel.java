/*
 * Computes the time of the move between two pointings as a single SAM activity in whole seconds.
 * between measures the angular distance and returns nothing for a non-move under the stated
 * conditions. Otherwise it adds a SAM compilation time when exposure order or tile changes, plus
 * the sum of the move, guide-star, SAM overhead and wait terms from the PRD. initial runs the same
 * calculation from the observation's base pointing to the given pointing. samTimeBetweenPointings
 * returns the unrounded total without the no-move test, and the FSM distance and moving-target
 * reacquisition time are read from the PRD once, at class load.
 */
package edu.belsavel.jwst.apt.model.timing;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.util.angle.Angle;

import java.util.Optional;

/**
 * This model covers the small angle maneuvers (SAM) that move the telescope between pointings,
 * including FSM moves for distances below the FSM distance and moving targets.
 */
public class SAMModel extends TimingModel.ExternalModel {
    private static final PrdManager fPrdManager = PrdManager.getInstance();
    private static final Angle FSM_DISTANCE = Angle.arcsecs(fPrdManager.getCurrentFSMDistance());

    public static final int ARCSECOND_PLACES = 10;
    /**
     * Equals 1e-10 arcsec, so distances this small count as no move.
     */
    public static final Angle SAM_THRESHOLD = Angle.arcsecs(Math.pow(10.0, -ARCSECOND_PLACES)); // Helps guard against floating-point nastiness.
    private static final int MOVING_TARGET_GS_REACQ_OVERHEAD_DURATION = fPrdManager.getMovingTargetGSReacqOverhead();

    @Override
    public Optional<Activity.AtomicActivity> initial(JwstPointing iPointing) {
        JwstTemplate<?> lTemplate = iPointing.getExposure().getTemplate();
        JwstObservation lObservation = lTemplate.getObservation();
        if (lObservation == null) {
            return Optional.empty();
        }

        // The base pointing is looked up with a one-element list that holds only this pointing.
        JwstPointing lBasePointing = lObservation.getBasePointing(ImmutableList.of(iPointing));

        // There is no initial SAM without a base pointing, for realtime commanding templates, for
        // templates with their own specific overhead, or when the pointing already lies within the
        // threshold of the base.
        if (lBasePointing == null || lTemplate instanceof RealtimeCommandingTemplate ||
                lTemplate.getTemplateSpecificOverhead() != null ||
                lBasePointing.getPointingDistance(iPointing).isLessThan(SAM_THRESHOLD)) {
            return Optional.empty();
        }

        // Delegating to between applies the same no-move test and compilation rule, with the base
        // pointing as the origin.
        return between(lBasePointing, iPointing);
    }

    @Override
    public Optional<Activity.AtomicActivity> between(JwstPointing iFirst, JwstPointing iSecond) {
        Angle lPointingDistance = iFirst.getPointingDistance(iSecond);

        // Without a move, no SAM activity for parallel slots, TA exposures or pointings that do not advance the dither index
        if (!lPointingDistance.isGreaterThan(SAM_THRESHOLD) &&
            (iFirst.getPureParallelSlot() != null || iFirst.isTargetAcq() || iSecond.getDitherIndexNumber() <= iFirst.getDitherIndexNumber())) {
            return Optional.empty();
        }

        // Compilation time is dropped only when both the exposure order number and the tile number
        // match; moving from tile 1 to tile 2 within exposure 3 still pays it.
        double lOssCompileDuration =
            iFirst.getExposureOrderNumber() == iSecond.getExposureOrderNumber() &&
            iFirst.getTileNumber() == iSecond.getTileNumber() ? 0 :
            fPrdManager.getSamCompilationDuration();

        double time = lOssCompileDuration + samTimeForDistance(iFirst, lPointingDistance);

        // The double total is rounded to the nearest second before the int cast, so 12.5 s becomes
        // 13 and 12.4 s becomes 12.
        return Activity.ifNonZeroDuration(ActivityType.AtomicActivityType.SAM, iSecond, ActivityInfo.EMPTY, (int) Math.round(time));
    }

    /**
     * Guiding mode and moving-target status come only from the first pointing, and all four terms
     * use the effective distance rather than the measured one.
     */
    private static double samTimeForDistance(JwstPointing iFirst, Angle lPointingDistance) {
        boolean lHasPreciseGuiding = iFirst.getExposure().getObservation().hasPreciseGuiding();
        boolean lIsMovingTarget = iFirst.getTarget() instanceof SolarSystemTarget;
        Angle lDistance = getEffectiveSlewDistance(lPointingDistance, lIsMovingTarget);

        return  getMoveOverhead(lDistance) +
                getGSOverhead(lDistance, lHasPreciseGuiding, lIsMovingTarget) +
                getSamOverhead(lHasPreciseGuiding, lDistance) +
                getSAMWait(lDistance);
    }

    /**
     * Total SAM time between two pointings, including the OSS compilation time when they differ in exposure or tile.
     */
    public static double samTimeBetweenPointings(JwstPointing iFirst, JwstPointing iSecond) {
        // Same compilation rule as between, but with no threshold test and no rounding, so a
        // zero-distance pair still yields a total from the four terms.
        double lOssCompileDuration =
            iFirst.getExposureOrderNumber() == iSecond.getExposureOrderNumber() &&
            iFirst.getTileNumber() == iSecond.getTileNumber() ? 0 :
            fPrdManager.getSamCompilationDuration();

        return lOssCompileDuration + samTimeForDistance(iFirst, iFirst.getPointingDistance(iSecond));
    }

    // Moving targets always slew at least 0.01 arcsec beyond the FSM distance.
    public static Angle getEffectiveSlewDistance(Angle iDistance, boolean iIsMovingTarget) {
        // For a moving target below the FSM distance the result lies strictly above it, so
        // getSAMWait and getSamOverhead never take their FSM branches for moving targets.
        if (iIsMovingTarget && iDistance.isLessThan(FSM_DISTANCE)) {
            return FSM_DISTANCE.plus(Angle.arcsecs(0.01));
        } else {
            return iDistance;
        }
    }

    private static double getMoveOverhead(Angle iDistance) {
        return fPrdManager.getSlewDuration(iDistance);
    }


    private static double getSAMWait(Angle iDistance) {
        // A distance strictly below the FSM distance uses the FSM wait, and a distance exactly
        // equal to it takes the SAM wait.
        if (FSM_DISTANCE.isGreaterThan(iDistance)) {
            return fPrdManager.getCurrentFSMWaitTime();
        }

        return fPrdManager.getCurrentSAMWaitTime();
    }

     private static double getGSOverhead(Angle iDistance, boolean iHasPreciseGuiding, boolean isMovingTarget) {

        // Without precise guiding there is no guide-star overhead, even for a moving target.
        if (!iHasPreciseGuiding) {
            return 0;
        } else {
            // Moving targets pay the PRD guide-star overhead for their distance plus the fixed
            // reacquisition time.
            return fPrdManager.getGSOverhead(iDistance, isMovingTarget) + (isMovingTarget ? MOVING_TARGET_GS_REACQ_OVERHEAD_DURATION : 0.);
        }
    }

    private static double getSamOverhead(boolean iHasPreciseGuiding, Angle iPointingDistance) {
        // Two OSS event messages are charged on every move, FSM moves included.
        double lSamOverhead = fPrdManager.getOssEventMessageDuration() * 2; // From and to OSS.

        if (FSM_DISTANCE.isGreaterThan(iPointingDistance)) {
            return lSamOverhead; // No SAM overhead if FSM is going to move us because it's so little...
        }

        // Coarse guiding adds the coarse SAM overhead instead of the precise one.
        if (!iHasPreciseGuiding) {
            return lSamOverhead + fPrdManager.getSamCoarseOverheadDuration();
        }

        lSamOverhead += fPrdManager.getSamOverheadDuration();

        return lSamOverhead;
    }
}
