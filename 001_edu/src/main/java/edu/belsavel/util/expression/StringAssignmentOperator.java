package edu.belsavel.util.expression;

import edu.belsavel.utilities.expression.ExpressionElement;
import edu.belsavel.utilities.expression.IndexingScheme;
import edu.belsavel.utilities.expression.StringExpressionElement;
import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.BlackboardLocation;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.IndexedLocation;

/**
 * This class implements an assignment operator that accepts a parameter name and a string expression element.
 */

public class StringAssignmentOperator implements StringExpressionElement {
  private String parameterName;
  private Blackboard board;
  private BlackboardLocation lValue;
  private StringExpressionElement rValue;
  private boolean isCalculating = false;
  private boolean active = true;

  public StringAssignmentOperator(String newKey, StringExpressionElement ruleSide) {
    parameterName = newKey;
    rValue = ruleSide;
    // Registering as parent of the right side means any change there calls recalculate, which
    // writes the result to the blackboard.
    rValue.addParent(this);
  }


  /**
   * Initialize this element and its children.
   *
   * @param newBoard The [@link edu.belsavel.util.Blackboard Blackboard] that this element will use for
   * getting the values set into it.
   */
  public void initialize(Blackboard newBoard) {
    board = newBoard;
    rValue.initialize(board);
    // The right side is initialized before the target is looked up; a missing parameter leaves
    // lValue null.
    lValue = board.getLocation(parameterName);
  }

  public void reset() {
    board = null;
    if (rValue != null)
      rValue.reset();
    // Reset also resets the target location, not only this element.
    if (lValue != null)
      lValue.reset();
  }

  public boolean isOperator() {
    return true;
  }

  public int numberOfParameters() {
    return(1);
  }

  /**
   * This method does nothing; this operator keeps no parents.
   *
   * @param newParent IGNORED
   */
  public void addParent(ExpressionElement newParent) {
  }


  public void recalculate(BlackboardIndex i) {
    // Writing the location can lead back into this method; the flag stops that re-entry from
    // looping.
    if (isCalculating || !active)
      return;
    isCalculating = true;
    // The write lands at the same index that triggered the recalculation.
    lValue.setValue(i, rValue.getStringValue(i));
    isCalculating = false;
  }

  /**
   * Returns the value of this expression element.
   *
   * @return The value of the right-hand side expression.
   */
  public ExpressionElement getValue(BlackboardIndex i) {
    return(rValue.getValue(i));
  }


  public String getStringValue(BlackboardIndex i) {
    return rValue.getStringValue(i);
  }


  public String toString() {
    return parameterName + " = " + rValue.toString();
  }


  public void activate() {
    active = true;
  }

  public void deactivate() {
    active = false;
  }


  public IndexType getIndexType() {
    return lValue.getIndexType();
  }

  public IndexingScheme getIndexingScheme() {
    // Only indexed locations carry a scheme; any other location gives null.
    if (lValue instanceof IndexedLocation) {
      IndexedLocation l = (IndexedLocation)lValue;
      return l.getIndexingScheme();
    }
    return null;
  }

}
