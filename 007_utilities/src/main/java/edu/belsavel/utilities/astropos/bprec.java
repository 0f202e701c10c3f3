package edu.belsavel.utilities.astropos;

public class bprec {

    //==============================================================================================
    // PREB_R Form the precession Euler angles & the precession matrix.
    //==============================================================================================
    // R     Rotation matrix to be filled in.
    // eq0,eq1   Initial & final equinoxes (decimal years, BY).
    // RETURNS: R     Precession rotation matrix: u= R.u0.
    public static double[][] preb_R(double[][] R, double eq0, double eq1) {

        // The polynomial terms are in arcseconds; dividing by 3600 gives degrees. t0 and dt are in
        // millennia, for example eq0=1900 and eq1=1950 give t0=0 and dt=0.05.
        double Euler_angles[] = new double[3];
        //..............................................................................................

        double t0 = (eq0 - 1900.0) / 1000.0, dt = (eq1 - eq0) / 1000.0;

        Euler_angles[2] = dt * (23042.53 + t0 * (139.73 + 0.06 * t0)
                + dt * (30.23 + 18.0 * dt - 0.27 * t0)) / 3600.0;

        // This must follow the line above because it builds on Euler_angles[2].
        Euler_angles[0] = (Euler_angles[2]
                + dt * dt * (79.27 + 0.66 * t0 + 0.32 * dt) / 3600.0);

        Euler_angles[1] = dt * (20046.85 - t0 * (85.33 + 0.37 * t0)
                - dt * (42.67 + 0.37 * t0 + 41.8 * dt)) / 3600.0;

        // Callers must keep the returned matrix, as coos does with R44 = preb_R(R44, ...).
        R = cotr.tr_Euler(Euler_angles, R);

        return R;

    }

}
