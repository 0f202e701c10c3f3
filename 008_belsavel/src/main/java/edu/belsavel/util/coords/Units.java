package edu.belsavel.util.coords;

import java.util.Map;

/**
 * Converts position values between unit names: DEGREE, ARCMIN, ARCSEC, RADIAN, and the time units
 * of right ascension HOUR, MIN and SEC (one hour is 15 degrees).
 */
public class Units {
    private static final Map<String, Double> ARCSECS_PER_UNIT = Map.of(
            "DEGREE", 3600.0,
            "ARCMIN", 60.0,
            "ARCSEC", 1.0,
            "RADIAN", 648000.0 / Math.PI,
            "HOUR", 15.0 * 3600.0,
            "MIN", 15.0 * 60.0,
            "SEC", 15.0);

    public Units() {
    }

    /**
     * Unit names ignore case. An unknown unit throws IllegalArgumentException.
     */
    public static double convert(double iValue, String iFromUnits, String iToUnits) {
        return iValue * arcsecsPerUnit(iFromUnits) / arcsecsPerUnit(iToUnits);
    }

    private static double arcsecsPerUnit(String iUnits) {
        Double lFactor = (iUnits == null) ? null : ARCSECS_PER_UNIT.get(iUnits.trim().toUpperCase());
        if (lFactor == null) {
            throw new IllegalArgumentException("Unknown position units: " + iUnits);
        }
        return lFactor;
    }
}
