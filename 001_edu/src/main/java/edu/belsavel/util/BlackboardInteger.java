/*
 * Holds one int; doubles and Strings are converted, external sets are bracketed by the board's
 * event lock when a board is attached, and every set notifies watchers, because unlike the double
 * location no unchanged-value check is made.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.BlackboardEvent;
import edu.belsavel.utilities.OriginType;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.ScalarLocation;

/** A Blackboard parameter to hold a int.
 *
 */
public class BlackboardInteger extends ScalarLocation {

    private int value;
    private boolean isSetByUser = true;

    @Override
    public void setValue(BlackboardIndex index, double newValue) {
        Object lockState = null;

        if (board != null) {
            lockState = board.requestEventLock();
        }
        // The cast truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2; NaN becomes 0, and
        // values beyond the int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
        setValue((int) newValue, OriginType.EXTERNAL);
        if (board != null) {
            board.releaseEventLock(lockState);
        }
    }

    public void setValue (int newValue) {
        Object lockState = null;

        if (board != null) {
            lockState = board.requestEventLock();
        }
        setValue(newValue, OriginType.EXTERNAL);
        if (board != null) {
            board.releaseEventLock(lockState);
        }
    }

    /** Allows setting of the value using an appropriate String.
     *
     * @param newValue The string to interpret.
     */
    @Override
    public void setValue(BlackboardIndex index, Object newValue ) {
        // newValue would most commonly be a String which represents an integer.
        if (newValue instanceof String) {
            Object lockState = null;

            if (board != null) {
                lockState = board.requestEventLock();
            }
            String s = (String) newValue;
            // Integer.parseInt accepts only whole-number text: "12" gives 12, while "1.5" throws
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

    /**
     * Returns the int widened to double; intValue() gives it unwidened.
     */
    public double getValue() {
        return value;
    }

    public int intValue () {
        return value;
    }

    @Override
    public String getStringValue(BlackboardIndex index) {
        return String.valueOf(value);
    }

    @Override
    public double getDoubleValue(BlackboardIndex index) {
        return (double) value;
    }

    @Override
    public void clear() {
        // Resets to 0 only when not inside a notification; isSetByUser starts true, so a clear
        // before any set is ignored too.
        if (!isSetByUser) {
            value = 0;
        }
    }

}
