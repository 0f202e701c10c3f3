// Stand-in for the interface of the proposal submission server (which can't be had): the receipt
// it gives for a submission.
package edu.belsavel.apt;

public interface APTSubmissionServer {

    /**
     * The server's acknowledgement of a submission.
     */
    final class SubmissionReceipt {
    }
}
