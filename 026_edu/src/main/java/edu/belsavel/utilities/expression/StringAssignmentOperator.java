/*
 * Assigns a string to a blackboard location: the value of the right-hand string expression is
 * written into the location named by parameterName. The constructor registers this operator as a
 * parent of that expression, so a change there can call recalculate here and push the new value
 * into the board. initialize must run first, because it binds the expression to the board and
 * resolves lValue. Value reads pass straight through to the right-hand expression.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.BlackboardLocation;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.IndexedLocation;

public class StringAssignmentOperator implements StringExpressionElement {
    private String parameterName;
    private Blackboard board;
    private BlackboardLocation lValue;
    private StringExpressionElement rValue;
    /**
     * Guards against re-entry while a value is being written, for example when writing to the
     * location sets off a chain that calls back into this operator.
     */
    private boolean isCalculating = false;
    private boolean active = true;

    public StringAssignmentOperator(String parameterName,
                                    StringExpressionElement parameter) {
        this.parameterName = parameterName;
        rValue = parameter;
        // Subscribes to the right-hand side, so its recalculations reach this operator.
        rValue.addParent(this);
    }

    public void initialize(Blackboard blackboard) {
        board = blackboard;
        rValue.initialize(board);
        // lValue is set only here, so recalculate and getIndexType depend on initialize having run
        // first.
        lValue = board.getLocation(parameterName);
    }

    public void reset() {
        board = null;
        if (rValue != null)
            rValue.reset();
        if (lValue != null)
            lValue.reset();
    }

    public boolean isOperator() {
        return true;
    }

    public int numberOfParameters() {
        return 1;
    }

    /**
     * Parents are ignored, because the assignment is the end of the notification chain and calls
     * recalculate on no one.
     */
    public void addParent(ExpressionElement element) {
    }

    public void recalculate(BlackboardIndex index) {
        // An inactive operator, or one already inside this method, returns without writing.
        if (isCalculating || !active) {
            return;
        }
        isCalculating = true;
        lValue.setValue(index, rValue.getStringValue(index));
        isCalculating = false;
    }

    public ExpressionElement getValue(BlackboardIndex index) {
        return rValue.getValue(index);
    }

    public String getStringValue(BlackboardIndex index) {
        return rValue.getStringValue(index);
    }

    public String toString() {
        return parameterName + " = " + rValue.toString();
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    public IndexType getIndexType() {
        return lValue.getIndexType();
    }

    public IndexingScheme getIndexingScheme() {
        IndexingScheme result = null;
        // Only an indexed location has an indexing scheme; a plain location gives null.
        if (lValue instanceof IndexedLocation) {
            IndexedLocation location = (IndexedLocation) lValue;
            result = location.getIndexingScheme();
        }
        return result;
    }
}
