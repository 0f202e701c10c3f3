/*
 * Reads the first two child expressions at the shared scalar index, stores their sum as the
 * current value and sets isInited.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.ScalarHandler;
import edu.belsavel.utilities.ScalarIndex;

public class ScalarAddHandler extends ScalarHandler {

    public void doRecalculate (BlackboardIndex index) {
        double a = children[0].doubleValue(ScalarIndex.INSTANCE);
        double b = children[1].doubleValue(ScalarIndex.INSTANCE);
        currentValue = a + b;
        isInited = true;
    }

}
