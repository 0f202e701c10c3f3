package edu.belsavel.utilities;

/**
 * DiscreteMultiplyHandler is an indexed operator that multiplies its children.
 */
public class DiscreteMultiplyHandler extends IndexedHandler {

    /**
     * doRecalculate updates the current value of the handler.
     * <p>
     * The index is cast to DiscreteIndex here, so if the index is not
     * an instance of DiscreteIndex a ClassCastException will be thrown.
     *
     * @param iIndex the blackboard index for which we want the value.
     */
    public void doRecalculate(BlackboardIndex iIndex) {
	// Unwrap the index.
	DiscreteIndex lIndex = (DiscreteIndex) iIndex;

	// Update the value depending on whether it is a scalar
	// request or a discrete request.
	if (iIndex == ScalarIndex.INSTANCE) {
	    // A scalar request recomputes every element. Both children are read at each index, so each
	    // must supply currentValues.length values.
	    for (int i = 0; i < currentValues.length; i++) {
		DiscreteIndex lChildIndex = new DiscreteIndex(i);
		currentValues[i] = children[0].doubleValue(lChildIndex)
		    * children[1].doubleValue(lChildIndex);
	    }
	} else {
	    // A discrete request updates only the element at that index, with both children read at
	    // the same index.
	    currentValues[lIndex.getValue()] = children[0].doubleValue(iIndex)
		* children[1].doubleValue(iIndex);
	}
    }
}
