package edu.belsavel.utilities.astropos;

// A tabulation of astronomical constants, derived from the file "astrodef.h"
public class astropos {

    // Astronomical constants
    public static final double /* Conversion factor   [pc.yr-1 -> km.s-1]  */
            kms_pc = 0.210945902;

    /**
     * Aliases share codes, for example _PROJ_STG_ == _PROJ_TAN2_ == 2. A switch may list only one
     * name per code.
     */
    public static final int
             /* Well-known projections: tangential */
            _PROJ_TAN_ = 0x1, _PROJ_TAN2_ = 0x2, _PROJ_STG_ = _PROJ_TAN2_,
            /* Well-known projections: zenithal */
            _PROJ_SIN_ = 0x3, _PROJ_SIN2_ = 0x4, _PROJ_ZEA_ = _PROJ_SIN2_,
            _PROJ_ARC_ = 0x5, _PROJ_SCHMIDT_ = _PROJ_ARC_, 
            /* Well-known projections: all sky */
            _PROJ_AITOFF_ = 0x6, _PROJ_AIT_ = _PROJ_AITOFF_,
            _PROJ_GLS_ = 0x7,
            _PROJ_MERCATOR_ = 0x8, _PROJ_MER_ = _PROJ_MERCATOR_,
            _PROJ_LAM_ = 0x9, _PROJ_LAMBERT_ = _PROJ_LAM_,
            _PROJ_TSC_ = 0xA,
            _PROJ_QSC_ = 0xB;

    /**
     * Example: JD 2451545.0 (J2000) gives MJD 51544.5.
     */
    public static final double JD_offset = 2400000.5; // Offset of JDs from ast. MJD: MJD+=2400000.5; JD-=2400000.5

    public static final double BYr = 365.242198781; // Length of the tropical year (days)
    public static final double JYr = 365.25; // Length of the Julian year (days)
    public static final double JD_J2000 = 2451545.0; // JD of J2000
    public static final double JD_B1900 = 2415020.31352; // JD of Besselian year B1900

    public static final double JD1970 = 2440587.5; // JD @ start of Unix Epoch

    public static double rv2v0(double Vr, double plx) {
        return (Vr * plx * kms_pc);
    }

    public static final double JDtoMJD(double x) {
        return (x - JD_offset);
    }

    public static final double MJDtoJD(double x) {
        return (x + JD_offset);
    }

    /**
     * Example: 2415020.31352 + 50 * 365.242198781 = 2433282.42345905.
     */
    public static final double JD_B1950() {
        return BYtoJD(1950);
    }

    // JYtoJD: Conversion from Julian year (JY) to Julian Date (JD)
    public static final double JYtoJD(double jy) {
        // Example: JYtoJD(2001) = 2451545.0 + 365.25 = 2451910.25.
        return (JD_J2000 + (jy - 2000.0) * JYr);
    }

    // BYtoJD: Conversion from Besselian year (BY) to Julian Date (JD)
    public static final double BYtoJD(double by) {
        return (JD_B1900 + (by - 1900.) * BYr);
    }

    // JDtoJY: Converts Julian Date (JD) to Julian years (JY)
    public static final double JDtoJY(double jd) {
        return (2000 + (jd - JD_J2000) / JYr);
    }

    // JDtoBY: Converts Julian Date (JD) to Besselian years (BY)
    public static final double JDtoBY(double jd) {
        return (1900 + (jd - JD_B1900) / BYr);
    }

    // BYtoJY: Converts Besselian year (BY) to Julian year (JY)
    public static final double BYtoJY(double y) {
        // Both conversions go through JD, so BYtoJY and JYtoBY undo each other up to rounding.
        return (JDtoJY(BYtoJD(y)));
    }

    // JYtoBY: Converts Julian year (JY) to Besselian year (BY)
    public static final double JYtoBY(double y) {
        return (JDtoBY(JYtoJD(y)));
    }
}
