package edu.belsavel.jwst.apt.model.timing;

import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;

import java.util.EnumSet;
import java.util.Optional;
import java.util.Set;

/**
 * The kinds of model that ActivityModel puts together into the activities of a visit.
 */
public final class TimingModel {

    /**
     * Exposures whose time the template counts among the visit's initial overheads
     * (JwstTemplate.getSetupExposureTime), so the exposure models add nothing for them.
     */
    public static final Set<ExposureType> OVERHEAD_EXPOSURES = Set.copyOf(EnumSet.of(ExposureType.SETUP));

    private TimingModel() {
    }

    /**
     * A model of what happens before a pointing: before the first one, and between two.
     */
    public abstract static class ExternalModel {

        public abstract Optional<Activity.AtomicActivity> initial(JwstPointing iPointing);

        public abstract Optional<Activity.AtomicActivity> between(JwstPointing iFirst, JwstPointing iSecond);
    }

    /**
     * A model of what happens at a pointing itself, or for a whole template.
     */
    public abstract static class InternalModel {

        public abstract Optional<Activity.AtomicActivity> internal(JwstPointing iPointing);

        public abstract Optional<Activity.AtomicActivity> internal(JwstTemplate iTemplate);
    }

}
