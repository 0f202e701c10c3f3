package gov.nasa.gsfc.util;

import java.util.EventObject;

/**
 * The response to a CgiCommand: the parsed host reply, or the exception that stopped it.
 */
public class CgiResponseEvent extends EventObject {

    private final Object fResponse;

    public CgiResponseEvent(CgiCommand iCommand, Object iResponse) {
        super(iCommand);
        fResponse = iResponse;
    }

    public CgiCommand getCommand() {
        return (CgiCommand) getSource();
    }

    public Object getResponse() {
        return fResponse;
    }

    /** True when the command failed and the response is the exception. */
    public boolean isError() {
        return fResponse instanceof Exception;
    }
}
