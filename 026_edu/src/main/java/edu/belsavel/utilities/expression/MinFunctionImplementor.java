/*
 * Computes the minimum of two or more numeric expressions for the min function. Validation copies
 * the parameter references into an array, and initialize makes the owning NumericFunction the
 * parent of each parameter before initializing it, so a change in any parameter reaches the
 * function. reset drops the board and resets every parameter.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;

import java.util.ArrayList;

public class MinFunctionImplementor implements NumericFunctionImplementor {
    private NumericFunction parent;
    private Blackboard board;

    protected NumericExpressionElement[] parameters;

    public MinFunctionImplementor() { }

    public void setParent(NumericFunction parent) {
        this.parent = parent;
    }
    public int numberOfParameters() { return 2; }
    public boolean isValidParameterList(ArrayList parameters) {
        if (parameters.size() < 2)
            return false;
        // The references are copied into an array, so later edits to the caller's list don't
        // change the parameters.
        this.parameters = new NumericExpressionElement[parameters.size()];
        for (int i=0; i<parameters.size(); i++) {
            this.parameters[i] = (NumericExpressionElement)parameters.get(i);
        }
        if (board != null)
            initialize(board);
        return true;
    }
    public void initialize(Blackboard board) {
        this.board = board;
        for (int i=0; i<parameters.length; i++) {
            NumericExpressionElement element = parameters[i];
            element.addParent(parent);
            element.initialize(board);
        }
    }

    public void reset() {
        board = null;
        if (parameters != null) {
            for (int i = 0; i < parameters.length; i++) {
                NumericExpressionElement element = parameters[i];
                element.reset();
            }
        }
    }

    public double evaluate(BlackboardIndex index) {
        // Starts at positive infinity so any real value replaces it; a NaN never compares less and
        // is passed over, so 3, NaN and 1 give 1.
        double value = Double.POSITIVE_INFINITY;

        for (int i=0; i<parameters.length; i++) {
            NumericExpressionElement element = parameters[i];
            double next = element.doubleValue(index);
            if (next < value)
                value = next;
        }
        return value;
    }

    public boolean isIndexed() { return false; }
    public IndexingScheme getScheme() { return null; }
}
