package edu.belsavel.jwst.apt.model.timing;

import edu.belsavel.jwst.apt.model.pointing.JwstPointing;

import java.util.Optional;

/**
 * Contributes no activity, either at the first pointing or between pointings.
 */
public class IRS2OverheadModel extends TimingModel.ExternalModel {

    public IRS2OverheadModel() {}

    @Override
    public Optional<Activity.AtomicActivity> initial(JwstPointing iPointing) {
       //TODO: We do not have the implementation for this overhead, so until we do, we will return empty here
        return Optional.empty();
    }

    @Override
    public Optional<Activity.AtomicActivity> between(JwstPointing iFirst, JwstPointing iSecond) {
        return Optional.empty();
    }
}
