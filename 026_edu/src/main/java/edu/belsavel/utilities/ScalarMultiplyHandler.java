/*
 * Scalar product node that multiplies the values of the first two children, so initialize must
 * have supplied at least two.
 */
package edu.belsavel.utilities;

// helper class to do math on scalars
public class ScalarMultiplyHandler extends ScalarHandler {

    public void doRecalculate(BlackboardIndex index){
        double left = children[0].doubleValue(ScalarIndex.INSTANCE);
        double right = children[1].doubleValue(ScalarIndex.INSTANCE);
        currentValue = left * right;
        isInited = true;
    }
}
