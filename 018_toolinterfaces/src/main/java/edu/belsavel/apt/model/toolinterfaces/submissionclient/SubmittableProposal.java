package edu.belsavel.apt.model.toolinterfaces.submissionclient;

import edu.belsavel.apt.APTIDClient;
import edu.belsavel.apt.APTSubmissionClient;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A proposal as the submission tool sees it: its identity, what may prevent its submission, the
 * files it sends, the servers it sends them to, and the reset to draft that lets an approved or
 * submitted proposal be worked on again.
 */
public interface SubmittableProposal {

    String getProposalID();

    /**
     * Stores the ID the ID server gave the proposal.
     */
    void setPhase1ID(String iID);

    String getProposalCycle();

    String getProposalType();

    /**
     * The mission the proposal is for, such as "JWST".
     */
    String getMissionType();

    String getPiUniqueID();

    ProposalPhase getProposalPhase();

    /**
     * The phase the proposal is submitted in.
     */
    default ProposalPhase getSubmissionPhase() {
        return getProposalPhase();
    }

    /**
     * Whether the proposal uses what only some proposals may use, which the submission must tell.
     */
    boolean allowRestrictedUsed();

    /**
     * Null if nothing in the proposal prevents its submission, otherwise what does.
     */
    String getErrorsPreventingSubmission();

    /**
     * Null if the proposal's state allows the submission tool, otherwise why it does not (HTML).
     */
    default String getStatesPreventingSubmission() {
        return null;
    }

    /**
     * The diagnostics the user may override when they block the submission.
     */
    default Collection<String> allowedDiagnosticsForSubmission() {
        return Collections.emptyList();
    }

    /**
     * Readies the proposal just before it is saved and submitted.
     */
    default void prepareForSubmission() {
    }

    /**
     * The files to send for the submission number iSubmissionCounter of proposal iProposalID.
     */
    List<SubmittableFile> getFilesToSubmit(String iProposalID, int iSubmissionCounter);

    APTSubmissionClient getSubmissionClient(boolean iTestMode);

    APTIDClient getIDClient(boolean iTestMode);

    boolean isPdfExportLegal();

    /**
     * The type of the exporter that saves the PDF of a submitted proposal.
     */
    String getPdfExportTypeForSubmission();

    TinaExportFileAction.ExportFileResult exportPdfFile(File iFile) throws Exception;

    File getPdfFile() throws Exception;

    /**
     * Returns the proposal to a draft, without its ID, to be submitted anew.
     */
    void resetToDraft();

    /**
     * Whether the submission tool offers the reset to draft.
     */
    default boolean showSubmissionResetToDraft() {
        return true;
    }

    /**
     * Asks the user to confirm the reset to draft.
     */
    default boolean isResetToDraftOk() {
        return TinaOptionPane.showConfirmDialog(null,
                                                "Resetting to draft clears the proposal's ID, and the proposal must then be submitted as a new one.\nReset to draft?",
                                                getResetToDraftLabel(), TinaOptionPane.YES_NO_OPTION) == TinaOptionPane.YES_OPTION;
    }

    default String getResetToDraftLabel() {
        return "Clear ID#";
    }

    default String getResetToDraftToolTip() {
        return "Clear the proposal's ID and return it to a draft, to submit it as a new proposal";
    }
}
