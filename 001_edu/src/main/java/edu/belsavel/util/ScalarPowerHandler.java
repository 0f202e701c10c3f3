/*
 * Stores the first child value raised to the power of the second through Math.pow, so 2 and 10
 * give 1024.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.ScalarHandler;
import edu.belsavel.utilities.ScalarIndex;

public class ScalarPowerHandler extends ScalarHandler {

    public void doRecalculate (BlackboardIndex index) {
        double a = children[0].doubleValue(ScalarIndex.INSTANCE);
        double b = children[1].doubleValue(ScalarIndex.INSTANCE);
        // A negative base with a non-integer exponent yields NaN.
        currentValue = Math.pow(a, b);
        isInited = true;
    }

}
