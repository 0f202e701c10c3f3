package edu.belsavel.mptui.model;

import edu.belsavel.apt.utilities.Either;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

/**
 * Works out the true angle to the target (theta) for a pointing and a V3 position angle, through
 * a service that may be switched off.
 */
public interface AngleAvailabilityService {

    /**
     * A service that is off: it computes nothing.
     */
    AngleAvailabilityService DISABLED = new AngleAvailabilityService() {
        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public Either<Angle, Exception> calculateTheta(Coords iPointing, Angle iV3PA) {
            return Either.left(null);
        }
    };

    boolean isEnabled();

    /**
     * The angle (left), or the failure (right); a left null means no angle was found.
     */
    Either<Angle, Exception> calculateTheta(Coords iPointing, Angle iV3PA);
}
