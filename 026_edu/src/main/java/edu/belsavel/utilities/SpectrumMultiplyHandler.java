/*
 * Multiplies two child spectra point by point. A wavelength index recomputes only that point. Any
 * other index recomputes every point of the merged scheme, or of the default scheme when that is
 * null.
 */
package edu.belsavel.utilities;

import jsky.science.Wavelength;

public class SpectrumMultiplyHandler extends SpectrumHandler {
    
    @Override
    public void doRecalculate(BlackboardIndex index) {
        if (index instanceof WavelengthIndex) {
            multiplyOnePoint(index);
        } else {
            multiplyEverything();
        }
    }
    
    private void multiplyOnePoint(BlackboardIndex index) {
        double result;

        // Only the first two children are used.
        result = children[0].doubleValue(index) * children[1].doubleValue(index);

        WavelengthIndex wIndex = (WavelengthIndex) index;
        currentValues.setValue(wIndex.getValue(), result);
    }
    
    private void multiplyEverything() {
        SpectrumIndexingScheme scheme = (SpectrumIndexingScheme) getIndexingScheme();
        if (scheme == null) {
            scheme = defaultScheme;
        } else if (scheme.getSize() == 1 && Double.isNaN(scheme.getWavelenthArray()[0])) {
            // A one-point scheme at NaN stops here, leaving the earlier values in currentValues.
            return;
        }
        
        double wavelength;
        
        // The result's grid is set to the scheme's wavelengths, and then each wavelength is filled
        // in order.
        currentValues.setWavelengthArray(scheme.getWavelenthArray());
        
        for (int wCounter = 0; wCounter < scheme.getSize(); wCounter++) {
            wavelength = scheme.getWavelength(wCounter);
            WavelengthIndex wIndex = new WavelengthIndex(new Wavelength(wavelength));
            multiplyOnePoint(wIndex);
        }        
    }

    @Override
    public String toString() {
        String result;
        
        // For children that print as A and B, this gives "A times B".
        result = children[0].toString() + " times " + children[1].toString();
        
        return result;
    }

}
