/*
 * Describes a spectrum's grid as an array of wavelengths, keeping the caller's array without
 * copying it, and can merge two grids. An empty array, or one whose first entry is NaN, is stored
 * as empty and reported as not valid. merge walks two ascending arrays from where they overlap and
 * writes each wavelength once. It stops when either array runs out, so the result is the union of
 * the points inside the shared range.
 */
package edu.belsavel.utilities;

import edu.belsavel.utilities.expression.IndexingScheme;

import jsky.science.Wavelength;

public class SpectrumIndexingScheme implements IndexingScheme {
    
    private double[] wavelengths;

    public SpectrumIndexingScheme(double[] wavelengths) {
        
        // For example, {NaN} becomes an empty scheme of size zero.
        if (wavelengths.length == 0 || Double.isNaN(wavelengths[0])) {
            this.wavelengths = new double[0];
        } else {
            this.wavelengths = wavelengths;
        }
    }
    
    @Override
    public int getSize(){
        return this.wavelengths.length;
    }
    
    @Override
    public int getIndex(String value){
        
        return 0;
    }
    
    @Override
    public BlackboardIndex getIndexObject(String value){
        // A numeric string such as "435.0" becomes a wavelength index; text that is not a number
        // throws NumberFormatException.
        double wavelength = Double.parseDouble(value);
        return new WavelengthIndex(new Wavelength(wavelength));
    }
    
    @Override
    public String getValue(int index){
        
        return null;
    }
    
    public double getWavelength(int index) {
        return wavelengths[index];
    }

    public double[] getWavelenthArray() {
        return wavelengths;
    }
    
    public void dump(){
    }
    
    public SpectrumIndexingScheme merge(SpectrumIndexingScheme next) {
        // Sized for the case with no shared wavelengths, then trimmed to resultIndex below.
        double [] result = new double [wavelengths.length + next.wavelengths.length];
        int myIndex = findStart(wavelengths, next.wavelengths[0]);
        // Each side skips its entries below the other side's first wavelength. Trace with {1,2,5}
        // and {2,3,8}: mine starts at index 1 and his at index 0, and the loop writes 2, 3 and 5.
        // Once mine is used up, his 8 is dropped.
        int hisIndex = findStart(next.wavelengths, this.wavelengths[0]);
        double nextValue;
        int resultIndex = 0;
        
        while (myIndex < wavelengths.length && hisIndex < next.wavelengths.length) {
            if (this.wavelengths[myIndex] == next.wavelengths[hisIndex]) {
                // An equal wavelength is written once, and both sides advance.
                nextValue = this.wavelengths[myIndex]; myIndex++; hisIndex++;
            } else if (this.wavelengths[myIndex] > next.wavelengths[hisIndex]) {
                nextValue = next.wavelengths[hisIndex]; hisIndex++;
            } else {
                nextValue = this.wavelengths[myIndex]; myIndex++;
            }
            result[resultIndex] = nextValue;
            resultIndex++;
        }
        
        if (resultIndex == 0) {
            // With no overlap the result is null, not an empty scheme.
            return null;
        }
        
        double [] resultValues = new double [resultIndex];
        System.arraycopy(result, 0, resultValues, 0, resultIndex);
        return new SpectrumIndexingScheme(resultValues);
    }
    
    private int findStart(double [] values, double target) {
        int result = 0;
        
        //Note, potential performance improvement is possible for large spectra....
        while (result < values.length && values[result] < target) {
            result++;
        }
        
        return result;
    }

    public boolean isValid() {
        // This repeats the constructor's test, which has already turned such input into an empty
        // array.
        if (wavelengths.length == 0 || Double.isNaN(wavelengths[0])) {
            return false;
        }
        return true;
    }

}
