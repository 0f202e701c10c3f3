/*
 * Holds a double that starts as NaN and notifies watchers only when the value really changes,
 * treating two NaNs as equal. External sets take the board's event lock, and internal ones skip
 * it.
 */
package edu.belsavel.utilities;

public class BlackboardDouble extends ScalarLocation {


  private double value = Double.NaN;

  private boolean isSetByUser = true;

  public void setValue(BlackboardIndex index, double newValue) {
    // The change is checked here too, so an unchanged value never takes the lock; for example 2.0
    // over 2.0, or NaN over NaN, does nothing.
    if ((newValue != value) && !((Double.isNaN(newValue) && (Double.isNaN(value))))) {
      Object lockState = null;
      if (board != null) {
        lockState = board.requestEventLock();
      }
      setValue(newValue, OriginType.EXTERNAL);
      if (lockState != null) {
        board.releaseEventLock(lockState);
      }
    }
  }

  public void setValue(BlackboardIndex index, Object newValue) {
    if (newValue instanceof String) {
      String s = (String) newValue;
      // Non-String objects are ignored, and a non-numeric string makes parseDouble throw
      // NumberFormatException.
      double value = Double.parseDouble(s);
      setValue(index, value);
    }
  }

  public void setInternally(double newValue) {
    setValue(newValue, OriginType.INTERNAL);
  }

  public double getDoubleValue(BlackboardIndex index) {
    return value;
  }

  public String getStringValue(BlackboardIndex index) {
    return String.valueOf(value);
  }

  public void activate(Blackboard blackboard) {
    super.activate(blackboard);
  }

  private void setValue(double newValue, OriginType eventType) {
    if ((newValue != value) && !((Double.isNaN(newValue) && (Double.isNaN(value))))) {
      isSetByUser = true;
      this.value = newValue;
      BlackboardEvent event = new BlackboardEvent(eventType);
      notifyWatchers(event);
      isSetByUser = false;
    }
  }

  public double getValue() {
    return value;
  }

  /**
   * NaN is restored only outside a notification and after the first set.
   */
  public void clear() {
    if (!isSetByUser) {
      value = Double.NaN;
    }
  }

}
