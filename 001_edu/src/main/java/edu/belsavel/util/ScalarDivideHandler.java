/*
 * Reads the first two child expressions at the scalar index and stores the first divided by the
 * second as the current value.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.ScalarHandler;
import edu.belsavel.utilities.ScalarIndex;

public class ScalarDivideHandler extends ScalarHandler {

    public void doRecalculate (BlackboardIndex index) {
        double a = children[0].doubleValue(ScalarIndex.INSTANCE);
        double b = children[1].doubleValue(ScalarIndex.INSTANCE);
        // A zero divisor returns early and leaves currentValue and isInited unchanged, so the
        // previous quotient stays instead of an infinity.
        if (b == 0) return;
        currentValue = a / b;
        isInited = true;
    }

}
