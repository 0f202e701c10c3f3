/*
 * Holds a string and notifies watchers when the new value differs. External sets take the board's
 * event lock when a board is attached, and setInternally does not.
 */
package edu.belsavel.utilities;

public class BlackboardString extends ScalarLocation {

  private String value;
  private boolean isSetByUser = true;

  public void setValue(String newValue) {
    Object lockState = null;   // Will remain null if board is null
    if (board != null) {
      lockState = board.requestEventLock();
    }
    setValue(newValue, OriginType.EXTERNAL);
    if (lockState != null) {
      board.releaseEventLock(lockState);
    }
  }

  public void setInternally(String newValue) {
    setValue(newValue, OriginType.INTERNAL);
  }

  public void setValue(BlackboardIndex index, Object newValue) {
    if (newValue instanceof String) {
      Object lockState = null;   // Will remain null if board is null
      if (board != null) {
        lockState = board.requestEventLock();
      }
      String s = (String) newValue;
      setValue(s, OriginType.EXTERNAL);
      if (lockState != null) {
        board.releaseEventLock(lockState);
      }
    }
  }

  private void setValue(String newValue, OriginType eventType) {
    // While the value is null every set notifies, even setting null again; after that equals
    // decides, so "a" over "a" is skipped.
    if ((value == null) || (!value.equals(newValue))) {
      isSetByUser = true;
      value = newValue;
      BlackboardEvent event = new BlackboardEvent(eventType);
      notifyWatchers(event);
      isSetByUser = false;
    }
  }

  public String getValue() {
    return value;
  }

  /**
   * Returns null before any set, and the empty string after clear().
   */
  public String getStringValue(BlackboardIndex index) {
    return value;
  }

  /**
   * Skipped during a notification and before the first set.
   */
  public void clear() {
    if (!isSetByUser) {
      value = "";
    }
  }

}
