/*
 * Base for scalar arithmetic nodes: initialize copies the child elements, subclasses compute
 * currentValue from them, and doubleValue or getValue report that value. Every instance reports
 * the SCALAR index type and no indexing scheme.
 */
package edu.belsavel.utilities;

import edu.belsavel.utilities.expression.DoubleElement;
import edu.belsavel.utilities.expression.ExpressionElement;
import edu.belsavel.utilities.expression.IndexingScheme;
import edu.belsavel.utilities.expression.NumericExpressionElement;

// helper class to do math on scalars
public abstract class ScalarHandler implements ExpressionElementHandler {
    protected NumericExpressionElement[] children;
    protected boolean isInited = false;
    protected double currentValue = Double.NaN;

    public IndexType getIndexType(){
        return IndexType.SCALAR;
    }

    public IndexingScheme getIndexingScheme(){
        return null;
    }

    public void initialize(ExpressionElement[] children){
        this.children = new NumericExpressionElement[children.length];
        System.arraycopy(children, 0, this.children, 0, children.length);
    }

    /**
     * Recalculates only once isInited is set, which each subclass shown here does at the end of a
     * successful doRecalculate; until then it returns the stored value, which starts as NaN.
     */
    public double doubleValue(BlackboardIndex index) {
        if (isInited) {
            doRecalculate(index);
        }
        return currentValue;
    }

    public ExpressionElement getValue(BlackboardIndex index){
        return new DoubleElement(currentValue);
    }
}
