/*
 * A fixed number used as a leaf of an expression tree. It ignores the blackboard, index, parents
 * and activation, reports itself as a scalar with no operands, and gives the same value at every
 * index. getValue returns the node itself, and the parser folds a leading minus into a new element
 * of this kind.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.IndexType;

/**
 * A numeric constant of an expression, such as a number written in it or a value read at one
 * index.
 */
public class DoubleElement implements NumericExpressionElement {

    private final double fValue;

    public DoubleElement(double iValue) {
        fValue = iValue;
    }

    public void initialize(Blackboard iBoard) {
    }

    public boolean isOperator() {
        return false;
    }

    public int numberOfParameters() {
        return 0;
    }

    public void addParent(ExpressionElement iParent) {
    }

    public void recalculate(BlackboardIndex iIndex) {
    }

    public ExpressionElement getValue(BlackboardIndex iIndex) {
        return this;
    }

    public double doubleValue(BlackboardIndex iIndex) {
        return fValue;
    }

    public double doubleValue() {
        return fValue;
    }

    public void activate() {
    }

    public void deactivate() {
    }

    public void reset() {
    }

    public IndexType getIndexType() {
        return IndexType.SCALAR;
    }

    public IndexingScheme getIndexingScheme() {
        // A scalar constant has no indexing scheme, so null is returned.
        return null;
    }

    @Override
    public String toString() {
        return String.valueOf(fValue);
    }
}
