package edu.belsavel.util.siaf;

import java.awt.geom.Point2D;
import java.util.Arrays;

/**
 * A SIAF entry read from the reference data (PRD) SIAF XML, whose polynomial coefficients come
 * one by one, and which can serve as a step of an instrument model (a TRANSFORM entry).
 *
 * The forward step first turns the input by the entry's rotation and parity (as from ideal to
 * V2/V3 axes, see SiafEntry), then applies the Sci2Idl polynomials about (XSciRef, YSciRef), and
 * scales the result by a wavelength factor. The backward step applies the Idl2Sci polynomials,
 * scaled the same way, then undoes the rotation and parity.
 */
public class PrdSiafEntry extends SiafEntry {

    public void setSci2IdlX(int i, int j, double iValue) {
        Sci2IdlCoefX = set(Sci2IdlCoefX, i, j, iValue);
    }

    public void setSci2IdlY(int i, int j, double iValue) {
        Sci2IdlCoefY = set(Sci2IdlCoefY, i, j, iValue);
    }

    public void setIdl2SciX(int i, int j, double iValue) {
        Idl2SciCoefX = set(Idl2SciCoefX, i, j, iValue);
    }

    public void setIdl2SciY(int i, int j, double iValue) {
        Idl2SciCoefY = set(Idl2SciCoefY, i, j, iValue);
    }

    /**
     * The coefficient of x^(i-j) * y^j, with 0 <= j <= i; coefficients not set stay 0.
     */
    private static double[] set(double[] iCoefficients, int i, int j, double iValue) {
        int lIndex = i * (i + 1) / 2 + j;
        double[] lCoefficients = (lIndex < iCoefficients.length) ? iCoefficients : Arrays.copyOf(iCoefficients, lIndex + 1);
        lCoefficients[lIndex] = iValue;
        return lCoefficients;
    }

    /**
     * The sum over the coefficients of c * x^(i-j) * y^j.
     */
    static double polynomial(double[] iCoefficients, double iX, double iY) {
        double lSum = 0.0;
        for (int i = 0, lIndex = 0; lIndex < iCoefficients.length; i++) {
            for (int j = 0; j <= i && lIndex < iCoefficients.length; j++, lIndex++) {
                lSum += iCoefficients[lIndex] * Math.pow(iX, i - j) * Math.pow(iY, j);
            }
        }
        return lSum;
    }

    /**
     * The forward step of the model at wavelength factor iLambda; the rotation and parity are
     * applied first only when iIncludeRotationAndTransformation is set.
     */
    public Point2D.Double forwardTransform(Point2D iIn, double iLambda, boolean iIncludeRotationAndTransformation) {
        Point2D lIn = iIncludeRotationAndTransformation ? idealToVOffset(iIn.getX(), iIn.getY()) : iIn;
        double lX = lIn.getX() - XSciRef;
        double lY = lIn.getY() - YSciRef;
        return new Point2D.Double(iLambda * polynomial(Sci2IdlCoefX, lX, lY), iLambda * polynomial(Sci2IdlCoefY, lX, lY));
    }

    /**
     * The backward step at wavelength factor iLambda; the rotation and parity are undone last
     * only when iIncludeRotationAndTransformation is set.
     */
    public Point2D.Double backwardTransform(Point2D iOut, double iLambda, boolean iIncludeRotationAndTransformation) {
        Point2D.Double lIn = new Point2D.Double(iLambda * (XSciRef + polynomial(Idl2SciCoefX, iOut.getX(), iOut.getY())),
                iLambda * (YSciRef + polynomial(Idl2SciCoefY, iOut.getX(), iOut.getY())));
        return iIncludeRotationAndTransformation ? applyReverseRotationAndInverseTransform(lIn) : lIn;
    }

    /**
     * The backward step at a wavelength factor of 1.
     */
    public Point2D.Double backwardTransform(Point2D iOut, boolean iIncludeRotationAndTransformation) {
        return backwardTransform(iOut, 1.0, iIncludeRotationAndTransformation);
    }

    /**
     * Undoes the rotation and parity of the forward step.
     */
    public Point2D.Double applyReverseRotationAndInverseTransform(Point2D iPoint) {
        return vOffsetToIdeal(iPoint.getX(), iPoint.getY());
    }
}
