// Stand-in for the error the submission server's client reports when a submission fails.
package edu.belsavel.apt;

public class SubmissionException extends Exception {

    private static final long serialVersionUID = 1L;

    public SubmissionException(String iMessage) {
        super(iMessage);
    }
}
