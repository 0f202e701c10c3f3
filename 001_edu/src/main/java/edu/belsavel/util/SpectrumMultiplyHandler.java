/*
 * Computes the pointwise product of the first two children's values over wavelengths into the
 * inherited currentValues. A WavelengthIndex recalculates one wavelength. Other indexes recompute
 * every wavelength of the indexing scheme, using the default scheme when none is returned.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.SpectrumHandler;
import edu.belsavel.utilities.SpectrumIndexingScheme;
import edu.belsavel.utilities.WavelengthIndex;
import jsky.science.Wavelength;

/**
Multiplies a pair of numeric expression elements.
*/



public class SpectrumMultiplyHandler extends SpectrumHandler {

    public SpectrumMultiplyHandler() { super(); }

    @Override
    public void doRecalculate(BlackboardIndex index) {
        if (index instanceof WavelengthIndex) multiplyOnePoint(index);
        else multiplyEverything();
    }

    private void multiplyOnePoint(BlackboardIndex index) {
        double result = children[0].doubleValue(index) * children[1].doubleValue(index);
        WavelengthIndex wIndex = (WavelengthIndex)index;
        currentValues.setValue(wIndex.getValue(),result);
    }

    private void multiplyEverything() {
        SpectrumIndexingScheme scheme = (SpectrumIndexingScheme)getIndexingScheme();
        if (scheme == null) {
            scheme = SpectrumHandler.defaultScheme;
        } else if ((scheme.getSize() == 1) && Double.isNaN(scheme.getWavelenthArray()[0])) {
            return;
        }
        // Resets the grid before the loop, so each product is written at one of the scheme's
        // wavelengths.
        currentValues.setWavelengthArray(scheme.getWavelenthArray());
        for (int wCounter = 0; wCounter < scheme.getSize(); wCounter++) {
            double wavelength = scheme.getWavelength(wCounter);
            WavelengthIndex wIndex = new WavelengthIndex(new Wavelength(wavelength));
            multiplyOnePoint(wIndex);
        }
    }


    @Override
    public String toString() {
        // Children printing A and B give "A times B".
        String result = children[0].toString() + " times " + children[1].toString();
        return result;
    }

}
