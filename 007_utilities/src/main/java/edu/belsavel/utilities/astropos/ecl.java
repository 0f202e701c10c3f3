/*
 * Builds the rotation about the first axis by the obliquity of an equinox, filling and returning
 * the caller's matrix.
 */
package edu.belsavel.utilities.astropos;

public class ecl {

  //------------------------------------------------------------------------------------------------
  // ecl_R  Equatorial to ecliptic transform-matrix.
  //------------------------------------------------------------------------------------------------
  // y     Equinox (decimal years).
  // RETURNS: R     Rotation-matrix:  u1= R.u0.
  public static double[][] ecl_R(double R[][], double y)
  {
    double dt = (y - 2000.0) / 100.0;
    // Arcsecond polynomial in centuries from 2000, divided to degrees; y=2000 gives 84381.448/3600
    // ≈ 23.4393.
    double eps = (84381.448 + ( -46.815 + ( -0.00059 + 0.001813 * dt) * dt) * dt) / 3600.0;
    R[0][0] = 1.0;R[0][1] = 0;R[0][2] = 0;
    R[1][0] = 0;R[2][0] = 0;
    R[1][1] = trigo.cosd(eps);R[1][2] = trigo.sind(eps);
    R[2][1] = -R[1][2];R[2][2] = R[1][1];
    return R;
  }

}
