/*
 * Holds one double, starting as NaN; external sets take the board's event lock, internal
 * calculator sets do not, and either way watchers hear only of real changes.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.BlackboardEvent;
import edu.belsavel.utilities.OriginType;
import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.ScalarLocation;

/**
 * A Blackboard parameter to hold a double.
 *
 */
public class BlackboardDouble extends ScalarLocation {

    private double value = Double.NaN;
    private boolean isSetByUser = true;

    /**
     * Sets the value from outside, unless it is unchanged.
     */
    @Override
    public void setValue(BlackboardIndex index, double newValue) {
        // NaN never equals itself, so the second test is needed to treat NaN to NaN as unchanged;
        // setting 2.5 when the value is already 2.5 returns without locking or notifying.
        if (newValue == value || (Double.isNaN(newValue) && Double.isNaN(value))) {
            return;
        }
        // It's set from outside, do a set and lock operation
        Object lockState = null;
        if (board != null) {
            lockState = board.requestEventLock();
        }
        setValue(newValue, OriginType.EXTERNAL);
        if (lockState != null) {
            board.releaseEventLock(lockState);
        }
    }

    @Override
    public void setValue(BlackboardIndex index, Object newValue) {
        // Only Strings are parsed, so "3.5" becomes 3.5; other objects are ignored, and unparsable
        // text throws NumberFormatException from Double.parseDouble.
        if (newValue instanceof String) {
            String stringValue = (String) newValue;
            double value = Double.parseDouble(stringValue);
            setValue(index, value);
        }
    }

    public void setInternally(double newValue) {
        setValue(newValue, OriginType.INTERNAL);
    }

    @Override
    public double getDoubleValue(BlackboardIndex index) {
        return value;
    }

    @Override
    public String getStringValue(BlackboardIndex index) {
        return String.valueOf(value);
    }

    @Override
    public void activate(Blackboard blackboard) {
        super.activate(blackboard);
    }

    private void setValue(double newValue, OriginType eventType) {
        // Repeated here so setInternally also skips unchanged values and sends no event.
        if (newValue == value || (Double.isNaN(newValue) && Double.isNaN(value))) {
            return;
        }
        isSetByUser = true;
        value = newValue;

        BlackboardEvent event = new BlackboardEvent(eventType);
        notifyWatchers(event);
        isSetByUser = false;
    }

    public double getValue() {
        return value;
    }

    @Override
    public void clear() {
        // Resets to NaN only outside a notification, since isSetByUser is true while watchers run.
        if (!isSetByUser) {
            value = Double.NaN;
        }
    }
}
