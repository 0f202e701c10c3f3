/*
 * Reads a named string value from the blackboard, using the board, location and name held by
 * Parameter. getValue reads the board directly and ignores the index, while getStringValue reads
 * the location at the given index.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.BlackboardIndex;

public class StringParameter
        extends Parameter
        implements StringExpressionElement {
    public StringParameter(String parameterName) {
        super(parameterName);
    }

    public ExpressionElement getValue(BlackboardIndex index) {
        // Gives null before a board is bound; otherwise it returns a fresh snapshot of the current
        // value.
        if (board == null) {
            return null;
        } else {
            return new StringElement(board.getString(parameterName));
        }
    }

    public String getStringValue(BlackboardIndex index) {
        if (location == null) {
            System.out.println("[StringParameter.getStringValue] null location in '" + parameterName + "'.");
        }
        return location.getStringValue(index);
    }
}
