/*
 * Holds a Wavelength built from a double and notifies watchers when the number changes. Both
 * external setters skip unchanged values, counting NaN over NaN as unchanged, and take the board's
 * event lock when a board is attached. setInternally bypasses the change check, and clear() drops
 * the value to null so readers see NaN or "null".
 */
package edu.belsavel.utilities;

import jsky.science.Wavelength;

public class BlackboardWavelength extends ScalarLocation {

  private Wavelength value;
  private boolean isSetByUser = true;

  public void setValue(BlackboardIndex index, Object newValue) {
    // Objects that are not a Wavelength are ignored, and the index plays no part.
    if ((newValue instanceof Wavelength)) {
      Wavelength wavelength = (Wavelength) newValue;
      if (valueNotChanged(wavelength)) {
        return;
      }
      Object lockState = null;   // Will remain null if board is null
      if (board != null) {
        lockState = board.requestEventLock();
      }
      // Only the number is kept: a new Wavelength is created from it rather than storing the
      // passed object.
      setValue(wavelength.getValue(), OriginType.EXTERNAL);
      if (lockState != null) {
        board.releaseEventLock(lockState);
      }
    }
  }


  private boolean valueNotChanged(Wavelength newValueObject) {
    // With no stored value, the argument counts as changed; it is never null here after the
    // instanceof test.
    if (value == null) {
      return (newValueObject == null);
    }
    double newValue = newValueObject.getValue();
    return valueNotChanged(newValue);
  }


  private boolean valueNotChanged(double newValue) {
    if (value == null) {
      return false;
    }
    double oldValue = value.getValue();
    // Equal numbers, such as 500.0 over 500.0, or two NaNs count as unchanged, so no lock or event
    // follows.
    if (oldValue == newValue) return true;
    if ((Double.isNaN(oldValue)) && (Double.isNaN(newValue))) {
      return true;
    }
    return false;
  }
  /*================================================================ Set the value for the location ===*/

  public void setValue(BlackboardIndex index, double newValue) {
    if (valueNotChanged(newValue)) {
      return;
    }
    Object lockState = null;   // Will remain null if board is null
    if (board != null) {
      lockState = board.requestEventLock();
    }
    setValue(newValue, OriginType.EXTERNAL);
    if (board != null) {
      board.releaseEventLock(lockState);
    }
  }
  /*============================================================ Set the value under calculator control ===*/

  public void setInternally(double newValue) {
    // There is no change check here, so each internal set replaces the value and notifies.
    setValue(newValue, OriginType.INTERNAL);
  }
  /*==================================================================== Priv--Set the value for the location ===*/

  private void setValue(double newValue, OriginType eventType) {
    isSetByUser = true;
    value = new Wavelength(newValue);
    BlackboardEvent event = new BlackboardEvent(eventType);
    notifyWatchers(event);
    isSetByUser = false;
  }
  /*======================================================================================= Clear the data ===*/

  public void clear() {
    // The value is dropped to null only outside a notification and after the first set.
    if (!isSetByUser) {
      value = null;
    }
  }
  /*=================================================================== Return the value from the location ===*/

  public double getDoubleValue(BlackboardIndex i) {
    if (value != null) {
      return value.getValue();
    }
    return Double.NaN;
  }
  /*=============================================================== Return the value as a String location ===*/

  public String getStringValue(BlackboardIndex i) {
    if (value != null) {
      return String.valueOf(value.getValue());
    }
    return "null";
  }
}
