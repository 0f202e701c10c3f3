package edu.belsavel.utilities;

/**
 * DiscreteDivideHandler is an indexed operator that divides its
 * numerator by its denominator to create its result.
 */
public class DiscreteDivideHandler extends IndexedHandler {

    /**
     * Recalculate a requested (indexed) value.
     * <p>
     * For a non-scalar request the index is cast down to DiscreteIndex.
     *
     * @param iIndex is the Index specifying the value to update.
     */
    public void doRecalculate(BlackboardIndex iIndex) {
	// Update the value depending on whether it is a scalar
	// request or a discrete request.
	if (iIndex == ScalarIndex.INSTANCE) {
	    // A scalar request recomputes every element. Both children are read at each index from 0
	    // to currentValues.length - 1.
	    for (int i = 0; i < currentValues.length; i++) {
		DiscreteIndex lChildIndex = new DiscreteIndex(i);
		currentValues[i] = children[0].doubleValue(lChildIndex) /
		    children[1].doubleValue(lChildIndex);
	    }		
	} else {
	    // Unwrap the index.
	    DiscreteIndex i = (DiscreteIndex) iIndex;
	    // Division follows double rules: a zero denominator gives Infinity or NaN, not an
	    // exception.
	    currentValues[i.getValue()] = children[0].doubleValue(iIndex) /
		children[1].doubleValue(iIndex);
	}
    }
}
