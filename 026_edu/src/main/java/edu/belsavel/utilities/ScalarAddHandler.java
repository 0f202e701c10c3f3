/*
 * Scalar sum node that adds the values of the first two children, reading each at the shared
 * scalar index.
 */
package edu.belsavel.utilities;

// helper class to do math on scalars
public class ScalarAddHandler extends ScalarHandler {

    public void doRecalculate(BlackboardIndex index){
        double augend = children[0].doubleValue(ScalarIndex.INSTANCE);
        double addend = children[1].doubleValue(ScalarIndex.INSTANCE);
        currentValue = augend + addend;
        isInited = true;
    }
}
