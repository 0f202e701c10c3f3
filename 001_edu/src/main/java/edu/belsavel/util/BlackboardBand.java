package edu.belsavel.util;

import edu.belsavel.utilities.BlackboardEvent;
import edu.belsavel.utilities.OriginType;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.ScalarLocation;
import jsky.science.Passband;

/** A Blackboard parameter to hold a band.
 *
 */
public class BlackboardBand extends ScalarLocation {

    private Passband value;
    /**
     * This is true only before the first set and while watchers are being notified. clear() in
     * those windows leaves the value alone, so a watcher cannot wipe the value that triggered it.
     */
    private boolean isSetByUser = true;

    public Passband getValue() {
        return value;
    }

    /** This implementation fetches the name of the band, rather than the string.
     *
     * @return The name of the band.
     */
    @Override
    public String getStringValue(BlackboardIndex index) {
        if (value == null) {
            // The literal text "null" is returned, not a null reference.
            return "null";
        } else {
            return value.getName();
        }
    }

    /** Sets the value if the given object is a Passband; anything else is ignored.
     *
     * @param newValue The band to set.
     */
    @Override
    public void setValue(BlackboardIndex index, Object newValue ) {
        // Anything other than a Passband, including null, is ignored.
        if (newValue instanceof Passband) {
            Passband passband = (Passband) newValue;
            setValue(passband);
        }}

    public void setValue(Passband newValue) {
        // It's external, do set and lock.
        Object lockState = null;
        if (board != null) {
            lockState = board.requestEventLock();
        }
        setValue(newValue, OriginType.EXTERNAL);
        if (board != null) {
            board.releaseEventLock(lockState);
        }
    }

    public void setInternally(Passband newValue) {
        // This is set internally, from a calculator.
        setValue(newValue, OriginType.INTERNAL);
    }

    private void setValue(Passband newValue, OriginType eventType) {
        isSetByUser = true;
        value = newValue;
        BlackboardEvent event = new BlackboardEvent(eventType);
        notifyWatchers(event);
        isSetByUser = false;
    }

    @Override
    public void clear() {
        if (!isSetByUser) {
            value = null;
        }
    }

}
