/*
 * Computes the pointwise quotient of the first child's value over the second's across wavelengths
 * and stores it in the inherited currentValues. A WavelengthIndex recalculates one wavelength.
 * Other indexes recompute the whole scheme, or the default scheme when none is returned.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.SpectrumIndexingScheme;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.SpectrumHandler;
import edu.belsavel.utilities.WavelengthIndex;
import jsky.science.Wavelength;

/**
Divides a pair of numeric expression elements.
*/


public class SpectrumDivideHandler extends SpectrumHandler {


    public SpectrumDivideHandler() { super(); }

    @Override
    public void doRecalculate(BlackboardIndex index) {
        if (index instanceof WavelengthIndex) divideOnePoint(index);
        else divideEverything();
    }

    private void divideOnePoint(BlackboardIndex index) {
        double v0 = children[0].doubleValue(index);
        double v1 = children[1].doubleValue(index);
        // Double division never throws: a zero divisor gives an infinity, or NaN when both values
        // are zero.
        double result = v0 / v1;
        WavelengthIndex wIndex = (WavelengthIndex)index;
        currentValues.setValue(wIndex.getValue(),result);
    }

    private void divideEverything() {
        SpectrumIndexingScheme scheme = (SpectrumIndexingScheme)getIndexingScheme();
        if (scheme == null) scheme = SpectrumHandler.defaultScheme;
        // Resets the grid to the scheme's wavelengths before one value is written per wavelength.
        currentValues.setWavelengthArray(scheme.getWavelenthArray());
        for (int wCounter = 0; wCounter < scheme.getSize(); wCounter++) {
            WavelengthIndex wIndex = new WavelengthIndex
                (new Wavelength(scheme.getWavelength(wCounter)));
            divideOnePoint(wIndex);
        }
    }


}
