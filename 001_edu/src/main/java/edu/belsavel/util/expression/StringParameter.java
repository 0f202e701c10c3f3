package edu.belsavel.util.expression;

import edu.belsavel.utilities.expression.ExpressionElement;
import edu.belsavel.utilities.expression.StringElement;
import edu.belsavel.utilities.expression.Parameter;
import edu.belsavel.utilities.expression.StringExpressionElement;
import edu.belsavel.utilities.BlackboardIndex;

/**
 * A string parameter item that is in an expression.
 */
public class StringParameter extends Parameter implements StringExpressionElement {
  /**
   * Constructor to create a new StringParameter with a specified name.
   *
   * @param name The name of the blackboard parameter whose value will be returned.
   */
  public StringParameter(String name) {
    super(name);
  }


  /**
   * Returns a string element whose value is the value of the string stored on the
   * blackboard.
   *
   * @return A <CODE>StringElement</CODE> containing the string value of this parameter.
   */
  public ExpressionElement getValue(BlackboardIndex i) {
    // Returns null before initialize and after reset, since reset clears the board.
    if (board == null)
      return(null);
    // This reads the whole value by name from the board and ignores the index; getStringValue
    // reads the location at the given index.
    StringElement result = new StringElement(board.getString(parameterName));
    return(result);
  }


  public String getStringValue(BlackboardIndex i) {
    if (location == null) {
      System.out.println("[StringParameter.getStringValue] null location in '" + parameterName + "'.");
    }
    return location.getStringValue(i);
  }


}
