/*
 * Implements the "round" string function. It takes two string operands, a number and a count of
 * fraction digits, parses both, and formats the number with exactly that many fraction digits
 * through a NumberFormat of the default locale. The owning StringFunction first validates the
 * parameter list, then calls setParent, and later calls initialize. setParent must run before
 * evaluate because it creates the formatter.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.ScalarIndex;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * The implementor for the round function.
 */

public class RoundFunctionImplementor implements StringFunctionImplementor {
  private StringFunction parent;
  private Blackboard board;
  protected StringExpressionElement sourceLocation;
  protected StringExpressionElement digits;
	private NumberFormat numberFormatter;

  public void setParent(StringFunction newParent) {
    parent = newParent;
		numberFormatter = NumberFormat.getInstance();
  }


  public int numberOfParameters() {
    return(2);
  }


  /**
   * Both elements must be StringExpressionElements. If a board was already recorded, the operands
   * are wired to it at once.
   */
  public boolean isValidParameterList(ArrayList parameterList) {
    if (parameterList.size() !=2)
      return(false);
    sourceLocation = (StringExpressionElement)parameterList.get(0);
    digits = (StringExpressionElement)parameterList.get(1);
    if (board != null) {
      initialize(board);
    }
    return(true);
  }


  /**
   * The board is kept even when the operands are not yet known, so a later isValidParameterList
   * can finish the wiring. Each operand names the owning StringFunction as its parent, so a change
   * in either one recalculates the function.
   */
  public void initialize(Blackboard newBackboard) {
    board = newBackboard;
    if (sourceLocation == null || digits == null)
      return;

    sourceLocation.addParent(parent);
    sourceLocation.initialize(board);
    digits.addParent(parent);
    digits.initialize(board);
  }

  public void reset() {
    board = null;
    if (sourceLocation != null)
      sourceLocation.reset();
    if (digits != null)
      digits.reset();
  }

  /**
   * The given index is ignored and both operands are read at the scalar index. Text that does not
   * parse throws NumberFormatException from here.
   */
  public String evaluate(BlackboardIndex i) {
    String rawValue = sourceLocation.getStringValue(ScalarIndex.INSTANCE);
    String roundRaw = digits.getStringValue(ScalarIndex.INSTANCE);
    double realValue = Double.parseDouble(rawValue);
    int realDigits = Integer.parseInt(roundRaw);
		// Setting the minimum and maximum to the same count fixes the digits shown. For example,
		// "3.14159" with "2" gives "3.14", and "2" with "3" gives "2.000", using the default
		// locale's separators.
		numberFormatter.setMinimumFractionDigits(realDigits);
		numberFormatter.setMaximumFractionDigits(realDigits);
    return numberFormatter.format(realValue);
  }

  public boolean isIndexed() {
    return(false);
  }

  public IndexingScheme getScheme() {
    return null;
  }

}
