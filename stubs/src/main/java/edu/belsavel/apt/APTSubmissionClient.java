// Plain stand-in for the client of the proposal submission server. The server can't be had: the
// counters are unknown (null) and every submission fails.
package edu.belsavel.apt;

public class APTSubmissionClient {

    /**
     * The submission and success counters the server holds for iProposalID, or null when the
     * server gives no answer (the caller then keeps iDefaults).
     */
    public int[] getSubmissionCounters(String iProposalID, int[] iDefaults) {
        return null;
    }

    public APTSubmissionServer.SubmissionReceipt submitAndVerifyFiles(String iProposalID, String[] iFileNames, byte[][] iFileContents)
            throws SubmissionException {
        throw new SubmissionException("The submission server can't be reached; " + iProposalID + " was not submitted.");
    }
}
