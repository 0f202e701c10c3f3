package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.IndexType;

/**
 * A node of a parsed expression: a constant, a blackboard parameter, an operator or a function.
 * A node is bound to a blackboard by initialize; when a value below it changes, recalculate is
 * called and the node tells its parents in turn.
 */
public interface ExpressionElement {

    void initialize(Blackboard iBoard);

    boolean isOperator();

    int numberOfParameters();

    void addParent(ExpressionElement iParent);

    void recalculate(BlackboardIndex iIndex);

    /** The value at the index, as a constant element. */
    ExpressionElement getValue(BlackboardIndex iIndex);

    void activate();

    void deactivate();

    /** Forgets the blackboard. */
    void reset();

    IndexType getIndexType();

    IndexingScheme getIndexingScheme();
}
