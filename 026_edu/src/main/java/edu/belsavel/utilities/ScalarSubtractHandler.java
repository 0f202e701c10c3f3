/*
 * Subtracts the second child from the first, both read at the scalar index.
 */
package edu.belsavel.utilities;

public class ScalarSubtractHandler extends ScalarHandler {

    @Override
    public void doRecalculate(BlackboardIndex index) {
        currentValue =
                children[0].doubleValue(ScalarIndex.INSTANCE)
                        - children[1].doubleValue(ScalarIndex.INSTANCE);
        // Any children after the first two are ignored.
        isInited = true;
    }
}
