package gov.nasa.gsfc.util;

/**
 * The object that asked for a CgiCommand and is handed its response.
 */
public interface CgiRequestor {

    void cgiResponse(CgiResponseEvent iEvent);
}
