// Stand-in for the JSky science object model (jsky.science), which no registry serves: a function
// of wavelength given at points, read between points by linear interpolation. Wavelengths are in
// Angstroms and must be kept in ascending order; a point not yet set holds NaN.
package jsky.science;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

public class Wavelength1DArray extends AbstractScienceObject implements PropertyChangeListener {
    private static final long serialVersionUID = 1L;

    private double[] fWavelengths;
    private double[] fValues;

    public Wavelength1DArray() {
        this(0);
    }

    public Wavelength1DArray(int iNumPoints) {
        this(null, iNumPoints);
    }

    private Wavelength1DArray(String iName, int iNumPoints) {
        super(iName);
        fWavelengths = new double[iNumPoints];
        fValues = new double[iNumPoints];
        Arrays.fill(fWavelengths, Double.NaN);
        Arrays.fill(fValues, Double.NaN);
    }

    public int getNumPoints() {
        return fWavelengths.length;
    }

    /**
     * Changes the number of points, keeping the first ones; added points are not yet set.
     */
    public void setNumPoints(int iNumPoints) {
        final int lOld = fWavelengths.length;
        fWavelengths = Arrays.copyOf(fWavelengths, iNumPoints);
        fValues = Arrays.copyOf(fValues, iNumPoints);
        if (iNumPoints > lOld) {
            Arrays.fill(fWavelengths, lOld, iNumPoints, Double.NaN);
            Arrays.fill(fValues, lOld, iNumPoints, Double.NaN);
        }
    }

    public Wavelength getWavelengthAtIndex(int iIndex) {
        return new Wavelength(fWavelengths[iIndex]);
    }

    public void setWavelengthAtIndex(int iIndex, double iAngstroms) {
        fWavelengths[iIndex] = iAngstroms;
    }

    public double getValueAtIndex(int iIndex) {
        return fValues[iIndex];
    }

    public void setValueAtIndex(int iIndex, double iValue) {
        fValues[iIndex] = iValue;
    }

    /**
     * Replaces the wavelengths with a copy of iAngstroms (ascending); every value becomes NaN.
     */
    public void setWavelengthArray(double[] iAngstroms) {
        fWavelengths = iAngstroms.clone();
        fValues = new double[iAngstroms.length];
        Arrays.fill(fValues, Double.NaN);
    }

    /**
     * The wavelengths themselves, not a copy: the same array comes back until the wavelengths are
     * replaced. Callers must not change it.
     */
    public double[] toArrayWavelengths() {
        return fWavelengths;
    }

    /**
     * The value at the wavelength, interpolated linearly between the two nearest points; NaN
     * outside the wavelengths held.
     */
    public double getValue(Wavelength iWavelength) {
        final double lAngstroms = iWavelength.getValue();
        final int lIndex = Arrays.binarySearch(fWavelengths, lAngstroms);
        if (lIndex >= 0) {
            return fValues[lIndex];
        }
        final int lAbove = -lIndex - 1;
        if (lAbove == 0 || lAbove >= fWavelengths.length) {
            return Double.NaN;
        }
        final double lFraction = (lAngstroms - fWavelengths[lAbove - 1]) / (fWavelengths[lAbove] - fWavelengths[lAbove - 1]);
        return fValues[lAbove - 1] + lFraction * (fValues[lAbove] - fValues[lAbove - 1]);
    }

    /**
     * Sets the value at the wavelength; a wavelength not held yet becomes a new point, in order.
     * Points whose wavelength is not set are dropped then.
     */
    public void setValue(Wavelength iWavelength, double iValue) {
        final double lAngstroms = iWavelength.getValue();
        final int lIndex = Arrays.binarySearch(fWavelengths, lAngstroms);
        if (lIndex >= 0) {
            fValues[lIndex] = iValue;
            return;
        }
        final int lKept = (int) Arrays.stream(fWavelengths).filter(w -> !Double.isNaN(w)).count();
        final double[] lWavelengths = new double[lKept + 1];
        final double[] lValues = new double[lKept + 1];
        int j = 0;
        boolean lInserted = false;
        for (int i = 0; i < fWavelengths.length; i++) {
            if (Double.isNaN(fWavelengths[i])) {
                continue;
            }
            if (!lInserted && fWavelengths[i] > lAngstroms) {
                lWavelengths[j] = lAngstroms;
                lValues[j++] = iValue;
                lInserted = true;
            }
            lWavelengths[j] = fWavelengths[i];
            lValues[j++] = fValues[i];
        }
        if (!lInserted) {
            lWavelengths[j] = lAngstroms;
            lValues[j] = iValue;
        }
        fWavelengths = lWavelengths;
        fValues = lValues;
    }

    /** Makes every value NaN, keeping the wavelengths. */
    public void setAllNaN() {
        Arrays.fill(fValues, Double.NaN);
    }

    /** Takes a copy of the other function's wavelengths and values. */
    public void copyData(Wavelength1DArray iOther) {
        fWavelengths = iOther.fWavelengths.clone();
        fValues = iOther.fValues.clone();
    }

    /** The wavelength of the largest value (NaN when no value is set). */
    public Wavelength getWavelengthAtMaxValue() {
        int lMax = -1;
        for (int i = 0; i < fValues.length; i++) {
            if (!Double.isNaN(fValues[i]) && (lMax < 0 || fValues[i] > fValues[lMax])) {
                lMax = i;
            }
        }
        return new Wavelength(lMax < 0 ? Double.NaN : fWavelengths[lMax]);
    }

    /**
     * Called after the settings the function is computed from have changed; these points are
     * set directly, so nothing is recomputed here.
     */
    public void update() {
    }

    /** Called when an object this function listens to changes; see update. */
    @Override
    public void propertyChange(PropertyChangeEvent iEvent) {
    }
}
