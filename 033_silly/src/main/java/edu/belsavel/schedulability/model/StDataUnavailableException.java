package edu.belsavel.schedulability.model;

/**
 * Thrown when the schedulability tool asks a visit for data that is not (validly) specified; the
 * message tells what is missing.
 */
public class StDataUnavailableException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public StDataUnavailableException(String iMessage) {
        super(iMessage);
    }
}
