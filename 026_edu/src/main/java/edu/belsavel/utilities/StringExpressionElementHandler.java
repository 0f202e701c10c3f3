package edu.belsavel.utilities;

import edu.belsavel.utilities.expression.ExpressionElement;
import edu.belsavel.utilities.expression.IndexingScheme;

/**
 * Computes the value of a string operator for the kind of index (scalar or discrete) its
 * operands have; the string counterpart of ExpressionElementHandler.
 */
public interface StringExpressionElementHandler {

    IndexType getIndexType();

    IndexingScheme getIndexingScheme();

    void initialize(ExpressionElement[] iChildren);

    void doRecalculate(BlackboardIndex iIndex);

    String stringValue(BlackboardIndex iIndex);

    ExpressionElement getValue(BlackboardIndex iIndex);
}
