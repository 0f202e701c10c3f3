package edu.belsavel.utilities;

import edu.belsavel.utilities.expression.IndexingScheme;

/**
 * An Indexing scheme which provides indices from 0 to size-1.
 * The indices are equivalent to their String value.
 * Negative and infinite indices are not supported.
 */

public class NumericIndexingScheme implements IndexingScheme {
    /**
     * Indices run from 0 to size-1.
     */
    private int size;
    
    /**
     * Creates an indexing scheme which provides <code>size</code> indices.
     */
    public NumericIndexingScheme(int size) {
        this.size = size;
    }
    
    /**
     * Two NumericIndexingSchemes are the same if they provide the same number
     * of indices.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof NumericIndexingScheme) {
            NumericIndexingScheme scheme = (NumericIndexingScheme) obj;
            // Only size is compared, so any two schemes of equal size are equal.
            return (size == scheme.size);
        } else {
            return false;
        }
    }
    
    /**
     * Returns the number of indices provided by this scheme.
     */
    public int getSize() {
        return size;
    }
    
    /**
     * Returns the index which is equivalent to the String value.
     */
    public int getIndex(String value) {
        // Any integer text parses, whatever size is. Non-numeric text throws
        // NumberFormatException.
        return Integer.parseInt(value);
    }
    
    /**
     * Returns the BlackboardIndex [ index, index ].
     */
    public BlackboardIndex getIndexObject(String value) {
        return new DiscreteIndex(getIndex(value));
    }
    
    /**
     * Returns the String value which is equivalent to the index, such
     * that for an index i, getIndex( getValue(i) ) == i.
     * */
    public String getValue(int index) {
        // The inverse of getIndex: getValue(3) is "3", and getIndex("3") is 3.
        return String.valueOf(index);
    }    
}
