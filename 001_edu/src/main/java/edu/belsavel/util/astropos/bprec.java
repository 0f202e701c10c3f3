package edu.belsavel.util.astropos;


import edu.belsavel.utilities.astropos.cotr;
/**
 * Besselian precession.
 */
public class bprec {

/**
 * Computes the precession rotation matrix between two equinoxes.
 *
 * @param R An array of doubles of dimension [3][3]
 * @param eq0 The starting equinox
 * @param eq1 The ending equinox
 * @return the rotation matrix
 */
public static double[][] preb_R(double R[][], double eq0, double eq1) {

   double Euler_angles[] = new double[3];
   double t0, dt;

     // t0 and dt are in units of 1000 years; e.g. eq0 1950, eq1 2000 give t0 = 0.05, dt = 0.05.
     t0 = ((eq0 - 1900.0) / 1000.0);
     dt = ((eq1 - eq0) / 1000.0);

/**
 *  Euler angles in degrees, computed from arcsecond polynomials:
 *
 *  zeta  = dt * (23042.53 + t0 * (139.73 + 0.06 * t0)
 *                + dt * (30.23 + 18.0 * dt - 0.27 * t0))
 *  z     = zeta + dt**2 * (79.27 + 0.66 * t0 + 0.32 * dt)
 *  theta = dt * (20046.85 - t0 * (85.33 + 0.37 * t0)
 *                - dt * (42.67 + 0.37 * t0 + 41.8 * dt))
 */
     Euler_angles[2] = dt * (23042.53 + t0 * (139.73 + 0.06 * t0) + dt * (30.23 + 18.0 * dt - 0.27 * t0)) / 3600.0;

     // Index order [0] z, [1] theta, [2] zeta is the order passed to tr_Euler; zeta is computed
     // first because z builds on it. For 1950 to 2000, zeta is about 1152.6 arcsec, 0.3202
     // degrees.
     Euler_angles[0] = Euler_angles[2] + dt * dt * (79.27 + 0.66 * t0 + 0.32 * dt) / 3600.0;

     Euler_angles[1] = dt * (20046.85 - t0 * (85.33 + 0.37 * t0) - dt * (42.67 + 0.37 * t0 + 41.8 * dt)) / 3600.0;

    // The returned matrix is whatever tr_Euler returns, not necessarily the R passed in.
    R = cotr.tr_Euler(Euler_angles, R);


    return(R) ;
  }
}
