/*
 * Tests `Angle` arithmetic and comparison across units, normalizing into the two usual ranges,
 * tests for arcs that cross zero, and converting unit names to and from strings.
 */
package edu.belsavel.util.angle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Angle arithmetic across units, wrapping, and the unit names stored in proposal files. */
class AngleTest {

    @Test
    void comparesAndAddsAcrossUnitsKeepingTheReceiversUnits() {
        // 1 degree plus 30 arcminutes is 1.5 degrees, which is 5400 arcseconds, and the sum keeps
        // the degree units of the receiver.
        Angle lSum = Angle.degrees(1.0).plus(Angle.arcmins(30.0));
        assertEquals(AngleUnits.DEGREES, lSum.getUnits());
        assertEquals(5400.0, lSum.inArcsecs(), 1e-9);
        assertTrue(Angle.degrees(1.0).valueEquals(Angle.arcsecs(3600.0)));
        // `valueEquals` compares only the size of the angle. `equals` also compares units, so 1
        // degree and 3600 arcseconds are not equal by `equals`.
        assertFalse(Angle.degrees(1.0).equals(Angle.arcsecs(3600.0)));
        // 61 arcminutes is more than the 60 arcminutes in a degree.
        assertTrue(Angle.arcmins(61.0).isGreaterThan(Angle.degrees(1.0)));
    }

    @Test
    void normalizesAndTestsArcsThroughZero() {
        // -90 becomes 270 in the range from 0 to 360, and 270 becomes -90 in the range from -180
        // to 180.
        assertEquals(270.0, Angle.degrees(-90.0).normalizedNonnegative().inDegrees(), 1e-12);
        assertEquals(-90.0, Angle.degrees(270.0).normalizedToPlusMinus180().inDegrees(), 1e-12);
        // -361 degrees keeps its sign and reduces to -1 degree, returned as -3600 arcseconds.
        assertEquals(-3600.0, Angle.degrees(-361.0).normalizedAllowNegativeArcseconds(), 1e-6);
        // The arc from 350 to 10 passes through zero, so 5 lies on it and 180 does not. The arc
        // from 0 to 360 contains 180.
        assertTrue(Angle.degrees(5.0).isBetween(Angle.degrees(350.0), Angle.degrees(10.0)));
        assertFalse(Angle.degrees(180.0).isBetween(Angle.degrees(350.0), Angle.degrees(10.0)));
        assertTrue(Angle.degrees(180.0).isBetween(Angle.degrees(0.0), Angle.degrees(360.0)));
        // The difference between 350 and 10 degrees is taken the short way round, which is 20
        // degrees and not 340.
        assertEquals(20.0, Angle.degrees(350.0).angularDifference(Angle.degrees(10.0)).inDegrees(), 1e-12);
    }

    @Test
    void unitNamesReadBackWhatTheyWrite() {
        // The unit's display name follows the value. Reading a unit's own `toString` gives the
        // same unit back, lowercase "degrees" is accepted, and an unknown name gives null.
        assertEquals("30 Arcsec", AngleUnits.ARCSECS.convertToStringWithValue("30"));
        assertEquals(AngleUnits.ARCMINS, AngleUnits.stringToValue(AngleUnits.ARCMINS.toString()));
        assertEquals(AngleUnits.DEGREES, AngleUnits.stringToValue("degrees"));
        assertNull(AngleUnits.stringToValue("furlongs"));
    }
}
