/*
 * Holds a constant string as a leaf of an expression. getValue returns the element itself, the
 * lifecycle methods do nothing, and it reports a scalar index type with no indexing scheme.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.IndexType;

public class StringElement implements StringExpressionElement {
    private String currentValue;

    public StringElement(String currentValue) {
        this.currentValue = currentValue;
    }

    public void initialize(Blackboard blackboard) {
    }

    public boolean isOperator() {
        return false;
    }

    public int numberOfParameters() {
        return 0;
    }

    /**
     * The value never changes, so parents are not stored and nothing is ever notified.
     */
    public void addParent(ExpressionElement element) {
    }

    public void recalculate(BlackboardIndex index) {
    }

    public ExpressionElement getValue(BlackboardIndex index) {
        return this;
    }

    /**
     * Gives the same value as the indexed overload; the stored string does not depend on any
     * index.
     */
    public String getStringValue() {
        return currentValue;
    }

    public void activate() {
    }

    public void deactivate() {
    }

    public void reset() {
    }

    public String getStringValue(BlackboardIndex index) {
        return currentValue;
    }

    public IndexType getIndexType() {
        return IndexType.SCALAR;
    }

    public IndexingScheme getIndexingScheme() {
        return null;
    }
}
