package edu.belsavel.util.astropos;


import edu.belsavel.utilities.astropos.UV;
import edu.belsavel.utilities.astropos.QV;
import edu.belsavel.utilities.astropos.J2000Position;
import edu.belsavel.utilities.astropos.trigo;
import edu.belsavel.utilities.astropos.coos;
import edu.belsavel.utilities.astropos.spos;
/**
 * Provides positional astrometry: converting a position with proper motion
 * between the stated frames and epochs, and applying offsets to a position.
 */
public class Ap_AppInit {

    /**
     * Parses a date such as "2000", "J2000" or "B1950" into a Julian year.
     * Besselian years are converted to Julian years.
     *
     * @param iDate the date, optionally prefixed by its type letter
     *
     * @return the date as a Julian year
     */
    public static double get_date(String iDate) {

        String p_year = iDate;
        char type = 'J';

        // An empty string throws here.
        char p = iDate.charAt(0);

        //
        //  remove any type 
        //
        if (c_utils.isalpha(p)) {

            // Lower-case letters are accepted; any letter but B is treated as Julian.
            type = (char) (String.valueOf(p)).toUpperCase().charAt(0);
            p_year = iDate.substring(1);
        }

        double date = c_utils.atof(p_year);

        //
        //  only BY is converted; anything else is taken as JY
        //
        if (type == 'B') {
            // e.g. "B1950" gives about 1949.9998.
            date = astropos.BYtoJY(date);
        }

        return (date);
    }

    /**
     * Sets the J2000 equinox, epoch and frame on the given position.
     */
    public static spos setj2000frame(spos s) {

        String q = "2000";

        s.equinox = Ap_AppInit.get_date(q);

        s.epoch = Ap_AppInit.get_date(q);

        // frame code 5 = J2000
        s.frame = 5;

        return (s);
    }

    public static spos set_equinox(String iEquinox, spos s) {

        // A bare year such as "2000" has no letter, so it falls to frame code 1 while get_date
        // reads it as Julian 2000.
        char c = (String.valueOf(iEquinox.charAt(0))).toUpperCase().charAt(0);

        int i;

        // frame codes: 1 = B1950, 5 = J2000
        switch (c) {
            case 'B':
                i = 1;
                break;
            case 'J':
                i = 5;
                break;
            default:
                i = 1;
        }

        s.equinox = Ap_AppInit.get_date(iEquinox);

        s.frame = i;

        return (s);
    }

    public static spos set_epoch(String iEpoch, spos s) {

        s.epoch = Ap_AppInit.get_date(iEpoch);

        return (s);
    }

    // return a J2000Position object that has the proper moving target positions
    public static J2000Position ap_j2000(double ra, double dec, String Equinox,
            double mura, double mudec, String Epoch,
            double prlx, double radvel) {
        spos s0 = new spos();
        spos s1 = new spos();

        double[] q = new double[2];
        double[] v = new double[3];

        double[] q1 = new double[2];
        double[] v1 = new double[3];

        QV qv;

        s1 = Ap_AppInit.setj2000frame(s1);
        s0 = Ap_AppInit.set_equinox(Equinox, s0);
        s0 = Ap_AppInit.set_epoch(Epoch, s0);

        q[0] = ra;
        q[1] = dec;

        // Same product as astropos.rv2v0: radial velocity times parallax times kms_pc.
        v[0] = 0.210945902 * prlx * radvel;
        // The factor 15 turns an RA rate in time units into angle units, and cos(dec) turns it
        // into motion along the sky; at dec 60 the rate halves.
        v[1] = mura * 15.0 * trigo.cosd(dec);
        v[2] = mudec;

        // Order matters: the input is built in the s0 frame, carried into the J2000 frame of s1,
        // then read back out as position and motion.
        s0 = coos.tr_qvs(q, v, s0);

        s1 = coos.tr_ss(s0, s1);

        qv = coos.tr_sqv(s1, q1, v1);
        q1 = qv.q;
        v1 = qv.v;

        // Zero input proper motion yields exactly zero output motion, whatever residue the
        // transforms leave.
        if ((v[1] == 0) && (v[2] == 0)) {
            v1[1] = 0;
            v1[2] = 0;
        }

        J2000Position j2000Position = new J2000Position();

        j2000Position.RA_J2000 = q1[0];
        j2000Position.DEC_J2000 = q1[1];

        j2000Position.RA_PM_J2000 = v1[1];
        j2000Position.DEC_PM_J2000 = v1[2];

        return (j2000Position);
    }

    // return a J2000Position object that has the proper moving target positions, but with additional arguments to allow conversion to positions in equinoxes other than J2000
    public static J2000Position computePositionAtEpoch(double ra, double dec, String startEquinox,
            double raPM, double decPM, String startEpoch,
            double prlx, double radvel,
            String destEquinox, String destEpoch) {
        spos s0 = new spos();
        spos s1 = new spos();

        double[] q = new double[2];
        double[] v = new double[3];

        double[] q1 = new double[2];
        double[] v1 = new double[3];

        QV qv;

        //set the destination frame (equinox) as provided in the arguments
        s1 = Ap_AppInit.set_equinox(destEquinox, s1);
        // Epoch is set after equinox on each side; set_equinox touches only equinox and frame.
        s1 = Ap_AppInit.set_epoch(destEpoch, s1);
        
        //set the source frame (equinox) as provided in the arguments
        s0 = Ap_AppInit.set_equinox(startEquinox, s0);
        s0 = Ap_AppInit.set_epoch(startEpoch, s0);

        //set the input position and proper motion
        q[0] = ra;
        q[1] = dec;

        v[0] = 0.210945902 * prlx * radvel;
        v[1] = raPM * 15.0 * trigo.cosd(dec);
        v[2] = decPM;

        s0 = coos.tr_qvs(q, v, s0);

        s1 = coos.tr_ss(s0, s1);

        qv = coos.tr_sqv(s1, q1, v1);
        q1 = qv.q;
        v1 = qv.v;

        if ((v[1] == 0) && (v[2] == 0)) {
            v1[1] = 0;
            v1[2] = 0;
        }

        //interpret the result in J2000Position structure
        J2000Position j2000Position = new J2000Position();

        // Despite the field names, these hold the position in destEquinox at destEpoch.
        j2000Position.RA_J2000 = q1[0];
        j2000Position.DEC_J2000 = q1[1];

        j2000Position.RA_PM_J2000 = v1[1];
        j2000Position.DEC_PM_J2000 = v1[2];

        return (j2000Position);
    }

    /**
     * Applies the given offsets in degrees to a position.
     */
    public static J2000Position ap_offset(double ra, double dec, double raoff, double decoff) {

        spos s0 = new spos();

        double[] q = new double[2];
        double[] v = new double[3];

        double[] q1 = new double[2];
        double[] v1 = new double[3];

        QV qv;
        UV uv;

        q[0] = ra;
        q[1] = dec;

        v[0] = 0.0;
        // Offsets in degrees go in as the rate terms, in arcseconds (1 degree = 3600).
        v[1] = raoff * 3600.;
        v[2] = decoff * 3600.;

        s0 = coos.tr_qvs(q, v, s0);

        // The position vector and its rate are combined with step 1.0, and the result replaces
        // both in s0.
        uv = coos.add(s0.u, s0.ud, 1.0);

        s0.u = uv.u;
        s0.ud = uv.v;

        qv = coos.tr_sqv(s0, q1, v1);
        q1 = qv.q;
        v1 = qv.v;

        J2000Position j2000Position = new J2000Position();

        j2000Position.RA_J2000 = q1[0];
        j2000Position.DEC_J2000 = q1[1];

        // Proper motion fields are left unset on this result.
        return (j2000Position);
    }

    public static void main(String args[]) {

        J2000Position j2000Position_1 = Ap_AppInit.ap_offset(20., 20., 1., 1.);
        System.out.println("J2000Position = " + j2000Position_1);

        // RA of 360 with a negative dec offset.
        J2000Position j2000Position_2 = Ap_AppInit.ap_offset(360., -30., 1., -1.);
        System.out.println("J2000Position = " + j2000Position_2);

    }
}
