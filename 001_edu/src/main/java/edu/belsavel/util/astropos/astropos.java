package edu.belsavel.util.astropos;

/**
 * This class provides static constants for positional astronomy and
 * conversions between Julian and Besselian years and Julian Days.
 */
public class astropos {

/**
 * Factor applied to radial velocity times parallax in rv2v0.
 */
  public static final double kms_pc = 0.210945902;

/**
 * Projection type codes
 */
  public static final int _PROJ_TAN_ = 1;

  /**
   * Several codes share a value (TAN2/STG, SIN2/ZEA, ARC/SCHMIDT, AITOFF/AIT, MERCATOR/MER,
   * LAM/LAMBERT), so they cannot be told apart by value.
   */
  public static final int _PROJ_TAN2_ = 2;

  public static final int _PROJ_STG_ = 2;

  public static final int _PROJ_SIN_ = 3;

  public static final int _PROJ_SIN2_ = 4;

  public static final int _PROJ_ZEA_ = 4;

  public static final int _PROJ_ARC_ = 5;

  public static final int _PROJ_SCHMIDT_ = 5;

  public static final int _PROJ_AITOFF_ = 6;

  public static final int _PROJ_AIT_ = 6;

  public static final int _PROJ_GLS_ = 7;

  public static final int _PROJ_MERCATOR_ = 8;

  public static final int _PROJ_MER_ = 8;

  public static final int _PROJ_LAM_ = 9;

  public static final int _PROJ_LAMBERT_ = 9;

  public static final int _PROJ_TSC_ = 10;

  public static final int _PROJ_QSC_ = 11;

  /**
   * MJD = JD - 2400000.5; e.g. JD_J2000 2451545.0 is MJD 51544.5.
   */
  public static final double JD_offset = 2400000.5;

/**
 * Length of the Besselian year in days
 */
  public static final double BYr = 365.242198781;

/**
 * Length of the Julian year in days
 */
  public static final double JYr = 365.25;

/**
 * Julian Day of J2000
 */
  public static final double JD_J2000 = 2451545.0;

/**
 * Julian Day of B1900
 */
  public static final double JD_B1900 = 2415020.31352;

/**
 * The Julian Day for 1/1/1970.
 */
  public static final double JD1970 = 2440587.5;

/**
 *  Converts radial velocity and parallax to v0.
 */
  public static double rv2v0(double Vr, double plx) {

    // Uses the same factor as the inline computation in Ap_AppInit.
    return (Vr * plx * kms_pc);
  }

/**
 *  Converts JD to MJD
 */
  public static final double JDtoMJD(double x) {

    return (x - JD_offset);
  }

/**
 *  Converts MJD to JD
 */
  public static final double MJDtoJD(double x) {

    return (x + JD_offset);
  }

/**
 * Provides the Julian Day of the B1950 epoch.
 */
  public static final double JD_B1950() {

    // 2415020.31352 + 50 * 365.242198781, about 2433282.4235.
    return BYtoJD(1950.0);
  }

/**
 * Converts JY to JD
 */
  public static final double JYtoJD(double jy) {

    // e.g. 2001.0 gives 2451545.0 + 365.25 = 2451910.25.
    return (JD_J2000 + (jy - 2000.0) * JYr);
  }

/**
 * Converts BY to JD
 */
  public static final double BYtoJD(double by) {

    return (JD_B1900 + (by - 1900.0) * BYr);
  }

/**
 * Converts JD to JY
 */
  public static final double JDtoJY(double jd) {

    return (2000.0 + (jd - JD_J2000) / JYr);
  }

/**
 * Converts JD to BY
 */
  public static final double JDtoBY(double jd) {

    return (1900.0 + (jd - JD_B1900) / BYr);
  }

/**
 * Converts BY to JY
 */
  public static final double BYtoJY(double y) {

    // Goes through JD; e.g. 1950.0 gives about 1949.9998, since the year lengths and zero points
    // differ.
    return JDtoJY(BYtoJD(y));
  }

/**
 * Converts JY to BY
 */
  public static final double JYtoBY(double y) {

    return JDtoBY(JYtoJD(y));
  }
}
