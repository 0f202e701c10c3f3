/*
 * Scalar power node that raises the first child's value to the second through Math.pow, so a
 * result can be NaN or infinite.
 */
package edu.belsavel.utilities;

// helper class to do math on scalars
public class ScalarPowerHandler extends ScalarHandler {

    public void doRecalculate(BlackboardIndex index){
        double base = children[0].doubleValue(ScalarIndex.INSTANCE);
        double exponent = children[1].doubleValue(ScalarIndex.INSTANCE);
        currentValue = Math.pow(base, exponent);
        isInited = true;
    }
}
