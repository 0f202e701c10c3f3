package gov.nasa.gsfc.util;

import java.util.EventObject;

/**
 * The network status after a change: on line or not.
 */
public class NetworkStatusEvent extends EventObject {

    public NetworkStatusEvent(Object iSource, boolean iOnline) {
        super(iSource);
    }
}
