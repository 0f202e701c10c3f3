/*
 * Builds the Swing panel through which the user sends the open proposal to the submission server,
 * and runs the submission itself. The panel registers as the SubmissionClient's listener. Document
 * and test-mode changes re-read counters and diagnostics into the shared SubmissionData, and
 * refreshDisplay then redraws labels and buttons from that data. A submission runs a fixed chain:
 * reload the latest document, save, check the cycle and blocking errors, confirm comments and
 * justify problems, obtain an ID if needed, save again, upload the file bytes, then record the
 * receipt and save once more. Three CosiBoolean fields carry first-submission, test-mode and
 * address validity into a Cosi constraint that enables at most one of the Submit and Resubmit
 * buttons.
 */
package edu.belsavel.apt;

import com.google.common.base.Strings;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableFile;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.form.actions.RequestSaveAsAction;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.tina.view.ToolAboutBox;
import edu.belsavel.utilities.SystemProperties;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;
import edu.belsavel.utilities.progress.ProgressMonitor;
import edu.belsavel.utilities.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The client calls back currentDocumentChanged, testModeChanged and refreshDisplay through the
 * listener added in the constructor. getJComponent hands out the outer scroll pane rather than
 * this panel.
 */
public class SubmissionView extends JPanel implements SubmissionClient.SubmissionListener {

    private final static String sResubmitToolTip = "Resubmits (replaces) a previously submitted proposal under the same proposal ID number";
    private final static String sSubmitToolTip = "Submits a new Proposal";

    private final static String CANCELOPTION = "CANCEL";
    /**
     * SUBMITOPTION and RESUBMITOPTION appear as words in labels and are also compared by value in
     * refreshDisplay to decide button visibility, so changing their text changes both.
     */
    private final static String SUBMITOPTION = "Submit";
    private final static String RESUBMITOPTION = "Resubmit";
    private final static String CLEARIDOPTION = "Clear ID#";
    /**
     * Read through Boolean.getBoolean, so outside test mode submission is allowed only when this
     * system property holds the text true, in any letter case.
     */
    public final static String ALLOW_SUBMISSION_PROPERTY = "allow.submission";

    /**
     * The single %s is filled with the current Submit or Resubmit word in refreshDisplay, and the
     * fixed body width makes the HTML label wrap.
     */
    public static final String PHASE2_SUBMIT_MSG_FORMAT =
            "<html><body style='width:350px'>\n"
                    + "Clicking the %s button below will send the specified\n"
                    + "proposal to BelsaVel.  The PI will receive an automated acknowledgment\n"
                    + "from BelsaVel via email upon receipt of your proposal that states\n"
                    + "that it has been RECEIVED.  Your PC will contact you soon to\n"
                    + "inform you about the acceptance of your proposal.  The proposal\n"
                    + "will be marked as ACCEPTED if no problems are encountered.\n"
                    + "We strongly encourage you to include feedback or comments with\n"
                    + "your submission.\n";

    protected static final String APT_HELP_ADDRESS = "apt-help@helpdesk.example";

    private final SubmissionClient fSubmissionClient;
    /**
     * Holds the blocking diagnostics left after filtering. populateSubmissionData writes it and
     * justifyProblems reads it to fill its dialog; it stays null until a document has been
     * populated.
     */
    Collection<Diagnostic> fErrors = null;

    /**
     * Starts true and is reset from the success counter in each refreshDisplay. The button
     * constraint reads it to decide whether Submit or Resubmit may be enabled.
     */
    private final CosiBoolean fFirstSubmission = CosiBoolean.make(true);
    /**
     * Mirrors the client's test mode as set in testModeChanged;
     * submissionAllowedFromThisAptVersion reads this field, not the client.
     */
    private final CosiBoolean fTestMode = CosiBoolean.make(false);
    /**
     * Starts false, so both submit buttons stay disabled until checkAcknowledgmentAddress has
     * checked the current address.
     */
    private final CosiBoolean fValidAddress = CosiBoolean.make(false);

    /**
     * Shown in place of the main panel whenever no document is open.
     */
    private ToolAboutBox fAboutBox;

    /**
     * Outer container returned by getJComponent; its viewport swaps between fMainPanel and
     * fAboutBox.
     */
    private final JScrollPane fScroll = new JScrollPane();
    private final JPanel fMainPanel = new JPanel();
    private final JLabel fTopLabel = new JLabel("Submit Proposal To BelsaVel");
    private final JLabel fTitleLabel = new JLabel("Proposal:", SwingConstants.RIGHT);
    private final JLabel fTitle = new JLabel();

    private final JLabel fCommentsLabel = new JLabel("Submission Comments:", SwingConstants.RIGHT);

    private final JTextArea fComments = new JTextArea(5, 50);
    private final JScrollPane fCommentScroll = new JScrollPane(fComments);

    private final JLabel fAcknowledgmentLabel = new JLabel("Acknowledgment Email Address:");

    private final JTextField fAcknowledgmentAddress = new JTextField();

    private final JLabel fLogLabel = new JLabel("Submission Log", SwingConstants.RIGHT);
    /**
     * Read-only view of SubmissionData's log, replaced wholesale on each refreshDisplay. Entries
     * added by reportError appear only after the next refresh.
     */
    private final JTextArea fLog = new JTextArea(5, 50);
    private final JScrollPane fLogScroll = new JScrollPane(fLog);

    private final JLabel fNumSubmitsLabel = new JLabel("Number of times to submit");
    private final JEditorPane fSpecialInfoLabel = TinaOptionPane.createClickableHtmlLabel("");
    /**
     * Parsed by getTimesToSubmit only in test mode; outside test mode it is hidden and its text is
     * ignored.
     */
    private final JTextField fNumSubmits = new JTextField("1");

    private final JPanel fButtonPanel = new JPanel();

    private final JButton fSubmitButton = new JButton("Submit");
    private final JButton fResubmitButton = new JButton("Resubmit");
    private final JButton fClearIdButton = new JButton("Clear ID#");
    /**
     * Created in initalize from fHowDoIResubmitAction, so it is null until initalize has run.
     */
    private JButton fHowToResubmitButton;

    /**
     * Visible when submissionAllowedFromThisAptVersion is false, that is, outside test mode
     * without the allow.submission property.
     */
    private final JLabel fSubmissionDisallowedLabel = new JLabel(
            "<html><font color=\"#FF0000\">NOTE</font>: Operational submissions are not supported with APT pre-releases.</html>");
    private final JLabel fSubmitCount = new JLabel();

    private final GridBagLayout fGrid = new GridBagLayout();
    /**
     * One constraints object is reused for every component. Each setting stays in force for later
     * components until it is changed, so the order of assignments in the constructor shapes the
     * whole layout.
     */
    private final GridBagConstraints fConstraints = new GridBagConstraints();

    private static final String ACKNOWLEDGMENT_TOOLTIP = "<html>Required Field<p>"
            + "The email address to which the submission acknowledgments will be<p>"
            + "sent. Reflects the PI or Contact CoI's address in the Phase I<p>"
            + "proposal. If no address listed, please fill one in.</html>";

    private static final String ACKNOWLEDGMENT_TOOTIP_ERROR = "Error: This does not appear to be a valid email address";

    private static final String TEST_MODE_SUBMISSION_WARNING = "<html>This will be a <b>Test Submission</b> and will be ignored by BelsaVel.<p><p>"
            + "Test Mode may be turned on or off by selecting the <i>Test Mode</i><p>item in the <i>Submission</i> menu.<p><p>"
            + "<b>Proceed with the Test Submission?</b></html>";

    private static final String TEST_MODE_RESUBMISSION_WARNING = "<html>This will be a <b>Test Resubmission</b> and will be ignored by BelsaVel.<p><p>"
            + "Test Mode may be turned on or off by selecting the <i>Test Mode</i><p>item in the <i>Submission</i> menu.<p><p>"
            + "<b>Proceed with the Test Resubmission?</b></html>";

    /**
     * Both the Submit and the Resubmit button use this action. It receives no hint of which button
     * was pressed; submitProposal works from the stored counters.
     */
    protected Action fSubmitAction = new AbstractAction() {

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            if (proceedWithSubmission()) {
                int lNumTimes = getTimesToSubmit();

                // Repeats the full chain, reloading and saving each time. With three repeats in
                // test mode it makes three submissions and pauses one second after each, about
                // three seconds of waiting in all.
                for (int i = 0; i < lNumTimes; i++) {
                    submitProposal();
                    try {
                        if (lNumTimes > 1) {
                            // The pause applies only to repeated test submissions; a single
                            // submission returns at once.
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }

    };

    /**
     * Clears the stored submission data and returns the proposal to draft. It then requests Save
     * As for the current document, and currentDocumentChanged re-reads the counters and redraws
     * the panel.
     */
    protected Action fClearIdAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent iEvent) {
            SubmittableProposal lProposal = fSubmissionClient.getSubmittableProposal();

            // When the proposal refuses a reset, the click does nothing.
            if (lProposal.isResetToDraftOk()) {
                fSubmissionClient.getSubmissionData().clear();
                lProposal.resetToDraft();
                fSubmissionClient.getTinaController().performAction(new RequestSaveAsAction(fSubmissionClient.getCurrentDocument()));
                currentDocumentChanged();
            }
        }
    };

    private static final String HOWTORESUBMITOPTION = "How Do I Resubmit?";
    /**
     * Opens a fixed help topic; the action's name supplies the button text.
     */
    protected Action fHowDoIResubmitAction = new AbstractAction(HOWTORESUBMITOPTION) {
        @Override
        public void actionPerformed(ActionEvent iEvent) {
            HelpManager.getInstance().displayTopic("Resubmit", "Submitting with APT");
        }
    };

    /**
     * Registers as listener, creates components, lays them out top to bottom, fills them from the
     * current document and finishes Cosi setup last, once every component read by the constraint
     * exists.
     */
    public SubmissionView(SubmissionClient iSubmissionClient) {
        fSubmissionClient = iSubmissionClient;
        fSubmissionClient.addSubmissionListener(this);

        // Initialize fields, buttons etc.
        initalize();

        // The viewport starts on the main panel; currentDocumentChanged at the end switches it to
        // the about box if no document is open.
        fScroll.setViewportView(fMainPanel);
        fMainPanel.setLayout(fGrid);

        // Add all the components
        fTopLabel.setFont(TinaConstants.HEADINGFONT);
        fTopLabel.setAlignmentX(0.5f);
        // REMAINDER ends the row, so the heading spans the full width. Later pairs use RELATIVE
        // for the label and REMAINDER for the field, which gives two-column rows.
        fConstraints.gridwidth = GridBagConstraints.REMAINDER;
        fConstraints.insets = new Insets(10, 10, 10, 10);
        fGrid.setConstraints(fTopLabel, fConstraints);
        fMainPanel.add(fTopLabel);

        fConstraints.gridwidth = GridBagConstraints.RELATIVE;
        fConstraints.anchor = GridBagConstraints.EAST;
        fConstraints.weightx = 0.0;
        fConstraints.weighty = 0.0;
        fGrid.setConstraints(fTitleLabel, fConstraints);
        fMainPanel.add(fTitleLabel);

        fConstraints.gridwidth = GridBagConstraints.REMAINDER;
        fConstraints.anchor = GridBagConstraints.WEST;
        fConstraints.weightx = 1.0;
        fGrid.setConstraints(fTitle, fConstraints);
        fMainPanel.add(fTitle);

        // ----- Special label
        fConstraints.gridwidth = GridBagConstraints.REMAINDER;
        fConstraints.anchor = GridBagConstraints.CENTER;
        fConstraints.fill = GridBagConstraints.NONE;
        fGrid.setConstraints(fSpecialInfoLabel, fConstraints);
        fMainPanel.add(fSpecialInfoLabel);

        fConstraints.gridwidth = GridBagConstraints.RELATIVE;
        fConstraints.anchor = GridBagConstraints.EAST;
        fConstraints.weightx = 0.0;
        fGrid.setConstraints(fCommentsLabel, fConstraints);
        fMainPanel.add(fCommentsLabel);

        fConstraints.gridwidth = GridBagConstraints.REMAINDER;
        fConstraints.anchor = GridBagConstraints.WEST;
        // BOTH with weighty 1 lets the comments box grow in both directions.
        fConstraints.fill = GridBagConstraints.BOTH;
        fConstraints.weightx = 1.0;
        fConstraints.weighty = 1.0;
        fGrid.setConstraints(fCommentScroll, fConstraints);
        fMainPanel.add(fCommentScroll);

        // Resetting fill and both weights here keeps the address row from inheriting the comments
        // area's stretching.
        fConstraints.gridwidth = GridBagConstraints.RELATIVE;
        fConstraints.anchor = GridBagConstraints.EAST;
        fConstraints.fill = GridBagConstraints.NONE;
        fConstraints.weightx = 0.0;
        fConstraints.weighty = 0.0;
        fGrid.setConstraints(fAcknowledgmentLabel, fConstraints);
        fMainPanel.add(fAcknowledgmentLabel);

        fConstraints.gridwidth = GridBagConstraints.REMAINDER;
        fConstraints.fill = GridBagConstraints.HORIZONTAL;
        fConstraints.weightx = 1.0;
        fGrid.setConstraints(fAcknowledgmentAddress, fConstraints);
        fMainPanel.add(fAcknowledgmentAddress);

        fConstraints.gridwidth = GridBagConstraints.REMAINDER;
        fConstraints.anchor = GridBagConstraints.CENTER;
        fConstraints.fill = GridBagConstraints.NONE;
        fConstraints.weightx = 0.0;
        fGrid.setConstraints(fSubmitCount, fConstraints);
        fMainPanel.add(fSubmitCount);

        fConstraints.gridwidth = GridBagConstraints.RELATIVE;
        fConstraints.anchor = GridBagConstraints.EAST;
        fGrid.setConstraints(fNumSubmitsLabel, fConstraints);
        fMainPanel.add(fNumSubmitsLabel);

        fConstraints.gridwidth = GridBagConstraints.REMAINDER;
        fConstraints.fill = GridBagConstraints.HORIZONTAL;
        fConstraints.weightx = 1.0;
        fGrid.setConstraints(fNumSubmits, fConstraints);
        fMainPanel.add(fNumSubmits);

        // gridwidth is still REMAINDER from the previous field, so the disallowed note, the button
        // panel and the help button each take a whole row.
        fConstraints.anchor = GridBagConstraints.CENTER;
        fConstraints.fill = GridBagConstraints.NONE;
        fConstraints.weightx = 0.0;
        fGrid.setConstraints(fSubmissionDisallowedLabel, fConstraints);
        fMainPanel.add(fSubmissionDisallowedLabel);

        fGrid.setConstraints(fButtonPanel, fConstraints);
        fMainPanel.add(fButtonPanel);

        fButtonPanel.add(new ConnectionLabel());
        fButtonPanel.add(fSubmitButton);
        fButtonPanel.add(fResubmitButton);
        fButtonPanel.add(fClearIdButton);

        // Connect the buttons to actions.
        fSubmitButton.addActionListener(fSubmitAction);
        // Both buttons share one action. Only their enabled state, set by the Cosi constraint,
        // separates first submission from resubmission.
        fResubmitButton.addActionListener(fSubmitAction);
        fClearIdButton.addActionListener(fClearIdAction);

        // fHowToResubmitButton is non-null here only because initalize ran earlier in the
        // constructor.
        fGrid.setConstraints(fHowToResubmitButton, fConstraints);
        fMainPanel.add(fHowToResubmitButton);

        fConstraints.gridwidth = GridBagConstraints.RELATIVE;
        fConstraints.anchor = GridBagConstraints.EAST;
        fGrid.setConstraints(fLogLabel, fConstraints);
        fMainPanel.add(fLogLabel);

        // The log area shares extra vertical space with the comments area, since both have weighty
        // 1.
        fConstraints.gridwidth = GridBagConstraints.REMAINDER;
        fConstraints.fill = GridBagConstraints.BOTH;
        fConstraints.weightx = 1.0;
        fConstraints.weighty = 1.0;
        fGrid.setConstraints(fLogScroll, fConstraints);
        fMainPanel.add(fLogScroll);

        // Hidden at start; refreshDisplay shows them only in test mode.
        fNumSubmits.setVisible(false);
        fNumSubmitsLabel.setVisible(false);

        // Fills labels and data from the current document, or shows the about box when there is
        // none.
        currentDocumentChanged();

        // Set up the CoSI dependencies
        Cosi.completeInitialization(this, SubmissionView.class);
    }

    /**
     * Creates the about box and the how-to-resubmit button and wires the listeners. The address
     * and comments fields write straight into SubmissionData, so the stored values follow the
     * user's edits.
     */
    protected void initalize() {
        fAboutBox = new ToolAboutBox(fSubmissionClient.getToolName());

        fCommentsLabel.setLabelFor(fComments);
        fCommentsLabel.setDisplayedMnemonic(KeyEvent.VK_C);

        // The log is display-only; its text always comes from SubmissionData.
        fLog.setEditable(false);
        fLog.setBackground(TinaConstants.DISABLEDCOLOR_OPAQUE);

        fAcknowledgmentLabel.setToolTipText(ACKNOWLEDGMENT_TOOLTIP);

        fAcknowledgmentAddress.setToolTipText(ACKNOWLEDGMENT_TOOLTIP);

        // Each button gets an analytics listener in the submission category in addition to its
        // action.
        AnalyticsAction.addListner(fSubmitButton, AnalyticsTracker.Category.SUBMISSION);
        fSubmitButton.setToolTipText(sSubmitToolTip);
        fSubmitButton.setMnemonic(KeyEvent.VK_S);

        AnalyticsAction.addListner(fResubmitButton, AnalyticsTracker.Category.SUBMISSION);
        fResubmitButton.setToolTipText(sResubmitToolTip);
        fResubmitButton.setMnemonic(KeyEvent.VK_R);

        AnalyticsAction.addListner(fClearIdButton, AnalyticsTracker.Category.SUBMISSION);
        fClearIdButton.setMnemonic(KeyEvent.VK_C);

        fHowToResubmitButton = new JButton(fHowDoIResubmitAction);
        AnalyticsAction.addListner(fHowToResubmitButton, AnalyticsTracker.Category.SUBMISSION);

        fSpecialInfoLabel.setVisible(false);

        // Commits the address only on a permanent focus loss. Temporary losses, such as a switch
        // to another window, are ignored, so no check runs mid-edit.
        fAcknowledgmentAddress.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent iEvent) {
                if (!iEvent.isTemporary()) {
                    String lAddress = fAcknowledgmentAddress.getText();
                    fSubmissionClient.getSubmissionData().setNotificationAddress(lAddress);
                    checkAcknowledgmentAddress();
                }
            }

        });

        // Pressing Enter commits and checks the address the same way as leaving the field.
        fAcknowledgmentAddress.addActionListener(iEvent -> {
            String lAddress = fAcknowledgmentAddress.getText();
            fSubmissionClient.getSubmissionData().setNotificationAddress(lAddress);
            checkAcknowledgmentAddress();
        });

        // Comments are copied into SubmissionData only when the area loses focus permanently, and
        // refreshDisplay later writes them back from there.
        fComments.addFocusListener(
                new FocusAdapter() {

                    @Override
                    public void focusLost(FocusEvent iEvent) {
                        if (!iEvent.isTemporary()) {
                            fSubmissionClient.getSubmissionData().setSubmissionComments(fComments.getText());
                        }
                    }

                });

        // Sets how many pixels one scroll-arrow click moves.
        fScroll.getVerticalScrollBar().setUnitIncrement(15);
        fScroll.getHorizontalScrollBar().setUnitIncrement(10);
    }

    /**
     * Returns one outside test mode. In test mode the field text is parsed: "3" gives 3, while
     * empty or non-numeric text such as "x" throws and falls back to 1. Zero or a negative number
     * parses and makes the submit loop run no times.
     */
    protected int getTimesToSubmit() {
        if (fSubmissionClient.isTestMode()) {
            try {
                return Integer.parseInt(fNumSubmits.getText());
            } catch (Exception lException) {
                return 1;
            }
        } else {
            return 1;
        }
    }

    /**
     * Asks for confirmation only when test mode is on and the preference asks for warnings;
     * otherwise it proceeds without a dialog.
     */
    protected boolean proceedWithSubmission() {
        // If in test mode and the warning preference is checked warn the user about
        // what they are about to do.
        if (fSubmissionClient.isTestMode() && AbstractTinaController.getTinaPreferences().getWarnWhenTest()) {
            // Zero is the OK choice; Cancel or closing the dialog returns another value and
            // aborts. The wording depends on whether Submit is currently enabled, so a Resubmit
            // run shows the resubmission text.
            if (0 != TinaOptionPane.showConfirmDialog(null, fSubmitButton.isEnabled() ? TEST_MODE_SUBMISSION_WARNING : TEST_MODE_RESUBMISSION_WARNING,
                    "Test Mode Submission", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Callers embed the scroll pane, not this panel, so they see the about-box swap made in
     * currentDocumentChanged.
     */
    @Override
    public JComponent getJComponent() {
        return fScroll;
    }

    /**
     * Stores the result in fValidAddress, which feeds the button constraint, and swaps both
     * tooltips and the error icon to match.
     */
    protected void checkAcknowledgmentAddress() {
        boolean lValid = isValidAcknowledgmentAddress();
        fValidAddress.set(lValid);
        fAcknowledgmentAddress.setToolTipText(lValid ? ACKNOWLEDGMENT_TOOLTIP : ACKNOWLEDGMENT_TOOTIP_ERROR);
        fAcknowledgmentLabel.setToolTipText(lValid ? ACKNOWLEDGMENT_TOOLTIP : ACKNOWLEDGMENT_TOOTIP_ERROR);
        fAcknowledgmentLabel.setIcon(lValid ? null : TinaConstants.ERRORICON);
    }

    private boolean isValidAcknowledgmentAddress() {
        String lAddress = fSubmissionClient.getSubmissionData().getNotificationAddress();
        return fSubmissionClient.isPhaseOne() || Constants.EMAILREGEXPPATTERN.matcher(lAddress).matches();
    }

    /**
     * With no document, only the about box is shown and nothing is read from SubmissionData.
     */
    @Override
    public void currentDocumentChanged() {
        if (fSubmissionClient.getCurrentDocument() == null) {
            fScroll.setViewportView(fAboutBox);
        } else {
            fScroll.setViewportView(fMainPanel);

            // Update the non-user editable data.
            populateSubmissionData();

            refreshDisplay();
        }
    }

    /**
     * Counters are re-read because populateSubmissionData asks the submission client chosen by
     * isTestMode, so the counts can differ between modes.
     */
    @Override
    public void testModeChanged() {
        // Set before the document check, so the disallowed-submission rule follows test mode even
        // with no document open.
        fTestMode.set(fSubmissionClient.isTestMode());
        if (fSubmissionClient.getCurrentDocument() != null) {
            populateSubmissionData();
            checkAcknowledgmentAddress();
            refreshDisplay();
        }
    }

    /**
     * Recomputes every visible label and button from SubmissionData and the proposal. It changes
     * neither of them, only fFirstSubmission and fValidAddress, which feed the Cosi constraint.
     */
    @Override
    public void refreshDisplay() {
        SubmissionData lSubmissionData = fSubmissionClient.getSubmissionData();

        // Decide whether the button displays should say 'submit' or 'resubmit'.
        boolean lIsFirst = lSubmissionData.getSuccessCounter() == 0;
        // A proposal with no successful submission counts as a first submission, even when failed
        // attempts have raised the submission counter.
        fFirstSubmission.set(lIsFirst);

        SubmittableProposal lProposal = fSubmissionClient.getSubmittableProposal();

        ProposalPhase lProposalPhase = lProposal.getSubmissionPhase();
        // ID "1234" becomes "ID#1234". A null or empty ID gives an empty string, so the
        // description below then starts with a space.
        String lProposalId = Optional.ofNullable(lProposal)
                .map(SubmittableProposal::getProposalID)
                .filter(id -> !id.isEmpty())
                .map(id -> "ID#" + id)
                .orElse("");

        boolean lIsPhaseOne = fSubmissionClient.isPhaseOne();
        boolean lShowSubmissionResetToDraft = lProposal.showSubmissionResetToDraft();
        String lSubmitOption = lIsFirst ? SUBMITOPTION : RESUBMITOPTION;
        // In single-stream mode the description ends with the word Proposal, otherwise with the
        // phase's string form; a single-stream ID 1234 gives "ID#1234 Proposal".
        String lProposalDescription = lProposalId + " " + (fSubmissionClient.isSingleStream() ? "Proposal" : lProposalPhase);

        // Show Resubmit option for all phase I proposals and
        // for phase II proposals when we won't use the single stream interface.
        boolean lShowBothButtons = (!(fSubmissionClient.isSingleStream()) || !(fSubmissionClient.isPhaseTwo()));

        String lDisabledSubmissionToolMsg = lProposal.getStatesPreventingSubmission();

        // Reset all the fields from the submission data.
        fComments.setText(lSubmissionData.getSubmissionComments());
        fLog.setText(lSubmissionData.getSubmissionLog());

        fTopLabel.setText("<html>" + lSubmitOption + " " + lProposalPhase + " Proposal To BelsaVel" + (fSubmissionClient.isTestMode() ? " (<font color=\"#FF0000\">Test Mode</font>)" : "") + "</html>");
        fTitle.setText(fSubmissionClient.getCurrentDocument().toString());

        if (lDisabledSubmissionToolMsg != null) {
            fSpecialInfoLabel.setText("<html><body width=350px>%s<body></html>".formatted(lDisabledSubmissionToolMsg));
            fSpecialInfoLabel.setVisible(true);
        } else if (!lIsPhaseOne) {
            fSpecialInfoLabel.setText(PHASE2_SUBMIT_MSG_FORMAT.formatted(lSubmitOption));
            fSpecialInfoLabel.setVisible(true);
        } else {
            fSpecialInfoLabel.setVisible(false);
        }
        fAcknowledgmentLabel.setVisible(!lIsPhaseOne);
        fAcknowledgmentAddress.setText(lSubmissionData.getNotificationAddress());
        fAcknowledgmentAddress.setVisible(!lIsPhaseOne);

        fSubmitCount.setText(lIsFirst ? "This " + lProposalPhase + " proposal has not been submitted."
                : "<html><font color=\"#FF0000\">NOTE</font>: This " + lProposalPhase + " proposal has been previously submitted. The next submission will be a resubmission.</html>");
        fNumSubmitsLabel.setVisible(fSubmissionClient.isTestMode());
        fNumSubmits.setVisible(fSubmissionClient.isTestMode());

        fSubmissionDisallowedLabel.setVisible(!(submissionAllowedFromThisAptVersion()));

        fSubmitButton.setText(fSubmissionClient.isTestMode() ? "<html><font color=\"#FF0000\">Test</font> Submit " + lProposalDescription + "</html>"
                : "Submit " + lProposalDescription);
        // Submit shows on a first submission and Resubmit after a success. Both show whenever the
        // client is not both single-stream and Phase II, so a single-stream Phase II proposal
        // after a success shows only Resubmit. The Cosi constraint decides which is enabled.
        fSubmitButton.setVisible(SUBMITOPTION.equals(lSubmitOption) || lShowBothButtons);

        fResubmitButton.setText(fSubmissionClient.isTestMode() ? "<html><font color=\"#FF0000\">Test</font> Resubmit " + lProposalDescription + "</html>"
                : "Resubmit " + lProposalDescription);
        fResubmitButton.setVisible(RESUBMITOPTION.equals(lSubmitOption) || lShowBothButtons);

        fClearIdButton.setVisible(lIsPhaseOne && lShowSubmissionResetToDraft);
        fClearIdButton.setEnabled(lIsPhaseOne && !lIsFirst);
        fClearIdButton.setText(lProposal.getResetToDraftLabel());
        fClearIdButton.setToolTipText(lProposal.getResetToDraftToolTip());

        fHowToResubmitButton.setVisible(lIsPhaseOne);

        // Runs last, so the address check uses the value just loaded and updates the constraint
        // input.
        checkAcknowledgmentAddress();
    }

    /**
     * Each stage stops silently when a check fails, except that a failed save is reported once
     * below. Progress moves through 10 (save), 20 (checks), 30 (ID, inside assignProposalID) and
     * 50 (send), and is closed at 100 in every case.
     */
    public void submitProposal() {
        try {
            // Proceeds only when reloading the latest document answers Continue; any other answer
            // skips everything but the final refresh.
            if ("Continue".equals(fSubmissionClient.getTinaController().loadLatestVersionOfDocument(true))) {
                ProgressMonitor.setProgress("Submitting", 10.0, "Saving to disk");
                SubmittableProposal lProposal = fSubmissionClient.getSubmittableProposal();
                // Prepared before the save so its changes are written to disk with the document.
                lProposal.prepareForSubmission();

                // Now save the proposal so that the data is saved in the proposal.
                boolean lSaveSucceeded = fSubmissionClient.getTinaController().saveDocument();
                if (lSaveSucceeded) {
                    // A missing cycle, a blocking error or a disallowed version stops here.
                    // lSaveSucceeded stays true, so no save error is added.
                    if (canSubmit()) {
                        ProgressMonitor.setProgress("Submitting", 20.0, "Checking proposal");
                        // Re-reads counters and diagnostics after the save, so the checks below
                        // see current errors.
                        populateSubmissionData();

                        if (checkSubmissionComments() && justifyProblems()) {
                            // Will try to assign an id if none present
                            boolean lHasId = hasProposalID();
                            SubmissionData submissionData = fSubmissionClient.getSubmissionData();

                            // Files are requested for the next attempt number, one past the stored
                            // counter: after three earlier attempts they are built for attempt 4.
                            List<SubmittableFile> lFiles =  lProposal.getFilesToSubmit(lProposal.getProposalID(), submissionData.getSubmissionCounter() + 1);

                            // Without an ID or a file list nothing is sent and no message is added
                            // here.
                            if ((lHasId) && (lFiles != null)) {
                                // The new log block and usage profile are saved before sending, so
                                // they are on disk even if the upload fails.
                                submissionData.newSubmissionLogBlock();
                                submissionData.addUsageProfileElement();

                                // Save again
                                lSaveSucceeded = fSubmissionClient.getTinaController().saveDocument();

                                if (lSaveSucceeded) {
                                    // Send files to the submission server
                                    ProgressMonitor.setProgress("Submitting", 50.0, "Sending proposal");
                                    APTSubmissionServer.SubmissionReceipt lReceipt = doSubmission(lFiles);
                                    if (lReceipt != null) {
                                        // Success updates the counters, logs the receipt and saves
                                        // a third time. The acknowledgment sentences are added
                                        // after logging, so only the receipt line enters the log.
                                        submissionData.submissionWasSuccessful();
                                        // Log final success
                                        String lSuccess = (lProposal + " successfully " + (fSubmissionClient.isTestMode() ? "transmitted" : "submitted.") + "\nReceipt: " + lReceipt);
                                        submissionData.appendSubmissionLogEntry(lSuccess);
                                        fSubmissionClient.getTinaController().saveDocument();

                                        if (fSubmissionClient.isTestMode()) {
                                            lSuccess += "\n\nAs this was a test submission you will not receive an acknowledgment.";
                                        } else {
                                            lSuccess += "\n\nYou will receive an email acknowledgment soon.";
                                        }

                                        // Offer to save a pdf copy of the submitted proposal, if it's legal
                                        // to do so
                                        boolean lPdfExportLegal = lProposal.isPdfExportLegal();
                                        String lPdfQuery = "\n\nSave a pdf copy of the submitted proposal?";
                                        String lDiagMsg = lPdfExportLegal ? lSuccess + lPdfQuery : lSuccess;
                                        // When PDF export is allowed the dialog asks yes or no,
                                        // and only Yes runs the exporter. Otherwise it is a plain
                                        // confirmation whose answer is ignored.
                                        int lOptionType = lPdfExportLegal ? JOptionPane.YES_NO_OPTION : JOptionPane.OK_CANCEL_OPTION;

                                        int lChoice = TinaOptionPane.showConfirmDialog(this, lDiagMsg, "Success", lOptionType);
                                        if (lPdfExportLegal && lChoice == JOptionPane.YES_OPTION) {
                                            String lExporterTag = lProposal.getPdfExportTypeForSubmission();
                                            fSubmissionClient.getCurrentDocument().executeExporter(lExporterTag);
                                        }
                                    } else {
                                        // A null receipt is logged and shown as a failure, worded
                                        // as transmission in test mode and submission otherwise.
                                        String lMessage = (lProposal + " failed " + (fSubmissionClient.isTestMode() ? "transmission" : "submission.") + "\n");
                                        reportError(lMessage);
                                    }
                                }
                            }
                        }
                    }
                }
                // Covers both the first and the second save; every other early stop leaves this
                // flag true.
                if (!lSaveSucceeded) {
                    reportError("Your proposal could not be saved.\nSubmission aborted.");
                }
            }
        } catch (SubmissionException ex) {
            // SubmissionException messages reach the user as they are. Any other exception,
            // including a missing file thrown by doSubmission, gets localError's generic text.
            reportError(ex.getMessage());
        } catch (Exception lException) {
            localError(lException);
        } finally {
            ProgressMonitor.setProgress("Submitting", 100.0);
        }
        // Runs after every attempt, successful or not, so counters, log and buttons show the
        // outcome.
        refreshDisplay();
    }

    /**
     * Checks short-circuit from left to right: a cycle failure stops before blocking errors are
     * looked at, so at most one of their messages appears.
     */
    private boolean canSubmit() {
        return isSubmissionCycleOK() && !hasErrorsPreventingSubmission() && submissionAllowedFromThisAptVersion();
    }

    /**
     * Allow submission only in test mode or when the allow.submission system property is set.
     * 
     * @return true iff submission is allowed from this version of APT.
     */
    private boolean submissionAllowedFromThisAptVersion() {
        // Test mode alone allows submission; outside it the system property must be true.
        return fTestMode.get() || Boolean.getBoolean(ALLOW_SUBMISSION_PROPERTY);
    }

    private boolean isSubmissionCycleOK() {
        String lCycle = fSubmissionClient.getSubmittableProposal().getProposalCycle();
        String lPrevCycle = fSubmissionClient.getSubmissionData().getSubmissionCycle();
        if (lCycle == null) {
            TinaOptionPane.showMessageDialog(
                    this,
                    "You must specify a cycle in order to submit a proposal",
                    "Cannot Submit Proposal",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (fSubmissionClient.isPhaseOne()
                && fSubmissionClient.getSubmissionData().getSubmissionCounter() > 0
                && (lPrevCycle == null || !lCycle.equals(lPrevCycle))) {
            // Changing Phase I cycle clears all submission data.
            fSubmissionClient.getSubmissionData().clear();
            fSubmissionClient.getSubmittableProposal().resetToDraft();
        }
        return true;
    }

    /**
     * Keeps a diagnostic unless its key equals one of the proposal's allowed keys. Order is
     * preserved, an empty input gives an empty list, and the allowed keys are fetched again for
     * each diagnostic.
     */
    private Collection<Diagnostic> filterAllowedDiagnostics(Collection<Diagnostic> iDiagnosticsToFilter) {
        List<Diagnostic> lResult = new ArrayList<Diagnostic>();
        for (Diagnostic lDiag : iDiagnosticsToFilter) {
            boolean lSkip = false;
            for (Object lKey : fSubmissionClient.getSubmittableProposal().allowedDiagnosticsForSubmission()) {
                if (lKey.equals(lDiag.getDiagnosable().getDiagnosticKey(lDiag))) {
                    lSkip = true;
                    break;
                }
            }
            if (!lSkip) {
                lResult.add(lDiag);
            }
        }
        return lResult;
    }

    protected void populateSubmissionData() {
        String lProposalID = fSubmissionClient.getSubmittableProposal().getProposalID();
        SubmissionData submissionData = fSubmissionClient.getSubmissionData();

        // Assumes there haven't been any submissions just done.
        int[] lDefaults = new int[]{submissionData.getSubmissionCounter(), submissionData.getSuccessCounter()};

        // Index 0 is the submission counter and index 1 the success counter, in the defaults and
        // in the answer alike. The local values serve as defaults and are used directly when the
        // answer is null.
        int[] lCounters = fSubmissionClient.getSubmittableProposal().getSubmissionClient(fSubmissionClient.isTestMode()).getSubmissionCounters(lProposalID,
                lDefaults);
        if (lCounters == null) {
            lCounters = lDefaults;
            MessageLogger.getInstance().writeError(this, "Error obtaining submission counters from the submission server");
        }
        submissionData.setSubmissionMode(SystemProperties.isBelsaVelMode() ? "BelsaVel" : "");
        submissionData.setSubmissionCounter(lCounters[0]);
        submissionData.setSuccessCounter(lCounters[1]);
        submissionData.setAptVersion(fSubmissionClient.getTinaController().getApplicationVersion());

        // Only diagnostics of danger-indicating severity from the document and its children count,
        // minus those the proposal allows, and their texts are joined one per line.
        fErrors = filterAllowedDiagnostics(DiagnosticViews.toCollectionRetainingSeverities(fSubmissionClient.getCurrentDocument().getDiagnosticsIncludingChildren(), Diagnostic.DANGER_INDICATING_SEVERITIES));
        submissionData.setHasErrors(!fErrors.isEmpty());
        submissionData.setErrorText(concatenateErrors(fErrors));

        // The cycle recorded here is what isSubmissionCycleOK compares against on the next
        // attempt.
        submissionData.setSubmissionCycle(fSubmissionClient.getSubmittableProposal().getProposalCycle());
    }

    /**
     * Each text is followed by a newline, the last one included; no diagnostics gives an empty
     * string.
     */
    private String concatenateErrors(Collection<Diagnostic> iErrors) {
        StringBuilder lResult = new StringBuilder();
        for (Diagnostic lDiag : iErrors) {
            lResult.append(lDiag.getText()).append("\n");
        }
        return lResult.toString();
    }

    /**
     * Returns false only when the user cancels the dialog with option 1. The dialog appears for
     * errors, tool status issues or restricted use, or whenever isPhaseOneJWST holds.
     */
    protected boolean justifyProblems() {
        Set<Statusable.StatusIssue> lToolsStatusIssues = fSubmissionClient.isToolsUpToDate();
        boolean lIsInRestrictedMode = fSubmissionClient.allowsRestrictedUsed();

        SubmissionData lSubmissionData = fSubmissionClient.getSubmissionData();

        // Always display the dialog for phase I JWST proposals
        if (lSubmissionData.hasErrors() || !lToolsStatusIssues.isEmpty() || lIsInRestrictedMode || isPhaseOneJWST()) {

            SubmittableProposal lProposal = fSubmissionClient.getSubmittableProposal();

            SubmissionDiagnosticJustificationDialog s = new SubmissionDiagnosticJustificationDialog(
                    lProposal.getSubmissionPhase(),
                    fErrors,
                    lToolsStatusIssues,
                    true,
                    lIsInRestrictedMode,
                    /* iProposalCycle = */ lProposal.getProposalCycle(),
                    fSubmissionClient);
            // Earlier answers are loaded into the dialog, so a resubmission starts from them.
            s.setJustificationText(lSubmissionData.getDiagnosticJustification());
            s.setDDSpecialRequirementValue(lSubmissionData.getDDProposalButtonValue());
            s.setJWSTJointProposalsProgram(lSubmissionData.getJWSTJointProposalsProgramButtonValue());
            s.setVisible(true);
            if (s.getOption() == 1) {
                return false;
            }

            lSubmissionData.setDiagnosticJustification(s.getJustificationText());

            // persist user's selections for JWST joint proposals program button and radio-button (DD special req)
            if (isPhaseOneJWST()) {
                lSubmissionData.setJWSTJointProposalsProgramButtonValue(s.getJWSTJointProposalsProgram());
                // The DD value is stored only for proposals whose type is exactly DD.
                if (lProposal.getProposalType().equals("DD")) {
                    lSubmissionData.setDDProposalButtonValue(s.getDDSpecialRequirementValue());
                }
            }

        } else {
            // No justification is needed, so earlier answers are cleared rather than sent again.
            lSubmissionData.setDiagnosticJustification("");

            // clear previous JWST joint proposals program selection
            if (isPhaseOneJWST()) {
                lSubmissionData.setJWSTJointProposalsProgramButtonValue("");
                lSubmissionData.setDDProposalButtonValue("");
            }

        }
        return true;
    }

    public boolean isPhaseOneJWST() {

        // Without system info in the submission data, treat the proposal as a phase I JWST proposal
        if (this.fSubmissionClient.getSubmissionData().getIncludeSysInfo() == null) {
            return true;
        }

        return fSubmissionClient.getSubmittableProposal().getMissionType().equals("JWST") && fSubmissionClient.isPhaseOne();
    }

    /**
     * Opens the dialog only when SubmissionData says the comments need updating. Option 1 cancels
     * the submission; otherwise the edited text replaces the stored comments.
     */
    protected boolean checkSubmissionComments() {
        if (fSubmissionClient.getSubmissionData().submissionCommentsNeedUpdate()) {
            SubmissionCommentsDialog s = new SubmissionCommentsDialog(null, "Submission Comments");
            s.setSubmissionComments(fSubmissionClient.getSubmissionData().getSubmissionComments());
            s.setVisible(true);
            if (s.getOption() == 1) {
                return false;
            }
            fSubmissionClient.getSubmissionData().setSubmissionComments(s.getSubmissionComments());
        }
        return true;
    }

    /**
     * Any non-null message from the proposal blocks submission and is written to the error logger;
     * null means nothing blocks it.
     */
    private boolean hasErrorsPreventingSubmission() {
        String lErrors = fSubmissionClient.getSubmittableProposal().getErrorsPreventingSubmission();
        if (lErrors != null) {
            MessageLogger.getInstance().writeError(this, lErrors, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unapproved phases with no assigned ID request one first. The result rests on the proposal's
     * own ID: null, empty or whitespace-only text counts as missing, also when the request failed.
     */
    private boolean hasProposalID() {

        ProposalPhase lPhase = fSubmissionClient.getSubmittableProposal().getSubmissionPhase();

        if (!lPhase.isApproved()) {
            if (fSubmissionClient.getSubmissionData().getAssignedID() == null) {
                // Get the next ID available from the submission server.
                assignProposalID();
            }
        }

        String lId = fSubmissionClient.getSubmittableProposal().getProposalID();
        return !Strings.isNullOrEmpty(lId) && !lId.isBlank();
    }

    /**
     * Asks the ID client for the current mode, passing the PI's unique ID and the local host
     * address, or the text Unknown if the host cannot be resolved. A returned ID is logged, stored
     * as assigned and set on the proposal; null is reported as a server error.
     */
    private void assignProposalID() {
        // Get the next ID available from the PI ID manager

        // Get IP Address. Send "Unknown" if there is a problem.
        ProgressMonitor.setProgress("Submitting", 30.0, "Obtain ID");
        String lIPAddress = "Unknown";
        try {
            lIPAddress = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException lException) {
        }
        String lUniqueId = fSubmissionClient.getSubmittableProposal().getPiUniqueID();
        String lID = fSubmissionClient.getSubmittableProposal().getIDClient(fSubmissionClient.isTestMode()).getNextProposalID(lUniqueId, lIPAddress);

        if (lID != null) {
            fSubmissionClient.getSubmissionData().appendSubmissionLogEntry("Assigned ID: " + lID);
            fSubmissionClient.getSubmissionData().setAssignedID(lID);
            fSubmissionClient.getSubmittableProposal().setPhase1ID(lID);
        } else {
            serverError(new Exception("Failed to retrieve ID from submission server"));
        }
    }

    /**
     * Reads each file fully into memory and pairs its bytes with its destination name at the same
     * index, then sends both arrays with the proposal ID in one call. A null entry or a missing
     * file throws before anything is sent. The status text is cleared in finally, whether sending
     * succeeds or throws.
     */
    protected APTSubmissionServer.SubmissionReceipt doSubmission(List<SubmittableFile> iFiles) throws Exception {
        APTSubmissionServer.SubmissionReceipt lReceipt;
        try {
            fSubmissionClient.getTinaController().setStatusText("Submitting " + fSubmissionClient.getSubmittableProposal() + " to BelsaVel.");

            // Gather the files to send into a data array
            byte[][] lFileContents = new byte[iFiles.size()][];
            String[] lFilenames = new String[iFiles.size()];

            for (int i = 0; i < iFiles.size(); i++) {

                SubmittableFile lSubmittableFile = iFiles.get(i);
                File lFile = null;

                if (lSubmittableFile != null) {
                    lFile = lSubmittableFile.getFile();
                }

                if ((lFile == null) || (!lFile.exists())) {
                    throw new Exception("Submission file " + lFile + " not found.");
                }

                // Read the file into a byte array
                try (FileInputStream lStream = new FileInputStream(lFile);
                        BufferedInputStream lInput = new BufferedInputStream(lStream)) {
                    byte[] lBuffer = new byte[(int) lFile.length()];
                    lInput.read(lBuffer, 0, lBuffer.length);
                    lFileContents[i] = lBuffer;
                }
                lFilenames[i] = lSubmittableFile.getDestinationName();
            }

            // Send the data to the submission server
            lReceipt = fSubmissionClient.getSubmittableProposal().getSubmissionClient(fSubmissionClient.isTestMode())
                    .submitAndVerifyFiles(fSubmissionClient.getSubmittableProposal().getProposalID(), lFilenames, lFileContents);
        } finally {
            fSubmissionClient.getTinaController().setStatusText(null);
        }
        return lReceipt;
    }

    /**
     * Prints the stack trace and passes fixed text for internal failures to reportError.
     */
    protected void localError(Exception ex) {
        ex.printStackTrace();

        reportError("Submission failed due to an internal error during the submission process.\n"
                + "If this error persists please contact the help desk at " + APT_HELP_ADDRESS + ".");
    }

    /**
     * Prints the stack trace and passes fixed text for failures in talking to the server to
     * reportError.
     */
    protected void serverError(Exception ex) {
        ex.printStackTrace();
        reportError("Submission failed due to error communicating with the submission server.\n"
                + "Please retry in a few minutes. If this error persists please contact\n"
                + "the help desk at " + APT_HELP_ADDRESS + ".");
    }

    /**
     * Appends the text to the submission log and writes it to the error logger; the log area shows
     * it after the next refreshDisplay.
     */
    protected void reportError(String iError) {
        fSubmissionClient.getSubmissionData().appendSubmissionLogEntry(iError);
        MessageLogger.getInstance().writeError(this, iError, true);
    }

    /**
     * Requires online status, an allowed version, no blocking proposal state and a valid address;
     * fFirstSubmission then picks the button. Online, in test mode, with a valid address and a
     * success count of 0, only Submit is enabled.
     */
    @CosiConstraint(priority = 40)
    private void constrainSubmitButtonState() {
        SubmittableProposal lProposal = fSubmissionClient.getSubmittableProposal();
        // A null proposal counts as having no blocking state.
        boolean lDisableForProposalStates = lProposal != null && lProposal.getStatesPreventingSubmission() != null;
        boolean canSubmit = ConnectionManager.isOnLine() && submissionAllowedFromThisAptVersion() && !lDisableForProposalStates && fValidAddress.get();
        fSubmitButton.setEnabled(canSubmit && fFirstSubmission.get());
        fResubmitButton.setEnabled(canSubmit && !fFirstSubmission.get());
    }

}
