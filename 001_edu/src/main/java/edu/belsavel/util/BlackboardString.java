package edu.belsavel.util;

import edu.belsavel.utilities.BlackboardEvent;
import edu.belsavel.utilities.OriginType;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.ScalarLocation;

/** A Blackboard parameter to hold a String.
 *
 */
public class BlackboardString extends ScalarLocation {

    private String value;
    private boolean isSetByUser = true;

    public void setValue(String newValue) {
        // It's set externally, do set & lock.
        Object lockState = null;
        if (board != null) {
            lockState = board.requestEventLock();
        }
        setValue(newValue, OriginType.EXTERNAL);
        if (lockState != null) {
            board.releaseEventLock(lockState);
        }
    }

    public void setInternally(String newValue) {
        // It's from a calculator do set & no-lock.
        setValue(newValue, OriginType.INTERNAL);
    }

    /** Allows setting of the value using a String; anything else is ignored.
     *
     * @param newValue The string to set.
     */
    @Override
    public void setValue(BlackboardIndex index, Object newValue ) {
        if (newValue instanceof String) {

            Object lockState = null;

            // It's from somewhere else.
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
        // An equal value is skipped. While the value is still null, a null set is not skipped and
        // notifies watchers again.
        if (value != null && value.equals(newValue)) {
            return;
        }
        isSetByUser = true;
        value = newValue;
        BlackboardEvent event = new BlackboardEvent(eventType);
        notifyWatchers(event);
        isSetByUser = false;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getStringValue(BlackboardIndex index) {
        // This is null before the first set, and "" after a clear.
        return value;
    }

    @Override
    public void clear() {
        if (!isSetByUser) {
            value = "";
        }
    }

}
