/*
 * Computes the pointwise sum of the first two children's values over wavelengths and stores it in
 * the inherited currentValues spectrum. A WavelengthIndex recalculates just that wavelength. Any
 * other index recomputes every wavelength of the indexing scheme, or of the default scheme when
 * none is returned.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.SpectrumIndexingScheme;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.SpectrumHandler;
import edu.belsavel.utilities.WavelengthIndex;
import jsky.science.Wavelength;

/**
Sums a pair of numeric expression elements.
@see SpectrumHandler
*/


public class SpectrumAddHandler extends SpectrumHandler {

    public SpectrumAddHandler() { super(); }

    @Override
    public void doRecalculate(BlackboardIndex index) {
        if (index instanceof WavelengthIndex) addOnePoint(index);
        else addEverything();
    }

    private void addOnePoint(BlackboardIndex index) {
        double result = children[0].doubleValue(index) + children[1].doubleValue(index);
        WavelengthIndex wIndex = (WavelengthIndex)index;
        currentValues.setValue(wIndex.getValue(),result);
    }

    private void addEverything() {
        SpectrumIndexingScheme scheme = (SpectrumIndexingScheme)getIndexingScheme();
        if (scheme == null) scheme = SpectrumHandler.defaultScheme;
        // The grid is replaced before the loop, so each per-point write lands on the scheme's
        // wavelengths.
        currentValues.setWavelengthArray(scheme.getWavelenthArray());
        for (int wCounter = 0; wCounter < scheme.getSize(); wCounter++) {
            WavelengthIndex wIndex = new WavelengthIndex
                (new Wavelength(scheme.getWavelength(wCounter)));
            addOnePoint(wIndex);
        }
    }

    @Override
    public String toString() {
        // Children printing A and B give "A plus B".
        String result = children[0].toString() + " plus " + children[1].toString();
        return result;
    }

}
