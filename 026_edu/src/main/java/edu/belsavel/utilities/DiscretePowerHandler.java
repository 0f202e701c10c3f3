package edu.belsavel.utilities;

/**
 * DiscretePowerHandler is an indexed operator that raises its first child
 * to the power of its second to create its value.
 */
public class DiscretePowerHandler extends IndexedHandler {

    /**
     * doRecalculate updates the current value of the handler.
     *
     * @param iIndex the blackboard index for which we want the value.
     */
    public void doRecalculate(BlackboardIndex iIndex) {
	// Unwrap the index.
	DiscreteIndex lIndex = (DiscreteIndex) iIndex;

	// Update the value depending on whether it is a scalar
	// request or a discrete request.
	if (iIndex == ScalarIndex.INSTANCE) {
	    // A scalar request recomputes every element. Math.pow rules apply, so a negative base with
	    // a fractional exponent gives NaN.
	    for (int i = 0; i < currentValues.length; i++) {
		DiscreteIndex lChildIndex = new DiscreteIndex(i);
		currentValues[i] = Math.pow(children[0].doubleValue(lChildIndex),
		    children[1].doubleValue(lChildIndex));
	    }
	} else {
	    // The first child is the base and the second the exponent. Swapping them changes the
	    // result.
	    currentValues[lIndex.getValue()] = Math.pow(children[0].doubleValue(iIndex),
		children[1].doubleValue(iIndex));
	}
    }
}
