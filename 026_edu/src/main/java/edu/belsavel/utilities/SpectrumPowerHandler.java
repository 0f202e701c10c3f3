/*
 * Spectrum handler whose recalculation leaves currentValues unchanged.
 */
package edu.belsavel.utilities;

public class SpectrumPowerHandler extends SpectrumHandler {

    @Override
    public void doRecalculate(BlackboardIndex index) {
        //not implemented yet
    }
}
