package edu.belsavel.utilities;

/**
 * DiscreteSubtractHandler is an indexed operator that subtracts its
 * second child from its first to create its result.
 */
public class DiscreteSubtractHandler extends IndexedHandler {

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
	    // A scalar request recomputes every element by reading both children at each index.
	    for (int i = 0; i < currentValues.length; i++) {
		DiscreteIndex lChildIndex = new DiscreteIndex(i);
		currentValues[i] = children[0].doubleValue(lChildIndex)
		    - children[1].doubleValue(lChildIndex);
	    }
	} else {
	    // The order matters: the result is the first child minus the second.
	    currentValues[lIndex.getValue()] = children[0].doubleValue(iIndex)
		- children[1].doubleValue(iIndex);
	}
    }
  }
