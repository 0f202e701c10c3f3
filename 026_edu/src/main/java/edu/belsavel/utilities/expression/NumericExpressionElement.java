package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.BlackboardIndex;

/**
 * An expression node with a numeric value at each index.
 */
public interface NumericExpressionElement extends ExpressionElement {

    double doubleValue(BlackboardIndex iIndex);
}
