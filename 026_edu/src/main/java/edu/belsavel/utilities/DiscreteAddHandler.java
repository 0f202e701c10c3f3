package edu.belsavel.utilities;

/**
 * DiscreteAddHandler is an indexed operator that adds its children together.
 */
public class DiscreteAddHandler extends IndexedHandler {

    /**
     * Recalculate a requested (indexed) value.
     *
     * @param iIndex is the Index specifying the value to update.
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
		    + children[1].doubleValue(lChildIndex);
	    }
	} else {
	    // A discrete request updates only the element at that index.
	    currentValues[lIndex.getValue()] = children[0].doubleValue(iIndex)
		+ children[1].doubleValue(iIndex);
	}
    }
}
