/*
 * doRecalculate subtracts the second child from the first and writes the results into
 * currentValues. A WavelengthIndex gives one wavelength; any other index gives every wavelength of
 * the indexing scheme.
 */
package edu.belsavel.utilities;

import jsky.science.Wavelength;

/**
 * Subtracts the second operand from the first at each wavelength of a spectrum.
 */
public class SpectrumSubtractHandler extends SpectrumHandler {

    @Override
    public void doRecalculate(BlackboardIndex index) {
        // Any other index, such as the scalar index, recomputes the whole spectrum.
        if (index instanceof WavelengthIndex) {
            subtractOnePoint(index);
        } else {
            subtractEverything();
        }
    }

    private void subtractOnePoint(BlackboardIndex index) {
        double result = children[0].doubleValue(index) - children[1].doubleValue(index);
        WavelengthIndex wIndex = (WavelengthIndex) index;
        currentValues.setValue(wIndex.getValue(), result);
    }

    private void subtractEverything() {
        // With no scheme set, the default scheme is used. currentValues takes its wavelength array
        // before the points are filled one by one.
        SpectrumIndexingScheme scheme = (SpectrumIndexingScheme) getIndexingScheme();
        if (scheme == null) {
            scheme = defaultScheme;
        }
        currentValues.setWavelengthArray(scheme.getWavelenthArray());
        for (int wCounter = 0; wCounter < scheme.getSize(); wCounter++) {
            subtractOnePoint(new WavelengthIndex(new Wavelength(scheme.getWavelength(wCounter))));
        }
    }

    @Override
    public String toString() {
        return children[0].toString() + " minus " + children[1].toString();
    }
}
