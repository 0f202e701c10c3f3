package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.DiscreteAddHandler;
import edu.belsavel.utilities.ExpressionElementHandler;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.ScalarAddHandler;
import edu.belsavel.utilities.SpectrumAddHandler;

import java.util.HashMap;

/**
 * The binary "+" node. The arithmetic is done by a handler picked by index type.
 */
public class AdditionOperator extends DoubleOperatorElement {

    /**
     * HashMap of handler classes keyed by index type
     */
    static private HashMap<IndexType,Class> handlerClasses = new HashMap();

    // Set up map of handler classes
    static {
        handlerClasses.put(IndexType.SCALAR,ScalarAddHandler.class);
        handlerClasses.put(IndexType.DISCRETE,DiscreteAddHandler.class);
        handlerClasses.put(IndexType.SPECTRUM,SpectrumAddHandler.class);
    }
    /**
     * Constructor.
     * @param left
     * @param right
     */
    public AdditionOperator(NumericExpressionElement left, NumericExpressionElement right){
        super(left,right);
    }

    /**
     * returns a string representation of the operand.
     */
    public String operand() { return "+";}


    /**
     * Create a new handler for the given index type
     * @param indexType
     * @return the new handler, or null if it could not be created
     */
    protected ExpressionElementHandler createHandler(IndexType indexType){
        // Go get the class info.
        Class handlerClass = handlerClasses.get(indexType);
        try{
            // Handler classes need a public no-argument constructor. An index type missing from
            // the map yields a null class; the resulting exception is caught and null is returned.
            return (ExpressionElementHandler)handlerClass.newInstance();
        } catch (Exception e){
            System.out.println("[AdditionOperator.createHandler] Creation error.");
            e.printStackTrace();
            return null;
        }
    }
}
