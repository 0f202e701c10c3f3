/*
 * Supplies mechanism-move overhead activities to the timing model, one before the first pointing
 * and one between consecutive pointings. Each activity is returned only when its duration is
 * non-zero.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.timing.Activity;
import edu.belsavel.jwst.apt.model.timing.ActivityInfo;
import edu.belsavel.jwst.apt.model.timing.ActivityType;
import edu.belsavel.jwst.apt.model.timing.TimingModel;

import java.util.Optional;

public class MechanismMoveModel extends TimingModel.ExternalModel {

    @Override
    public Optional<Activity.AtomicActivity> initial(JwstPointing iPointing) {
        return Activity.ifNonZeroDuration(ActivityType.AtomicActivityType.MECH, iPointing, ActivityInfo.EMPTY, iPointing.getExposure().getTemplate().getInitialMechMoveOverhead(iPointing));
    }

    @Override
    public Optional<Activity.AtomicActivity> between(JwstPointing iFirst, JwstPointing iSecond) {
        // The overhead comes from the first pointing's template, and the activity is attached to
        // the second pointing.
        return Activity.ifNonZeroDuration(ActivityType.AtomicActivityType.MECH, iSecond, ActivityInfo.EMPTY, iFirst.getExposure().getTemplate().getMechMoveOverhead(iFirst, iSecond));
    }
}
