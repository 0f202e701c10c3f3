/*
 * Base for scalar numeric expression handlers. It keeps the child elements as numeric elements,
 * caches one double with an isInited flag, and reports the scalar index type with no indexing
 * scheme.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.ExpressionElementHandler;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.expression.DoubleElement;
import edu.belsavel.utilities.expression.ExpressionElement;
import edu.belsavel.utilities.expression.IndexingScheme;
import edu.belsavel.utilities.expression.NumericExpressionElement;

public abstract class ScalarHandler implements ExpressionElementHandler {

    protected NumericExpressionElement[] children;
    protected boolean isInited = false;
    protected double currentValue = Double.NaN;

    public IndexType getIndexType() { return IndexType.SCALAR; }
    public IndexingScheme getIndexingScheme() { return null; }

    public void initialize (ExpressionElement[] children) {
        this.children = new NumericExpressionElement[children.length];
        // The array copy throws ArrayStoreException if any child is not a
        // NumericExpressionElement, and a null array fails on its length.
        System.arraycopy(children, 0, this.children, 0, children.length);
    }

    public double doubleValue (BlackboardIndex index) {
        // Recalculation runs only once isInited is true; before that the cached value, NaN at
        // first, is returned unchanged.
        if (isInited) doRecalculate(index);
        return currentValue;
    }

    /**
     * Wraps the cached value without recalculating it.
     */
    public ExpressionElement getValue(BlackboardIndex index) {
        return new DoubleElement(currentValue);
    }
}
