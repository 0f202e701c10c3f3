/*
 * Base for two-operand numeric operators: it stores the left and right operands as children,
 * registers itself as their parent so their recalculations reach it, and forwards getValue and
 * doubleValue to the handler kept by OperatorElement, while each subclass supplies its symbol.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.BlackboardIndex;

public abstract class DoubleOperatorElement extends OperatorElement {
    
    public void reset() { }
    public DoubleOperatorElement(NumericExpressionElement left,
                                    NumericExpressionElement right) {
        super();
        this.children = new NumericExpressionElement[2];
        children[0] = left;
        children[1] = right;
        left.addParent(this);
        right.addParent(this);
    }

    public ExpressionElement getValue(BlackboardIndex index) {
        return handler.getValue(index);
    }

    public double doubleValue(BlackboardIndex index) {
        return handler.doubleValue(index);
    }

    /**
     * Return a string representation of the "operation".
     *
     * @return      String
     */
    public abstract String operand();
    
    /**
     * Fully parenthesized, so children a and b with operand "/" print as "(a / b)".
     */
    public String toString() {
        return "(" + children[0].toString() + " " + operand() + " " +
                children[1].toString() + ")";
    }
}
