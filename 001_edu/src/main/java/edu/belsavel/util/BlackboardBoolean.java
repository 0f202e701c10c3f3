/*
 * Holds one boolean on the blackboard; external sets take the board's event lock when a board is
 * attached, internal sets from calculators skip the lock, and both notify watchers.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.BlackboardEvent;
import edu.belsavel.utilities.OriginType;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.ScalarLocation;

/** A Blackboard parameter to hold a boolean.
 *
 */
public class BlackboardBoolean extends ScalarLocation {
    private boolean value;
    /**
     * Starts true and is true only while watchers are being notified, so clear() does nothing
     * before the first set or when called from inside a notification.
     */
    private boolean isSetByUser = true;

    public void setValue(boolean newValue) {
        Object lockState = null;

        if (board != null) {
            lockState = board.requestEventLock();
        }
        setValue(newValue, OriginType.EXTERNAL);
        // The lock is released only when requestEventLock actually returned a key.
        if (lockState != null) {
            board.releaseEventLock(lockState);
        }
    }

    public void setInternally(boolean newValue) {
        setValue(newValue, OriginType.INTERNAL);
    }

    @Override
    public double getDoubleValue(BlackboardIndex index) {
        // Numeric view of the flag: true reads as 1, false as 0.
        if (value) {
            return 1;
        } else {
            return 0;
        }
    }

    private void setValue(boolean newValue, OriginType eventType) {
        isSetByUser = true;
        value = newValue;

        BlackboardEvent event = new BlackboardEvent(eventType);
        notifyWatchers(event);
        isSetByUser = false;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public void clear() {
        if (!isSetByUser) {
            value = false;
        }
    }

    @Override
    public String getStringValue(BlackboardIndex index) {
        return String.valueOf(value);
    }
}
