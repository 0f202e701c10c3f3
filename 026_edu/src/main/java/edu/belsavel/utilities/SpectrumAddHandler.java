/*
 * Adds two child spectra point by point. A wavelength index recomputes only that point. Any other
 * index rebuilds the whole result over the children's merged indexing scheme, or over the default
 * scheme when that is null.
 */
package edu.belsavel.utilities;

import jsky.science.Wavelength;

public class SpectrumAddHandler extends SpectrumHandler {
 
    @Override
    public void doRecalculate(BlackboardIndex index) {
        if (index instanceof WavelengthIndex) {
            addOnePoint(index);
        } else {
            addEverything();
        }
    }

    private void addOnePoint(BlackboardIndex index) {
        double result;

        // Only the first two children are used.
        result = children[0].doubleValue(index) + children[1].doubleValue(index);

        WavelengthIndex wIndex = (WavelengthIndex) index;
        // Stored in currentValues, the sum is what the inherited doubleValue and getValue return.
        currentValues.setValue(wIndex.getValue(), result);
    }

    private void addEverything() {
        SpectrumIndexingScheme scheme = (SpectrumIndexingScheme) getIndexingScheme();
        if (scheme == null) {
            scheme = defaultScheme;
        }

        // The result's wavelength grid is set to the scheme's wavelengths before each point is
        // computed in order.
        currentValues.setWavelengthArray(scheme.getWavelenthArray());
        
        for (int wCounter = 0; wCounter < scheme.getSize(); wCounter++) {
            WavelengthIndex wIndex = new WavelengthIndex(new Wavelength(scheme.getWavelength(wCounter)));
            addOnePoint(wIndex);
        }
    }

    @Override
    public String toString() {
        String result;
        
        // For children that print as A and B, this gives "A plus B".
        result = children[0].toString() + " plus " + children[1].toString();
        
        return result;
    }

}
