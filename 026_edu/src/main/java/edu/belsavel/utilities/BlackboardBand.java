/*
 * Holds one Passband and notifies watchers on every assignment, even an unchanged one. External
 * sets take the board's event lock when a board is attached, while setInternally does not. clear()
 * only empties the value outside a notification.
 */
package edu.belsavel.utilities;

import jsky.science.Passband;

public class BlackboardBand extends ScalarLocation {

  private Passband value;
  /**
   * True while watchers are being notified, and before the first set, so clear() is ignored at
   * those times.
   */
  private boolean isSetByUser = true;

  public Passband getValue() {
    return value;
  }

  public String getStringValue(BlackboardIndex index) {
    if (value == null) {
      return "null";
    }
    return value.getName();
  }


  /**
   * The index is ignored, and objects that are not a Passband are dropped without any
   * notification.
   */
  public void setValue(BlackboardIndex index, Object newValue) {
    if (newValue instanceof Passband) {
      Passband passband = (Passband) newValue;
      setValue(passband);
    }
  }

  public void setValue(Passband newValue) {
    Object lockState = null;   // Will remain null if board is null
    if (board != null) {
      lockState = board.requestEventLock();
    }
    setValue(newValue, OriginType.EXTERNAL);
    if (board != null) {
      board.releaseEventLock(lockState);
    }
  }

  public void setInternally(Passband newValue) {
    setValue(newValue, OriginType.INTERNAL);
  }

  private void setValue(Passband newValue, OriginType eventType) {
    isSetByUser = true;
    value = newValue;
    BlackboardEvent event = new BlackboardEvent(eventType);
    notifyWatchers(event);
    isSetByUser = false;
  }

  public void clear() {
    if (!isSetByUser) {
      value = null;
    }
  }

}
