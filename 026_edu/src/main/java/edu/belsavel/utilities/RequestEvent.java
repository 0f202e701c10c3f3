/*
 * Event that carries a finished request, its result and an integer status code, passed to
 * listeners when a request completes.
 */
package edu.belsavel.utilities;

import java.util.EventObject;

public class RequestEvent extends EventObject {
    
    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;

    /**
     * OTHER is only the field default; the constructor stores any int it is given, so a status is
     * not limited to these three codes.
     */
    public static final int OTHER = -1;

    private Object fRequest = null;
    private Object fResult = null;
    private int fStatus = OTHER;

    public RequestEvent(Object iSource,
                        Object iRequest,
                        Object iResult,
                        int iStatus) {
        super(iSource);

        fRequest = iRequest;
        fResult = iResult;
        fStatus = iStatus;
    }

    public final Object getRequest() {
        return fRequest;
    }

    public final Object getResult() {
        return fResult;
    }

    public final int getStatus() {
        return fStatus;
    }
}
