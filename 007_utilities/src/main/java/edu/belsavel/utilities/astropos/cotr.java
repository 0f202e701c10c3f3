package edu.belsavel.utilities.astropos;

/**
 * Coordinate transforms between angles (o: longitude and latitude in degrees), unit vectors (u)
 * and 3x3 rotation matrices (R). Each routine fills and returns its output argument; input and
 * output may be the same array.
 */
public class cotr {

    /** Longitude in [0, 360) and latitude, in degrees, of a (not necessarily unit) vector. */
    public static double[] tr_uo(double[] u, double[] o) {
        double lXY = Math.hypot(u[0], u[1]);
        double lLon = lXY == 0 ? 0 : Math.toDegrees(Math.atan2(u[1], u[0]));
        if (lLon < 0) {
            lLon += 360.0;
        }
        o[0] = lLon;
        o[1] = Math.toDegrees(Math.atan2(u[2], lXY));
        return o;
    }

    /**
     * The local frame of a direction: row 0 is the direction itself, row 1 the unit vector toward
     * increasing longitude (east), row 2 the one toward increasing latitude (north).
     */
    public static double[][] tr_oR(double[] o, double[][] R) {
        double lSinLon = trigo.sind(o[0]), lCosLon = trigo.cosd(o[0]);
        double lSinLat = trigo.sind(o[1]), lCosLat = trigo.cosd(o[1]);
        R[0][0] = lCosLat * lCosLon;
        R[0][1] = lCosLat * lSinLon;
        R[0][2] = lSinLat;
        R[1][0] = -lSinLon;
        R[1][1] = lCosLon;
        R[1][2] = 0;
        R[2][0] = -lSinLat * lCosLon;
        R[2][1] = -lSinLat * lSinLon;
        R[2][2] = lCosLat;
        return R;
    }

    /** The local frame (see tr_oR) of the direction of a vector. */
    public static double[][] tr_uR(double[] u, double[][] R) {
        return tr_oR(tr_uo(u, new double[2]), R);
    }

    /** u2 = R.u1 */
    public static double[] tr_uu(double[] u1, double[] u2, double[][] R) {
        double[] lOut = new double[3];
        for (int i = 0; i < 3; i++) {
            lOut[i] = R[i][0] * u1[0] + R[i][1] * u1[1] + R[i][2] * u1[2];
        }
        System.arraycopy(lOut, 0, u2, 0, 3);
        return u2;
    }

    /** u2 = transpose(R).u1, the inverse rotation. */
    public static double[] tr_uu1(double[] u1, double[] u2, double[][] R) {
        double[] lOut = new double[3];
        for (int i = 0; i < 3; i++) {
            lOut[i] = R[0][i] * u1[0] + R[1][i] * u1[1] + R[2][i] * u1[2];
        }
        System.arraycopy(lOut, 0, u2, 0, 3);
        return u2;
    }

    /** R = R1.R2 */
    public static double[][] tr_RR(double[][] R1, double[][] R, double[][] R2) {
        double[][] lOut = new double[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                lOut[i][j] = R1[i][0] * R2[0][j] + R1[i][1] * R2[1][j] + R1[i][2] * R2[2][j];
            }
        }
        for (int i = 0; i < 3; i++) {
            System.arraycopy(lOut[i], 0, R[i], 0, 3);
        }
        return R;
    }

    /**
     * The rotation of the Euler angles (z, theta, zeta) in degrees, as precession uses them:
     * R = Rz(-z).Ry(theta).Rz(-zeta), so that u1 = R.u0.
     */
    public static double[][] tr_Euler(double[] iAngles, double[][] R) {
        double lCz = trigo.cosd(iAngles[0]), lSz = trigo.sind(iAngles[0]);
        double lCt = trigo.cosd(iAngles[1]), lSt = trigo.sind(iAngles[1]);
        double lCe = trigo.cosd(iAngles[2]), lSe = trigo.sind(iAngles[2]);
        R[0][0] = lCz * lCt * lCe - lSz * lSe;
        R[0][1] = -lCz * lCt * lSe - lSz * lCe;
        R[0][2] = -lCz * lSt;
        R[1][0] = lSz * lCt * lCe + lCz * lSe;
        R[1][1] = -lSz * lCt * lSe + lCz * lCe;
        R[1][2] = -lSz * lSt;
        R[2][0] = lSt * lCe;
        R[2][1] = -lSt * lSe;
        R[2][2] = lCt;
        return R;
    }
}
