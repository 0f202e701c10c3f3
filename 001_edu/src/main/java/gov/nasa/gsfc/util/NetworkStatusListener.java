package gov.nasa.gsfc.util;

import java.util.EventListener;

/**
 * Told by the NetworkManager when the program goes on or off line.
 */
public interface NetworkStatusListener extends EventListener {

    void networkStatusChanged(NetworkStatusEvent iEvent);
}
