package edu.belsavel.pcg;

/**
 * A request to the constraint generator (PCG) failed.
 */
public class PcgException extends Exception {

    private static final long serialVersionUID = 1L;

    public PcgException(String iMessage) {
        super(iMessage);
    }
}
