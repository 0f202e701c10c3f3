package edu.belsavel.utilities;

// helper class to do math on scalars
public class ScalarDivideHandler extends ScalarHandler {

    /**
     * Uses exactly two children: the numerator first, then the denominator.
     */
    public void doRecalculate(BlackboardIndex index){
        double numerator = children[0].doubleValue(ScalarIndex.INSTANCE);
        double denominator = children[1].doubleValue(ScalarIndex.INSTANCE);
        // A zero denominator leaves currentValue and isInited as they were, so the first result
        // stays NaN.
        if (denominator == 0){
            // Divide by zero!  leave the value invalid.
            return;
        }
        currentValue = numerator / denominator;
        isInited = true;
    }
}
