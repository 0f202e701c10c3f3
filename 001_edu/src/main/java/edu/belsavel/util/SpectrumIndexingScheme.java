package edu.belsavel.util;

import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.WavelengthIndex;
import edu.belsavel.utilities.expression.IndexingScheme;

import jsky.science.Wavelength;

/**
 * Describes the possible indexes for a Spectrum.
 */

public class SpectrumIndexingScheme implements IndexingScheme {

    private double[] wavelengths;

    public SpectrumIndexingScheme(double[] wavelengths) {
        // An empty array, or one that starts with NaN, is stored as an empty grid, which isValid
        // reports as false. Otherwise the caller's array is kept as is, not copied.
        if ((wavelengths.length != 0) && !Double.isNaN(wavelengths[0])) {
            this.wavelengths = wavelengths;
        } else
            this.wavelengths =  new double [0];
    }

    /**
     * Return number of points in array (Spectrum)
     */
    @Override
	public int getSize() {
        return wavelengths.length;
    }

    /**
     * For those classes that use a String-based index, provide an int
     * that can be used for faster array or vector index purposes.
     * @param value is the name of the index.
     * @return the (perhaps artificial) integer representation of the string index.
     */
    @Override
	public int getIndex(String value) {
        // Wavelength indexes are numeric, so the string-to-int mapping always returns 0.
        return 0;
    }

    @Override
	public BlackboardIndex getIndexObject(String value) {
        // The string must be a decimal number, otherwise NumberFormatException is thrown.
        double wavelength = Double.parseDouble(value);
        return new WavelengthIndex(new Wavelength(wavelength));
    }

    /**
     * Return the string value of an enumerated string index by its int representation.
     */
    @Override
	public String getValue(int index) {
        return null;
    }

    public double getWavelength(int index) { return wavelengths[index]; }
    /**
     * Returns the internal array, so changing it changes this scheme.
     */
    public double[] getWavelenthArray () { return wavelengths; }
    public void dump() {}

    /**
     * Merges the overlapping range of both wavelength arrays, or returns null if they don't overlap.
     */
    public SpectrumIndexingScheme merge(SpectrumIndexingScheme next) {
        // Both arrays must be ascending and non-empty. Each side starts at its first value that is
        // at least the other side's first value. The loop stops when either side runs out, so only
        // the overlap is kept. For example, {1,2,3,4} merged with {2.5,3,5} gives {2.5,3,4}.
        double result[] = new double[wavelengths.length + next.wavelengths.length];
        int myIndex = findStart(wavelengths,next.wavelengths[0]);
        int hisIndex = findStart(next.wavelengths,wavelengths[0]);
        int resultIndex = 0;
        while ((myIndex < wavelengths.length) && (hisIndex < next.wavelengths.length)) {
            double nextValue;
            // A value present in both arrays is emitted once.
            if (wavelengths[myIndex] == next.wavelengths[hisIndex]) {
                nextValue =  wavelengths[myIndex];
                myIndex++;
                hisIndex++;
            } else if (wavelengths[myIndex] > next.wavelengths[hisIndex]) {
                nextValue =  next.wavelengths[hisIndex];
                hisIndex++;
            } else {
                nextValue =  wavelengths[myIndex];
                myIndex++;
            }
            result[resultIndex] = nextValue;
            resultIndex++;
        }
        // No overlap: {1,2} merged with {3,4} starts past the end of the first array and returns
        // null.
        if (resultIndex == 0) return null;
        double[] resultValues = new double[resultIndex];
        System.arraycopy(result,0,resultValues,0,resultIndex);
        return new SpectrumIndexingScheme(resultValues);
    }

    /**
     * Returns the index of the first value that is at least target, or values.length if there is
     * none.
     */
    private int findStart(double[] values, double target) {
        int result = 0;
        while (result < values.length) {
            if (values[result] >= target) break;
            result++;
        }
        return result;
    }

    public boolean isValid() {
        if ((wavelengths.length == 0) || Double.isNaN(wavelengths[0])) return false;
        else return true;
    }

}
