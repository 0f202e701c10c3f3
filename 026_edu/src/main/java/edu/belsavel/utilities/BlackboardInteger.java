/*
 * Holds an int and notifies watchers on every assignment, with no check for an unchanged value.
 * External setters take the board's event lock when a board is attached, while setInternally does
 * not.
 */
package edu.belsavel.utilities;

public class BlackboardInteger extends ScalarLocation {

  private int value;
  private boolean isSetByUser = true;

  public void setValue(BlackboardIndex index, double newValue) {
    Object lockState = null;   // Will remain null if board is null
    if (board != null) {
      lockState = board.requestEventLock();
    }
    // The cast truncates toward zero: 3.9 becomes 3, -2.7 becomes -2, NaN becomes 0, and values
    // beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE.
    setValue((int) newValue, OriginType.EXTERNAL);
    if (board != null) {
      board.releaseEventLock(lockState);
    }
  }

  public void setValue(int newValue) {
    Object lockState = null;   // Will remain null if board is null
    if (board != null) {
      lockState = board.requestEventLock();
    }
    setValue(newValue, OriginType.EXTERNAL);
    if (board != null) {
      board.releaseEventLock(lockState);
    }
  }

  public void setValue(BlackboardIndex index, Object newValue) {
    if (newValue instanceof String) {
      Object lockState = null;   // Will remain null if board is null
      if (board != null) {
        lockState = board.requestEventLock();
      }
      String s = (String) newValue;
      // Accepts only whole-number text such as "42"; "3.5" makes parseInt throw
      // NumberFormatException.
      int i = Integer.parseInt(s);
      setValue(i, OriginType.EXTERNAL);
      if (board != null) {
        board.releaseEventLock(lockState);
      }
    }
  }

  public void setInternally(int newValue) {
    setValue(newValue, OriginType.INTERNAL);
  }

  private void setValue(int newValue, OriginType eventType) {
    isSetByUser = true;
    value = newValue;
    BlackboardEvent event = new BlackboardEvent(eventType);
    notifyWatchers(event);
    isSetByUser = false;
  }

  public double getValue() {
    return value;
  }

  public int intValue() {
    return value;
  }

  public String getStringValue(BlackboardIndex index) {
    return String.valueOf(value);
  }

  public double getDoubleValue(BlackboardIndex i) {
    return value;
  }

  /**
   * Resets to 0 only outside a notification and after the first assignment.
   */
  public void clear() {
    if (!isSetByUser) {
      value = 0;
    }
  }
}
