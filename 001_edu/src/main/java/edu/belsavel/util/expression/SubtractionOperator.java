/*
 * Supplies the binary "-" operator of a numeric expression tree. The operator base class works out
 * an index type from the children during initialization, and createHandler turns that type into a
 * handler instance, taken from a static table of handler classes. A fresh handler is built
 * reflectively on each call.
 */
package edu.belsavel.util.expression;

import edu.belsavel.utilities.expression.NumericExpressionElement;
import edu.belsavel.utilities.expression.DoubleOperatorElement;
import edu.belsavel.utilities.DiscreteSubtractHandler;
import edu.belsavel.utilities.ExpressionElementHandler;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.ScalarSubtractHandler;
import edu.belsavel.utilities.SpectrumSubtractHandler;

import java.util.HashMap;

/**
 * The subtract operator for an expression.
 *
 * @see <CODE>OperatorElement</CODE>
 */
public class SubtractionOperator extends DoubleOperatorElement {
  /**
   * Shared by every instance and filled once when the class loads: one handler class for each of
   * the three index types.
   */
  private static HashMap handlerClasses = new HashMap();
  static {
    handlerClasses.put(IndexType.SCALAR, ScalarSubtractHandler.class);
    handlerClasses.put(IndexType.DISCRETE, DiscreteSubtractHandler.class);
    handlerClasses.put(IndexType.SPECTRUM, SpectrumSubtractHandler.class);
  }

  public SubtractionOperator(NumericExpressionElement leftChild, NumericExpressionElement rightChild) {
    super(leftChild, rightChild);
  }
  
  
  public String operand() {
    return("-");
  }

  
  /**
   * Any failure to build the handler is printed and null is returned. This includes a goal with no
   * table entry, where the null class makes newInstance throw inside the try.
   */
  protected ExpressionElementHandler createHandler(IndexType goal) {
    Class handlerClass = (Class)handlerClasses.get(goal);
    ExpressionElementHandler result;
    try{
	    result = (ExpressionElementHandler)handlerClass.newInstance();
    } catch(Exception e){
	    System.out.println("[SubtractionOperator.createHandler] Creation error.");
	    e.printStackTrace();
	    result = null;
    }
    return(result);
  }
}
