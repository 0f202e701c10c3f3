/*
 * Adds to an expression element the ability to read its value as a string at a blackboard index.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.BlackboardIndex;

public interface StringExpressionElement
        extends ExpressionElement {
    public String getStringValue(BlackboardIndex index);
}
