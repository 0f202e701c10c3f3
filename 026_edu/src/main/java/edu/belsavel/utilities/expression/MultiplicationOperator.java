/*
 * Multiplies two numeric expressions. DoubleOperatorElement supplies the two-operand structure and
 * delegates values to a handler, and this class only gives the "*" symbol and maps the scalar,
 * discrete and spectrum index types to their multiply handler classes.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.DiscreteMultiplyHandler;
import edu.belsavel.utilities.ExpressionElementHandler;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.ScalarMultiplyHandler;
import edu.belsavel.utilities.SpectrumMultiplyHandler;

import java.util.HashMap;

public class MultiplicationOperator extends DoubleOperatorElement {
    private static HashMap handlerClasses = new HashMap();

    static {
        handlerClasses.put(IndexType.SCALAR,   ScalarMultiplyHandler.class);
        handlerClasses.put(IndexType.DISCRETE, DiscreteMultiplyHandler.class);
        handlerClasses.put(IndexType.SPECTRUM,  SpectrumMultiplyHandler.class);
    }

    public MultiplicationOperator(NumericExpressionElement left,
                                NumericExpressionElement right) {
        super(left, right);
    }
    public String operand() { return "*"; }

    /**
     * Instantiates the handler class registered for the index type through its no-argument
     * constructor; on any failure it prints the stack trace and returns null.
     */
    protected ExpressionElementHandler createHandler(IndexType indexType) {
        Class handlerClass = (Class)handlerClasses.get(indexType);
        try {
            return (ExpressionElementHandler)handlerClass.newInstance();
        }
        catch (Exception e) {
            System.out.println("[MultiplicationOperator.createHandler] Creation error.");
            e.printStackTrace();
        }
        return null;
    }
}
