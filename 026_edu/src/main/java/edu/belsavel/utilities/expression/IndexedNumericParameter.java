/*
 * Reads a numeric blackboard location at a position computed by another numeric expression.
 * doubleValue evaluates the index expression, places the result in a new index object created by
 * the location's own index type, and reads the location there. The parameter reports itself as
 * scalar whatever the location's type is.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.IndexType;

public class IndexedNumericParameter extends Parameter
        implements NumericExpressionElement {
    private NumericExpressionElement indexExpression;

    public IndexedNumericParameter(String parameterName,
                        NumericExpressionElement indexExpression) {
        super(parameterName);
        this.indexExpression = indexExpression;
        // Registering as parent lets a change in the index expression reach this parameter.
        indexExpression.addParent(this);
    }

    public void initialize(Blackboard board) {
        super.initialize(board);
        indexExpression.initialize(board);
    }
    public ExpressionElement getValue(BlackboardIndex index) {
        return new DoubleElement(doubleValue(index));
    }

    public double doubleValue(BlackboardIndex index) {
        double value = indexExpression.doubleValue(index);
        // A NaN index value yields NaN at once, without reading the location.
        if (Double.isNaN(value))
            return Double.NaN;

        IndexType iType = location.getIndexType();
        if (iType == null) {
            System.out.println("[IndexedNumericParameter.doubleValue@51] Null index type from location " +
                location.getName() + " class " + location.getClass().getName());
        }
        // The computed double becomes the value of a fresh index of the location's type, so each
        // call builds its own index object.
        BlackboardIndex bindex = iType.createIndex();
        bindex.setValue(value);
        value = location.getDoubleValue(bindex);
        return value;
    }

    public IndexType getIndexType() {
        return IndexType.SCALAR;
    }
    public IndexingScheme getIndexingScheme() {
        return null;
    }
}
