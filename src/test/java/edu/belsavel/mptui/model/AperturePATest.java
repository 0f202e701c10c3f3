/*
 * Checks how the planned aperture PA is reported. ObservationApa compares it with an assigned
 * angle at the shown precision and raises a diagnostic on a mismatch. AperturePA takes theta from
 * an enabled AngleAvailabilityService instead of the stored value. The service helper builds an
 * always-enabled service that returns one fixed answer.
 */
package edu.belsavel.mptui.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.utilities.Either;
import edu.belsavel.jwst.apt.model.msa.ObservationApa;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.Optional;

import org.junit.jupiter.api.Test;

/**
 * The orient a NIRSpec observation is planned at: the planned aperture PA against the one the
 * schedule assigned, and the true angle to the target the angle service finds for it.
 */
class AperturePATest {

    /**
     * Finds the mismatch diagnostic by a fragment of its text, so rewording that message breaks
     * this check.
     */
    private static boolean hasOrientationError(ObservationApa iApa) {
        return iApa.getDiagnostics().stream().anyMatch(d -> d.getText().contains("does not match the assigned Aperture PA"));
    }

    @Test
    void plannedApaMustMatchTheAssignedOneToTheShownPrecision() {
        ObservationApa lApa = new ObservationApa(AngleAvailabilityService.DISABLED);
        // With no assignment yet, the match test is false, yet no diagnostic appears.
        lApa.setAperturePA(Angle.degrees(45.0001));
        assertEquals(45.0001, lApa.getAssignedOrPlannedApa().inDegrees(), 1e-9, "without an assignment the planned angle is used");
        assertFalse(lApa.doesPlannedApaMatchAssignedApa());
        assertFalse(hasOrientationError(lApa));

        // 45.0001 and 45.0004 both show as 45.000, so they match; 46 does not, and the diagnostic
        // appears.
        lApa.setAssignedApa(Angle.degrees(45.0004));
        assertTrue(lApa.doesPlannedApaMatchAssignedApa(), "45.000 either way");
        assertFalse(hasOrientationError(lApa));
        assertEquals(45.0004, lApa.getAssignedOrPlannedApa().inDegrees(), 1e-9, "the assignment wins");

        lApa.setAssignedApa(Angle.degrees(46));
        assertFalse(lApa.doesPlannedApaMatchAssignedApa());
        assertTrue(hasOrientationError(lApa));
    }

    @Test
    void thetaComesFromTheAngleServiceOnlyWhileItIsOn() {
        AperturePA lApa = new AperturePA(AngleAvailabilityService.DISABLED);
        lApa.setTheta(Angle.degrees(12));
        lApa.setPointing(new Coords(Angle.degrees(53.16), Angle.degrees(-27.79)));
        lApa.setAperturePA(Angle.degrees(30));
        assertEquals(Optional.of(12.), lApa.getTheta().map(Angle::inDegrees), "a plan's theta stays while the service is off");

        // Swapping in an enabled service makes getTheta return its 33 in place of the stored 12.
        lApa.setAngleService(service(Either.left(Angle.degrees(33))));
        assertEquals(Optional.of(33.), lApa.getTheta().map(Angle::inDegrees));
        assertFalse(lApa.thetaFailed());

        // A left value of null counts as a failure: thetaFailed turns true and getTheta empties.
        lApa.setAngleService(service(Either.left(null)));
        assertTrue(lApa.thetaFailed(), "no angle found at this aperture PA");
        assertEquals(Optional.empty(), lApa.getTheta());
    }

    /**
     * Always-enabled service that returns the same Either for any pointing and V3 PA.
     */
    private static AngleAvailabilityService service(Either<Angle, Exception> iAnswer) {
        return new AngleAvailabilityService() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public Either<Angle, Exception> calculateTheta(Coords iPointing, Angle iV3PA) {
                return iAnswer;
            }
        };
    }
}
