package gov.nasa.gsfc.util;

import java.util.EventObject;

/**
 * Tells the requestor of a CgiCommand, the event's source, that the command has finished.
 */
public class CgiResponseEvent extends EventObject {

    public CgiResponseEvent(CgiCommand iCommand, Object iResponse) {
        super(iCommand);
    }
}
