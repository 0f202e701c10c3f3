/*
 * Converts a position and its rate between reference frames coded 1 to 5 (1 FK4, 4 ecliptic, 5 FK5
 * by the code's own labels), working in place on an spos that holds a unit vector u and its
 * derivative ud. tr_ss applies proper motion across epochs. Within one frame it rotates directly;
 * otherwise it routes through J2000, first converting the input frame to J2000 and then J2000 to
 * the output frame. Precession and ecliptic matrices are cached in static fields keyed by the
 * equinoxes they were built for. add, sub, eterm and rotate are the steps, each mutating and
 * returning the arrays it is given.
 */
package edu.belsavel.utilities.astropos;

public class coos {
    /**
     * R44 caches the FK4 precession matrix for the equinox pair held in y40 and y41; the -99999999
     * sentinel makes the first call build it.
     */
    static double[][] R44 = new double[3][3];
    static double y40 = -99999999, y41 = -99999999;
    /**
     * R55 and y50/y51 play the same role for FK5 precession.
     */
    static double[][] R55 = new double[3][3];
    static double y50 = -99999999, y51 = -99999999;
    /**
     * RB0/RB1 hold FK4 precession to and from B1950, RJ0/RJ1 precession to and from 2000, and
     * RE0/RE1 ecliptic matrices; each paired y field records the equinox it was built for.
     */
    static double[][] RB0 = new double[3][3];
    static double yB0 = -99999999;
    static double[][] RB1 = new double[3][3];
    static double yB1 = -99999999;
    static double[][] RJ0 = new double[3][3];
    static double yJ0 = -99999999;
    static double[][] RJ1 = new double[3][3];
    static double yJ1 = -99999999;
    static double[][] RE0 = new double[3][3];
    static double yE0 = -99999999;
    static double[][] RE1 = new double[3][3];
    static double yE1 = -99999999;
    /**
     * Rl is a static scratch matrix that tr_qvs and tr_sqv overwrite on each call, so its contents
     * only matter within one call.
     */
    static double[][] Rl = {
        {
            1.0, 0, 0
        }, {0, 1.0, 0}, {0, 0, 1.0}
    };
    /**
     * GAL_2000 starts as identity; the frame-3 branches read its zero [0][1] entry to decide
     * whether to build it from gal_2000 and supergal.
     */
    static double[][] GAL_2000 = {
        {
            1.0, 0, 0
        }, {0, 1.0, 0}, {0, 0, 1.0}
    };
    static double[][] gal_2000 = new double[3][3];
    static double[][] supergal = new double[3][3];

    /**
     * Fills s.u with the first row of the matrix cotr.tr_oR builds from q, and s.ud with v
     * transformed through that matrix; s is modified and returned.
     */
    public static spos tr_qvs(double q[], double v[], spos s)
    {
        // NOTE: q and v can reference the same object.
        Rl = cotr.tr_oR(q, Rl);
        int i;
        for (i = 0; i < 3; i++) {
            s.u[i] = Rl[0][i];
        }

        // uu1: new u'= R*u
        s.ud = cotr.tr_uu1(v, s.ud, Rl);

        for (i = 0; i < 3; i++) {
            s.ud[i] /= trigo.ARCSEC();  // s.ud in arcsec per year
        }

        return s;
    }

    /**
     * Inverse of tr_qvs: multiplying by ARCSEC undoes its division. The returned QV wraps the
     * arrays the cotr calls returned, so callers should read results from it rather than from
     * their own q and v.
     */
    public static QV tr_sqv(spos s, double q[], double v[])
    {
        // NOTE: q and v can reference the same object.
        Rl = cotr.tr_uR(s.u, Rl);

        q = cotr.tr_uo(s.u, q);

        // uu: new u0= R'*u
        v = cotr.tr_uu(s.ud, v, Rl);

        for (int i = 0; i < 3; i++) {
            v[i] *= trigo.ARCSEC();
        }

        QV qv = new QV(q, v);

        return qv;
    }

    //_===============================================================================================
    //_ eterm: E-terms of aberration vector for the year y, filled into ev.
    //_===============================================================================================
    static double[] eterm(double y, double[] ev)
    {
        double t, eps, e, L, cL;
        // t counts centuries from 1900; for y=1950, t=0.5 gives eps=23.4455, e=0.016730 and
        // L=282.0805, with eps and L in degrees as cosd and sind take them.
        t = (y - 1900.0) / 100;

        eps = 23.452 - 0.013 * t;
        e = 0.016751 - 0.000042 * t;
        L = 281.221 + 1.719 * t;

        e *= 20.496 / trigo.ARCSEC();

        cL = trigo.cosd(L);

        // ev = e·(sin L, −cos L·cos eps, −cos L·sin eps), written into the caller's array so tr_ss
        // reuses one ev throughout.
        ev[0] = e * trigo.sind(L);
        ev[1] = -e * cL * trigo.cosd(eps);
        ev[2] = -e * cL * trigo.sind(eps);

        return ev;

    }

    //  add: Adds t times the 3-vector v to the 3-vector u, then renormalises u and
    //       scales v by the same factor.
    public static UV add(double[] u, double[] v, double t)
    {
        int i;

        for (i = 0; i < 3; i++) {
            u[i] += t * v[i];
        }

        // f is the Euclidean length of the shifted u; e.g. u=(1,0,0), v=(0,1,0), t=1 gives
        // u=(1,1,0), f=√2, then u=(0.7071,0.7071,0), v=(0,0.7071,0).
        double f = trigo.hypot(trigo.hypot(u[0], u[1]), u[2]);

        for (i = 0; i < 3; i++) {
            u[i] /= f;
        }

        for (i = 0; i < 3; i++) {
            // v is divided by the same f so it stays in proportion to the renormalised u; a
            // zero-length u makes f zero and fills both with NaN or infinities.
            v[i] /= f;
        }

        return new UV(u, v);

    }

    //_===============================================================================================
    // sub: Subtracts t times the 3-vector v from the 3-vector u, then renormalises u and
    //      scales v by the same factor.
    //_===============================================================================================
    public static UV sub(double[] u, double[] v, double t)
    {
        int i;

        for (i = 0; i < 3; i++) {
            u[i] -= t * v[i];
        }

        // Mirrors add with t's sign reversed; tr_ss calls it with t=1 to strip E-terms, which also
        // rescales the ev array passed in.
        double f = trigo.hypot(trigo.hypot(u[0], u[1]), u[2]);

        for (i = 0; i < 3; i++) {
            u[i] /= f;
        }

        for (i = 0; i < 3; i++) {
            v[i] /= f;
        }

        return new UV(u, v);

    }

    //_===============================================================================================
    //  rotate: Rotates a spherical coordinate system by a specified matrix
    //_===============================================================================================
    //  inv == 1 applies the inverse rotation to s.u and s.ud.
    //_===============================================================================================
    public static spos rotate(spos s, double[][] R, int inv)
    {
        // Any inv other than 1 applies the forward transform; input and output arrays are the
        // same, so results replace s.u and s.ud.
        if (inv == 1) {
            s.u = cotr.tr_uu1(s.u, s.u, R);
            s.ud = cotr.tr_uu1(s.ud, s.ud, R);
        } else {
            s.u = cotr.tr_uu(s.u, s.u, R);
            s.ud = cotr.tr_uu(s.ud, s.ud, R);
        }
        return s;
    }

    public static spos tr_ss(spos s0, spos s1)
    {
        double[] ev = new double[3];
        // s aliases s0, so s0's vectors are changed in place; s1 is read only for frame, epoch and
        // equinox.
        spos s = s0;
        UV uv = null;
        // Same-frame requests skip the J2000 round trip, except frame 4, whose break falls through
        // to it.
        if (s0.frame == s1.frame) {
            switch (s0.frame) {
                case 1: // FK4
                    // Moves u by ud times the epoch difference in years, then add renormalises
                    // both.
                    uv = add(s.u, s.ud, s1.epoch - s0.epoch);
                    s.u = uv.u;
                    s.ud = uv.v;
                    // Equinoxes are held in Julian years and converted with JYtoBY because preb_R
                    // takes Besselian years.
                    if (y40 != s0.equinox || y41 != s1.equinox) {
                        y40 = s0.equinox;
                        y41 = s1.equinox;
                        R44 = bprec.preb_R(R44, astropos.JYtoBY(y40), astropos.JYtoBY(y41));
                    }
                    // Source E-terms come off before precessing and target E-terms go back on
                    // after, so the rotation acts on the vector without them.
                    ev = eterm(s0.equinox, ev);

                    uv = sub(s.u, ev, 1.0);
                    s.u = uv.u;
                    ev = uv.v;
                    s = rotate(s, R44, 0);
                    ev = eterm(s1.equinox, ev);
                    uv = add(s.u, ev, 1.0);
                    s.u = uv.u;
                    ev = uv.v;
                    return s;
                case 2:
                case 3:
                    // Frames 2 and 3 need only epoch propagation when source and target match.
                    uv = add(s.u, s.ud, s1.epoch - s0.epoch);

                    s.u = uv.u;
                    s.ud = uv.v;
                    return s;
                case 4:
                    // ecliptic: converted through J2000 below
                    break;
                case 5: // FK5
                    uv = add(s.u, s.ud, s1.epoch - s0.epoch);

                    s.u = uv.u;
                    s.ud = uv.v;
                    if (y50 != s0.equinox || y51 != s1.equinox) {
                        y50 = s0.equinox;
                        y51 = s1.equinox;
                        // prej_R takes Julian-year equinoxes directly, unlike preb_R.
                        R55 = jprec.prej_R(R55, y50, y51);
                    }
                    s = rotate(s, R55, 0);
                    return s;
                default:
                    return s;

            }
        }
        // convert the input frame to J2000
        switch (s0.frame) {

            case 1:
                // FK4 input is carried to epoch B1950, stripped of E-terms, precessed to B1950,
                // given B1950 E-terms back, and only then passed to fk4_5s.
                uv = add(s.u, s.ud, 1950.0 - astropos.JYtoBY(s0.epoch));
                s.u = uv.u;
                s.ud = uv.v;
                ev = eterm(s0.equinox, ev);
                uv = sub(s.u, ev, 1.0);
                s.u = uv.u;
                ev = uv.v;
                if (yB0 != s0.equinox) {
                    yB0 = s0.equinox;
                    RB0 = bprec.preb_R(RB0, astropos.JYtoBY(yB0), 1950.0);
                }
                s = rotate(s, RB0, 0);
                // eterm takes Julian years, so B1950 is passed as BYtoJY(1950.0).
                ev = eterm(astropos.BYtoJY(1950.0), ev);
                uv = add(s.u, ev, 1.0);
                s.u = uv.u;
                ev = uv.v;
                s = fk4fk5.fk4_5s(s, s);
                break;
            case 2:
                uv = add(s.u, s.ud, 2000 - s0.epoch);
                s.u = uv.u;
                s.ud = uv.v;
                // inv=1 applies gal_2000 inversely here; the output branch applies it forward.
                s = rotate(s, gal_2000, 1);
                break;
            case 3:
                if (GAL_2000[0][1] == 0) {
                    GAL_2000 = cotr.tr_RR(gal_2000, GAL_2000, supergal);
                }
                uv = add(s.u, s.ud, 2000 - s0.epoch);
                s.u = uv.u;
                s.ud = uv.v;
                s = rotate(s, GAL_2000, 1);
                break;
            case 4:
                uv = add(s.u, s.ud, 2000 - s0.epoch);
                s.u = uv.u;
                s.ud = uv.v;

                // Ecliptic input is unrotated from its equinox's ecliptic, then precessed from
                // that equinox to 2000.
                if (yE0 != s0.equinox) {
                    yE0 = s0.equinox;
                    RE0 = ecl.ecl_R(RE0, s0.equinox);
                }
                s = rotate(s, RE0, 1);

                // RJ0 and yJ0 are shared with the frame-5 branch; both build prej_R(equinox,
                // 2000), so either branch's cached matrix serves the other.
                if (yJ0 != s0.equinox) {
                    yJ0 = s0.equinox;
                    RJ0 = jprec.prej_R(RJ0, s0.equinox, 2000);
                }
                s = rotate(s, RJ0, 0);
                break;
            case 5:
                uv = add(s.u, s.ud, 2000 - s0.epoch);
                s.u = uv.u;
                s.ud = uv.v;
                if (yJ0 != s0.equinox) {
                    yJ0 = s0.equinox;
                    RJ0 = jprec.prej_R(RJ0, yJ0, 2000);
                }
                s = rotate(s, RJ0, 0);
                break;

            default:
                // An unrecognised input frame returns s1 without converting s.
                return s1;

        }
        // convert from J2000 to the output frame
        switch (s1.frame) {
            case 1:
                // Reverses the FK4 input path: fk5_4s, propagate to the target epoch, strip B1950
                // E-terms, precess 1950 to the target equinox, add its E-terms.
                s = fk4fk5.fk5_4s(s, s);
                uv = add(s.u, s.ud, astropos.JYtoBY(s1.epoch) - 1950);

                s.u = uv.u;
                s.ud = uv.v;
                ev = eterm(astropos.BYtoJY(1950.0), ev);
                uv = sub(s.u, ev, 1.0);
                s.u = uv.u;
                ev = uv.v;
                if (yB1 != s1.equinox) {
                    yB1 = s1.equinox;
                    RB1 = bprec.preb_R(RB1, 1950.0, astropos.JYtoBY(yB1));
                }
                s = rotate(s, RB1, 0);
                ev = eterm(s1.equinox, ev);
                uv = add(s.u, ev, 1.0);
                s.u = uv.u;
                ev = uv.v;
                break;
            case 2:
                uv = add(s.u, s.ud, s1.epoch - 2000);
                s.u = uv.u;
                s.ud = uv.v;
                s = rotate(s, gal_2000, 0);
                break;
            case 3:

                if (GAL_2000[0][1] == 0) {
                    GAL_2000 = cotr.tr_RR(gal_2000, GAL_2000, supergal);
                }
                uv = add(s.u, s.ud, s1.epoch - 2000);
                s.u = uv.u;
                s.ud = uv.v;
                s = rotate(s, GAL_2000, 0);
                break;
            case 4:
                uv = add(s.u, s.ud, s1.epoch - 2000);
                s.u = uv.u;
                s.ud = uv.v;
                // RJ1 and yJ1 are shared with the frame-5 output branch, both holding prej_R(2000,
                // equinox).
                if (yJ1 != s1.equinox) {
                    yJ1 = s1.equinox;
                    RJ1 = jprec.prej_R(RJ1, 2000, yJ1);
                }
                s = rotate(s, RJ1, 0);
                // Precession runs before the ecliptic rotation, the reverse of the input order.
                if (yE1 != s1.equinox) {
                    yE1 = s1.equinox;
                    RE1 = ecl.ecl_R(RE1, yE1);
                }
                s = rotate(s, RE1, 0);
                break;
            case 5:
                uv = add(s.u, s.ud, s1.epoch - 2000);
                s.u = uv.u;
                s.ud = uv.v;
                if (yJ1 != s1.equinox) {
                    yJ1 = s1.equinox;
                    RJ1 = jprec.prej_R(RJ1, 2000, yJ1);
                }
                s = rotate(s, RJ1, 0);
                break;
            default:
                // An unrecognised output frame returns the intermediate J2000 result.
                return s;

        }
        return s;
    }

}
