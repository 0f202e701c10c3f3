/*
 * Holds a boolean and notifies watchers on every assignment, even an unchanged one; external sets
 * take the board's event lock if a board is attached.
 */
package edu.belsavel.utilities;

public class BlackboardBoolean extends ScalarLocation {

  private boolean value;
  private boolean isSetByUser = true;


  public void setValue(boolean newValue) {
    Object lockState = null;   // Will remain null if board is null
    if (board != null) {
      lockState = board.requestEventLock();
    }
    setValue(newValue, OriginType.EXTERNAL);
    if (lockState != null) {
      board.releaseEventLock(lockState);
    }
  }

  public void setInternally(boolean newValue) {
    setValue(newValue, OriginType.INTERNAL);
  }


  /**
   * Exposes the flag as a number: true gives 1.0 and false gives 0.0.
   */
  public double getDoubleValue(BlackboardIndex index) {
    if (value) {
      return 1.0;
    }
    return 0.0;
  }

  private void setValue(boolean newValue, OriginType eventType) {
    isSetByUser = true;
    this.value = newValue;
    BlackboardEvent event = new BlackboardEvent(eventType);
    notifyWatchers(event);
    isSetByUser = false;
  }

  public boolean getValue() {
    return value;
  }

  /**
   * Resetting to false is skipped during a notification and before the first set, while
   * isSetByUser is true.
   */
  public void clear() {
    if (!isSetByUser) {
      value = false;
    }
  }


  public String getStringValue(BlackboardIndex index) {
    return String.valueOf(value);
  }


}
