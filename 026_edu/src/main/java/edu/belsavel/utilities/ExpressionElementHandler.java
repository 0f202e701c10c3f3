/*
 * Declares what an expression element handler provides: its index type and indexing scheme,
 * initialization from an element array, and recalculation and lookup keyed by BlackboardIndex.
 */
package edu.belsavel.utilities;

import edu.belsavel.utilities.expression.ExpressionElement;
import edu.belsavel.utilities.expression.IndexingScheme;

public interface ExpressionElementHandler {

    public IndexType getIndexType();

    public IndexingScheme getIndexingScheme();

    public void initialize(ExpressionElement[] containerArray);

    public void doRecalculate(BlackboardIndex expressionIndex);

    public double doubleValue(BlackboardIndex expressionIndex);

    public abstract ExpressionElement getValue(BlackboardIndex index);
}
