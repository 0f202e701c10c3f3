package edu.belsavel.utilities.astropos;

/**
 * Trigonometry in degrees, as the coordinate routines of this package use it.
 */
public class trigo {

    /** Arcseconds in one radian. */
    public static double ARCSEC() {
        return 3600.0 * 180.0 / Math.PI;
    }

    public static double sind(double iDegrees) {
        return Math.sin(Math.toRadians(iDegrees));
    }

    public static double cosd(double iDegrees) {
        return Math.cos(Math.toRadians(iDegrees));
    }

    public static double hypot(double iX, double iY) {
        return Math.hypot(iX, iY);
    }
}
