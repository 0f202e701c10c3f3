package edu.belsavel.util;

import java.util.EventObject;

/**
 * For events reporting on autonomous requests, ie., ones posted to a
 * job queue and handled at some non-immediate time.  This type of event
 * may report the original request (this may be, e.g. a Job object such
 * as a FetchEntityJob or a FileCopyJob).  This type of event also reports
 * its status: it may report success or failure for the request.
 */

public class RequestEvent extends EventObject  {
    
    /**
     * The constructor does not check iStatus against these, so any int is accepted.
     */
    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    public static final int OTHER = -1;
    
    private Object fRequest = null;
    private Object fResult = null;
    /**
     * The initial -1 equals OTHER and is always replaced by the constructor.
     */
    private int fStatus = -1;
    
    /**
     * Constructor for the event
     * @param iSource The source object
     * @param iRequest The original request for autonomous processing that elicited this event
     * @param iResult The result for the request, if of use; or null
     * @param iStatus Indicated success, failure, or another outcome
     */
    public RequestEvent(Object iSource, Object iRequest, Object iResult, int iStatus)  {
        // EventObject rejects a null source with IllegalArgumentException.
        super(iSource);
        
        fRequest = iRequest;
        fResult = iResult;
        fStatus = iStatus;
    }
    
    /**
     * Gets the original request, if the original requester wants to receive
     * such data.
     * @return The request, or null if it is not of use to the original requester.
     */
    public final Object getRequest()  {
        return fRequest;
    }
    
    /**
     * Gets the result of the operation handling the request, if the original
     * requester wants to receive such data.
     * @return The result, or null if it is not of use to the original requester.
     */
    public final Object getResult()  {
        return fResult;
    }
    
    /**
     * Gets the success/failure/other status for the original request.
     * @return The status for the request.
     */
    public final int getStatus()  {
        return fStatus;
    }
}
