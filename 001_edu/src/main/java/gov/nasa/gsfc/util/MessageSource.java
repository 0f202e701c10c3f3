package gov.nasa.gsfc.util;

import java.util.logging.Level;

/**
 * An object that writes to the MessageLogger with its own threshold: the logger then keeps only
 * the messages of this source at or above the level given here, whatever its global mask is.
 */
public interface MessageSource {

    Level getMessageLogTypes();
}
