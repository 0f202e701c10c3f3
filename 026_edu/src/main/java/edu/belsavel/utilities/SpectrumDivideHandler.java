/*
 * Divides the first child spectrum by the second, point by point. A wavelength index recomputes
 * only that point. Any other index recomputes every wavelength of the merged scheme, or of the
 * default scheme when that is null.
 */
package edu.belsavel.utilities;

import jsky.science.Wavelength;

public class SpectrumDivideHandler extends SpectrumHandler {
    
    @Override
    public void doRecalculate(BlackboardIndex index) {
        if (index instanceof WavelengthIndex) {
            divideOnePoint(index);
        } else {
            divideEverything();
        }
    }
    
    private void divideOnePoint(BlackboardIndex index) {
        double v0;
        double v1;
        double result;

        v0 = children[0].doubleValue(index);
        v1 = children[1].doubleValue(index);
        // This is plain double division, so a zero divisor stores a value instead of throwing:
        // 1.0/0.0 gives Infinity and 0.0/0.0 gives NaN.
        result = v0 / v1;

        WavelengthIndex wIndex = (WavelengthIndex) index;
        currentValues.setValue(wIndex.getValue(), result);
    }

    private void divideEverything() {
        SpectrumIndexingScheme scheme = (SpectrumIndexingScheme) getIndexingScheme();
        if (scheme == null) {
            scheme = defaultScheme;
        }
        
        // The grid is replaced before the loop fills each wavelength in turn.
        currentValues.setWavelengthArray(scheme.getWavelenthArray());
        
        for (int wCounter = 0; wCounter < scheme.getSize(); wCounter++) {
            WavelengthIndex wIndex = new WavelengthIndex(new Wavelength(scheme.getWavelength(wCounter)));
            divideOnePoint(wIndex);
        }
    }

}
