package edu.belsavel.utilities;

/**
 * DiscreteIndex is a BlackboardIndex implementation that represents a discrete
 * index value, i.e., an array index.
 */
public class DiscreteIndex implements BlackboardIndex {
    /**
     * Stays 0 when the no-argument constructor is used.
     */
    private int indexValue;

    /**
     * Create a new DiscreteIndex without indicating its value.
     */
    public DiscreteIndex() {
    }

    /**
     * Create a new DiscreteIndex with its value.
     */
    public DiscreteIndex(int indexValue) {
	this.indexValue = indexValue;
    }

    /**
     * Set this DiscreteIndex's value, rounded to the nearest integer.
     */
    public void setValue(double value) {
	// Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2.
	this.indexValue = (int) Math.round(value);
    }

    /**
     * Get the value for this DiscreteIndex.
     */
    public int getValue() {
	return indexValue;
    }
}
