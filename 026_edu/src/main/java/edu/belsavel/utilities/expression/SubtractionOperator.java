/*
 * Subtracts two numeric expressions, using a handler chosen by index type. The shared map links
 * scalar, discrete and spectrum index types to handler classes. createHandler makes a new handler
 * on each call; on failure it prints a message and a stack trace and returns null.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.DiscreteSubtractHandler;
import edu.belsavel.utilities.ExpressionElementHandler;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.ScalarSubtractHandler;
import edu.belsavel.utilities.SpectrumSubtractHandler;

import java.util.HashMap;

public class SubtractionOperator
        extends DoubleOperatorElement {
    private static HashMap handlerClasses;

    static {
        handlerClasses = new HashMap();
        handlerClasses.put(IndexType.SCALAR, ScalarSubtractHandler.class);
        handlerClasses.put(IndexType.DISCRETE, DiscreteSubtractHandler.class);
        handlerClasses.put(IndexType.SPECTRUM, SpectrumSubtractHandler.class);
    }

    public SubtractionOperator(NumericExpressionElement left,
                               NumericExpressionElement right) {
        super(left, right);
    }

    public String operand() {
        return "-";
    }

    protected ExpressionElementHandler createHandler(IndexType indexType) {
        ExpressionElementHandler result = null;
        // An index type missing from the map gives a null class, so newInstance throws. The broad
        // catch handles this, and the method returns null.
        Class handlerClass = (Class) handlerClasses.get(indexType);
        try {
            result = (ExpressionElementHandler) handlerClass.newInstance();
        } catch (Exception e) {
            System.out.println("[SubtractionOperator.createHandler] Creation error.");
            e.printStackTrace();
        }
        return result;
    }
}
