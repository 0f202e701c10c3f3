package edu.belsavel.utilities.astropos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Target positions given in another equinox are converted to J2000 and back. */
class ApAppInitTest {

    private static final double MAS = 1.0 / 3600000.0;

    @Test
    void convertsB1950PositionsToJ2000() {
        J2000Position lJ2000 = Ap_AppInit.ap_j2000(187.63854, 2.0454, "B1950", 0, 0, "B1950", 0, 0);
        // FK4 B1950 to FK5 J2000, with no motion in FK4.
        assertEquals(188.2779526, lJ2000.RA_J2000, 50 * MAS);
        assertEquals(1.7697466, lJ2000.DEC_J2000, 50 * MAS);
        assertEquals(0.0, lJ2000.RA_PM_J2000);

        // And FK5 J2000 to FK4 B1950, E-terms of aberration restored.
        J2000Position lB1950 = Ap_AppInit.computePositionAtEpoch(187.63854, 2.0454, "J2000", 0, 0, "J2000", 0, 0,
                "B1950", "B1950");
        assertEquals(186.9992301, lB1950.RA_J2000, 1 * MAS);
        assertEquals(2.3215258, lB1950.DEC_J2000, 1 * MAS);
    }

    @Test
    void precessesBetweenJulianEquinoxesAndAppliesProperMotion() {
        J2000Position lJ2050 = Ap_AppInit.computePositionAtEpoch(10.0, -45.0, "J2000", 0, 0, "J2000", 0, 0, "J2050", "J2000");
        assertEquals(10.5912039, lJ2050.RA_J2000, 1 * MAS);
        assertEquals(-44.7261362, lJ2050.DEC_J2000, 1 * MAS);

        // 1 arcsec a year north over 10 years.
        J2000Position lMoved = Ap_AppInit.computePositionAtEpoch(10.0, -45.0, "J2000", 0, 1.0, "J2000", 0, 0, "J2000", "J2010");
        assertEquals(-45.0 + 10.0 / 3600.0, lMoved.DEC_J2000, 1 * MAS);
        assertEquals(1.0, lMoved.DEC_PM_J2000, 1e-6);
    }
}
