/*
 * Divides one numeric expression by another. DoubleOperatorElement supplies the two-operand
 * structure and delegates values to a handler, and this class only gives the "/" symbol and maps
 * the scalar, discrete and spectrum index types to their divide handler classes.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.DiscreteDivideHandler;
import edu.belsavel.utilities.ExpressionElementHandler;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.ScalarDivideHandler;
import edu.belsavel.utilities.SpectrumDivideHandler;

import java.util.HashMap;

public class DivisionOperator extends DoubleOperatorElement {
    private static HashMap handlerClasses = new HashMap();

    static {
        handlerClasses.put(IndexType.SCALAR,   ScalarDivideHandler.class);
        handlerClasses.put(IndexType.DISCRETE, DiscreteDivideHandler.class);
        handlerClasses.put(IndexType.SPECTRUM, SpectrumDivideHandler.class);
    }

    public DivisionOperator(NumericExpressionElement left,
                                NumericExpressionElement right) {
        super(left, right);
    }
    public String operand() { return "/"; }
    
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
            System.out.println("[DivisionOperator.createHandler] Creation error.");
            e.printStackTrace();
        }
        return null;
    }
}
