package edu.belsavel.utilities.astropos;

/**
 * Precession between Julian equinoxes (IAU 1976).
 */
public class jprec {

    /**
     * Fills R with the precession matrix from equinox eq0 to eq1 (Julian years), so that
     * u1 = R.u0, and returns it.
     */
    public static double[][] prej_R(double[][] R, double eq0, double eq1) {
        double T = (eq0 - 2000.0) / 100.0;
        double t = (eq1 - eq0) / 100.0;
        double lBase = 2306.2181 + (1.39656 - 0.000139 * T) * T;
        double[] lAngles = new double[3];
        // z, theta and zeta, in arcseconds, then degrees.
        lAngles[0] = (lBase + ((1.09468 + 0.000066 * T) + 0.018203 * t) * t) * t / 3600.0;
        lAngles[1] = ((2004.3109 - (0.85330 + 0.000217 * T) * T)
                - ((0.42665 + 0.000217 * T) + 0.041833 * t) * t) * t / 3600.0;
        lAngles[2] = (lBase + ((0.30188 - 0.000344 * T) + 0.017998 * t) * t) * t / 3600.0;
        return cotr.tr_Euler(lAngles, R);
    }
}
