package edu.belsavel.jwst.apt.model.msa.strategy;

import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

/**
 * Static conversions between V2/V3 and ideal (IDL) frame coordinates, plus the solver for V3
 * position angle and sky position angle at a target.
 */
public class V3PositionAngleCorrectionCalculator {

    /**
     * Convert v2v3 to idl coordinates given the reference point v2-v3 and reference angle v3 Posang
     *
     * @param v2       -- the v2 coordinate of the point in question, in angle units
     * @param v3       -- the v3 coordinate of the point in question, in angle units
     * @param ref_v2   -- the v2 coordinate of the IDL reference point
     * @param ref_v3   -- the v3 coordinate of the IDL reference point
     * @param posangle -- the V3 PA of the reference point
     * @param sign     -- sign applied to the X coordinate
     * @return MSA frame coordinates (X, Y) in arcsec units
     */
    public static MsaFramePoint cnvt_v2v3_to_aper_Idl_xy(Angle v2, Angle v3,
                                                         final Angle ref_v2,
                                                         final Angle ref_v3,
                                                         final Angle posangle,
                                                         final int sign) {

        // The offset from the reference point is rotated by posangle, then X alone is multiplied
        // by sign. With posangle 0 and sign 1, x = v2 - ref_v2 and y = v3 - ref_v3. With sign -1,
        // only x flips.
        double x = sign * (((v2.inArcsecs() - ref_v2.inArcsecs()) * Angle.cos(posangle))
                - ((v3.inArcsecs() - ref_v3.inArcsecs()) * Angle.sin(posangle)));
        double y = (v2.inArcsecs() - ref_v2.inArcsecs()) * Angle.sin(posangle)
                + (v3.inArcsecs() - ref_v3.inArcsecs()) * Angle.cos(posangle);

        return new MsaFramePoint(x, y);
    }

    /* ---------------------------------------------------------------- */

    /**
     * Converts MSA local coordinates (X,Y) --> 'standard' V2 and V3 coordinates
     *
     * @param x       -- the local IDL X coordinate in the slit plane
     * @param y       -- the local IDL Y coordinate in the slit plane
     * @param ref_v2  -- the commanded reference V2
     * @param ref_v3  -- the commanded reference V3
     * @param posangl -- the commanded posangl on the sky
     * @param sign    -- sign applied to the X coordinate
     * @return V2, V3 coordinates in angle units
     */
    public static Coords cnvt_aper_Idl_xy_to__v2v3(final double x, final double y, final Angle ref_v2,
                                                         final Angle ref_v3, final Angle posangl, final int sign) {

        // This exactly inverts cnvt_v2v3_to_aper_Idl_xy only when sign is +1 or -1, because the
        // round trip multiplies by sign twice. Input x and y are taken as arcsec.
        double v2 = sign * x * Angle.cos(posangl) + y * Angle.sin(posangl) + ref_v2.inArcsecs();
        double v3 = -sign * x * Angle.sin(posangl) + y * Angle.cos(posangl) + ref_v3.inArcsecs();

        return new Coords(Angle.arcsecs(v2), Angle.arcsecs(v3));
    }

    /**
     * @param skyRa             -- RA of the sky pointing
     * @param skyDec            -- Dec of the sky pointing
     * @param skyRoll           -- roll of the sky pointing
     * @param center_target_ra  -- RA of the center target
     * @param center_target_dec -- Dec of the center target
     * @param tiltAngle         -- tilt angle
     * @param aperAngle         -- aperture angle
     * @return a double[] containing {v3Pa, angle A, and sky PA} all in radians
     */
    public static double[] calculate_v2s_v3s_v3pa_at_tgt2(final Angle skyRa, final Angle skyDec, final Angle skyRoll,
                                                          final Angle center_target_ra, final Angle center_target_dec, final Angle tiltAngle, final Angle aperAngle) {

        /* Unit vector of the center target */
        double tgtX = Angle.cos(center_target_dec) * Angle.cos(center_target_ra);
        // Unit vector of the center target from its RA and Dec.
        double tgtY = Angle.cos(center_target_dec) * Angle.sin(center_target_ra);
        double tgtZ = Angle.sin(center_target_dec);

        // v2s, v3s and vz are the target unit vector projected onto the three axes of the attitude
        // built from skyRa, skyDec and skyRoll.
        double v2s = Angle.cos(skyDec) * Angle.cos(skyRa) * tgtX
                + Angle.cos(skyDec) * Angle.sin(skyRa) * tgtY
                + Angle.sin(skyDec) * tgtZ;

        double v3s = (-Angle.cos(skyRoll) * Angle.sin(skyRa) + Angle.sin(skyRoll)
                * Angle.sin(skyDec) * Angle.cos(skyRa))
                * tgtX
                + (Angle.cos(skyRoll) * Angle.cos(skyRa) + Angle.sin(skyRoll)
                * Angle.sin(skyDec) * Angle.sin(skyRa))
                * tgtY
                - Angle.sin(skyRoll) * Angle.cos(skyDec) * tgtZ;
        double vz = (-Angle.sin(skyRoll) * Angle.sin(skyRa) - Angle.cos(skyRoll)
                * Angle.sin(skyDec) * Angle.cos(skyRa))
                * tgtX
                + (Angle.sin(skyRoll) * Angle.cos(skyRa) - Angle.cos(skyRoll)
                * Angle.sin(skyDec) * Angle.sin(skyRa))
                * tgtY
                + Angle.cos(skyRoll) * Angle.cos(skyDec) * tgtZ;

        /* rotation of V2s by the aperture angle */

        double sub_v2;
        // Below 1e-7 the sine would blow up both ratios, so atan2 is used instead. If zRatio² +
        // v2Ratio² is under 1, Math.sqrt returns NaN and sub_v2 becomes NaN.
        if (Math.abs(Angle.sin(aperAngle)) > 1.0E-7) {
            double zRatio = vz / Angle.sin(aperAngle);
            double v2Ratio = v2s / Angle.sin(aperAngle);
            sub_v2 = 2. * Math.atan((v2Ratio + Math.sqrt(zRatio * zRatio + v2Ratio * v2Ratio - 1.)) / (zRatio + 1.));
        } else {
            sub_v2 = Math.atan2(-vz, v2s);
        }

        /* Calculate V3 versus the submirror angle, which should be V3PA (v3pa). */

        double angB;
        // Both cosines divide xRatio and yRatio, so either one near zero switches to the atan2
        // form.
        if (Math.abs(Angle.cos(aperAngle)) > 1.0E-7 && Math.abs(Angle.cos(tiltAngle)) > 1.0E-7) {
            double xRatio = (Math.cos(sub_v2) * v2s - Math.sin(sub_v2) * vz) / Angle.cos(aperAngle) / Angle.cos(tiltAngle);
            double yRatio = -v3s / Angle.cos(aperAngle) / Angle.cos(tiltAngle);
            angB = 2. * Math.atan((yRatio + Math.sqrt(xRatio * xRatio + yRatio * yRatio - 1.)) / (xRatio + 1.));
        } else {
            angB = Math.atan2(Math.cos(sub_v2) * v2s - Math.sin(sub_v2) * vz, v3s);
        }
        // angA is the angle solved above. The solved angB is returned as v3pa.
        double angA = sub_v2;

        double v3pa = angB;

        // Rebuilds a sky unit vector from angA in the pointing's frame. ra_new and dec_new below
        // are its spherical angles.
        double x2 = Math.sin(angA) * Angle.cos(skyDec) * Angle.cos(skyRa)
                - Math.cos(angA) * (Angle.sin(skyRoll) * Angle.sin(skyRa)
                + Angle.cos(skyRoll) * Angle.sin(skyDec) * Angle.cos(skyRa));

        double y2 = Math.sin(angA) * Angle.cos(skyDec) * Angle.sin(skyRa)
                + Math.cos(angA) * (Angle.sin(skyRoll) * Angle.cos(skyRa)
                - Angle.cos(skyRoll) * Angle.sin(skyDec) * Angle.sin(skyRa));

        double z2 = Math.sin(angA) * Angle.sin(skyDec) + Math.cos(angA) * Angle.cos(skyRoll) * Angle.cos(skyDec);

        // atan2 yields RA in (-π, π], not [0, 2π). asin returns NaN if rounding pushes z2 past ±1.
        double ra_new = Math.atan2(y2, x2);
        double dec_new = Math.asin(z2);

        /* Position angle of the observed sky position relative to the center target */
        double skyPa = Math.atan2(Math.cos(dec_new) * Math.sin(ra_new - center_target_ra.inRadians()),
                Math.sin(dec_new) * Angle.cos(center_target_dec)
                        - Math.cos(dec_new) * Angle.sin(center_target_dec) * Math.cos(ra_new - center_target_ra.inRadians()));

        // The order {v3pa, angA, skyPa} is relied on by index. All three values are radians.
        return new double[]{v3pa, angA, skyPa};

    }
}
