/*
 * Supplies the binary "^" operator of a numeric expression tree. It picks a handler class from a
 * static table keyed by the index type that the operator base computes from the children during
 * initialization. Each createHandler call builds a new handler reflectively.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.DiscretePowerHandler;
import edu.belsavel.utilities.ExpressionElementHandler;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.ScalarPowerHandler;
import edu.belsavel.utilities.SpectrumPowerHandler;

import java.util.HashMap;

public class PowerOperator extends DoubleOperatorElement {
  /**
   * Filled once at class load, with one power handler class for each of the three index types.
   */
  private static HashMap handlerClasses = new HashMap();
  static {
    handlerClasses.put(IndexType.SCALAR, ScalarPowerHandler.class);
    handlerClasses.put(IndexType.DISCRETE, DiscretePowerHandler.class);
    handlerClasses.put(IndexType.SPECTRUM, SpectrumPowerHandler.class);
  }

  public PowerOperator(NumericExpressionElement leftChild,
                               NumericExpressionElement rightChild) {
    super(leftChild, rightChild);
  }
  
  public String operand() {
    return("^");
  }

  /**
   * Any error building the handler, including a goal missing from the table, is printed and yields
   * null.
   */
  protected ExpressionElementHandler createHandler(IndexType goal) {
    Class handlerClass = (Class)handlerClasses.get(goal);
    ExpressionElementHandler result;
    try{
	    result = (ExpressionElementHandler)handlerClass.newInstance();
    } catch(Exception e){
	    System.out.println("[PowerOperator.createHandler] Creation error.");
	    e.printStackTrace();
	    result = null;
    }
    return(result);
  }
}
