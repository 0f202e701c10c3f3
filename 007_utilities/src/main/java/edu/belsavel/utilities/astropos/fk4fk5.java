package edu.belsavel.utilities.astropos;

/**
 * Conversion between FK4 positions of B1950 (E-terms of aberration included) and FK5 positions
 * of J2000, with their motions, by the 6x6 matrix of the IAU 1976 system change (Standish 1982,
 * Aoki et al. 1983). Motions are carried in arcseconds per century inside the conversion.
 */
public class fk4fk5 {

    /** E-terms of aberration (radians) and their rate (arcsec per tropical century). */
    private static final double[] A = { -1.62557e-6, -0.31919e-6, -0.13843e-6 };
    private static final double[] AD = { 1.245e-3, -1.580e-3, -0.659e-3 };

    /** FK4 B1950 (position, motion) to FK5 J2000 (position, motion). */
    private static final double[][] EM = {
        { 0.9999256782, -0.0111820611, -0.0048579477, 0.00000242395018, -0.00000002710663, -0.00000001177656 },
        { 0.0111820610, 0.9999374784, -0.0000271765, 0.00000002710663, 0.00000242397878, -0.00000000006587 },
        { 0.0048579479, -0.0000271474, 0.9999881997, 0.00000001177656, -0.00000000006582, 0.00000242410173 },
        { -0.000551, -0.238565, 0.435739, 0.99994704, -0.01118251, -0.00485767 },
        { 0.238514, -0.002667, -0.008541, 0.01118251, 0.99995883, -0.00002718 },
        { -0.435623, 0.012254, 0.002117, 0.00485767, -0.00002714, 1.00000956 } };

    private static final double[][] EM_INVERSE = invert(EM);

    /** Per-year radians to arcseconds per century. */
    private static final double PER_CENTURY = trigo.ARCSEC() * 100.0;

    /** Converts an FK4 position at B1950 into FK5 at J2000; s1 may be s0. */
    public static spos fk4_5s(spos s0, spos s1) {
        double[] r0 = s0.u;
        double w = dot(r0, A);
        double wd = dot(r0, AD);
        double[] v1 = new double[6];
        for (int i = 0; i < 3; i++) {
            v1[i] = r0[i] - A[i] + w * r0[i];
            v1[i + 3] = s0.ud[i] * PER_CENTURY - AD[i] + wd * r0[i];
        }
        return store(multiply(EM, v1), s1, 5);
    }

    /** Converts an FK5 position at J2000 into FK4 at B1950, E-terms added; s1 may be s0. */
    public static spos fk5_4s(spos s0, spos s1) {
        double[] v2 = new double[6];
        for (int i = 0; i < 3; i++) {
            v2[i] = s0.u[i];
            v2[i + 3] = s0.ud[i] * PER_CENTURY;
        }
        double[] v1 = multiply(EM_INVERSE, v2);
        double f = Math.sqrt(dot(v1, v1));
        double[] lUnit = { v1[0] / f, v1[1] / f, v1[2] / f };
        double w = dot(lUnit, A);
        double wd = dot(lUnit, AD);
        for (int i = 0; i < 3; i++) {
            v1[i] = lUnit[i] + A[i] - w * lUnit[i];
            v1[i + 3] = v1[i + 3] + AD[i] - wd * lUnit[i];
        }
        return store(v1, s1, 1);
    }

    private static spos store(double[] iVector, spos s, int iFrame) {
        double f = Math.sqrt(iVector[0] * iVector[0] + iVector[1] * iVector[1] + iVector[2] * iVector[2]);
        for (int i = 0; i < 3; i++) {
            s.u[i] = iVector[i] / f;
            s.ud[i] = iVector[i + 3] / f / PER_CENTURY;
        }
        s.frame = iFrame;
        return s;
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static double[] multiply(double[][] M, double[] v) {
        double[] lOut = new double[M.length];
        for (int i = 0; i < M.length; i++) {
            for (int j = 0; j < v.length; j++) {
                lOut[i] += M[i][j] * v[j];
            }
        }
        return lOut;
    }

    /** Gauss-Jordan inversion with partial pivoting. */
    private static double[][] invert(double[][] M) {
        int n = M.length;
        double[][] a = new double[n][2 * n];
        for (int i = 0; i < n; i++) {
            System.arraycopy(M[i], 0, a[i], 0, n);
            a[i][n + i] = 1.0;
        }
        for (int c = 0; c < n; c++) {
            int p = c;
            for (int r = c + 1; r < n; r++) {
                if (Math.abs(a[r][c]) > Math.abs(a[p][c])) {
                    p = r;
                }
            }
            double[] t = a[c];
            a[c] = a[p];
            a[p] = t;
            double d = a[c][c];
            for (int j = 0; j < 2 * n; j++) {
                a[c][j] /= d;
            }
            for (int r = 0; r < n; r++) {
                if (r != c && a[r][c] != 0) {
                    double f = a[r][c];
                    for (int j = 0; j < 2 * n; j++) {
                        a[r][j] -= f * a[c][j];
                    }
                }
            }
        }
        double[][] lInverse = new double[n][n];
        for (int i = 0; i < n; i++) {
            System.arraycopy(a[i], n, lInverse[i], 0, n);
        }
        return lInverse;
    }
}
