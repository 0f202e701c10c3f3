package gov.nasa.gsfc.util;

import java.util.EventObject;

/**
 * The network status after a change: on line or not.
 */
public class NetworkStatusEvent extends EventObject {

    private final boolean fOnline;

    public NetworkStatusEvent(Object iSource, boolean iOnline) {
        super(iSource);
        fOnline = iOnline;
    }

    public boolean isOnline() {
        return fOnline;
    }
}
