/*
 * Reads the first two child values at the scalar index, stores their product as the current value
 * and sets isInited.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.ScalarHandler;
import edu.belsavel.utilities.ScalarIndex;

public class ScalarMultiplyHandler extends ScalarHandler {

    public void doRecalculate(BlackboardIndex index) {
        double left = children[0].doubleValue(ScalarIndex.INSTANCE);
        double right = children[1].doubleValue(ScalarIndex.INSTANCE);
        currentValue = left * right;
        isInited = true;
    }

}
