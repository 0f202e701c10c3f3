package edu.belsavel.apt;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.tools.DiagnosticSummary;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.view.TinaDialog;
import edu.belsavel.utilities.diagnostics.Diagnostic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class is used in SubmissionClient for informing users about the
 * errors/warnings on their proposal and asking them to type in a justification.
 * 
 */
public class SubmissionDiagnosticJustificationDialog extends TinaDialog implements ActionListener 
{
    // Constants
    /*
     * The option id of "Submit".
     */
    public static final int SUBMIT_OPTION = 0;

    /*
     * The option id of "Cancel".
     */
    public static final int CANCEL_OPTION = 1;

    /*
     * The font size of error explanation.
     */
    public static final float ERROR_FONT_SIZE = 18.0F;

    /*
     * Determines how much space will be used vertically between problem descriptions.
     */
    public static final int SPACING_BETWEEN_PROBLEMS = 6;

    /*
     * User's choice on the dialog.  Set to CANCEL_OPTION by default.
     */
    private int fOption;

    /*
     * The main panel, containing the button panel
     * and the center panel containing the other
     * components.
     */
    private JPanel fMainPanel;

    /*
     * This is a text area for typing diagnostic
     * justification.
     */
    protected JTextArea fDiagnosticJustification;

    /*
     * The "submit" button.
     */
    private JButton fSubmitButton;

    /*
     * The "cancel" button.
     */
    private JButton fCancelButton;

    /*
     * A reference to the submission client parent.
     */
    private final SubmissionClient fSubmissionClient;

    /*
     * CheckBox for special Requirements for DD Proposals.
     */
    private JCheckBox fDDSpecialRequirements;
    
    /*
     * Radio buttons for JWST Joint Proposals Program
     */
    private JRadioButton fJWSTJointProposalsProgramYes;
    private JRadioButton fJWSTJointProposalsProgramNo;
    private JRadioButton fCollectSystemInformationYes;
    private JRadioButton fCollectSystemInformationNo;

    private static final String DD_SPECIAL_REQUIREMENTS_MESSAGE = "Justification of scheduling requirements are required for JWST DD proposals. " +
            "In the Special Requirements section of the PDF attachment, have you: justified your scheduling requirements, " +
            "discussed the effect on available observing windows, and clearly stated what those observing windows are?";
    /**
     * HTML fragment, rendered as text/html by the Details popup.
     */
    private static final String ALLOW_RESTRICTED_USED_TEXT = "<b><em>Allow Restricted</em></b> has been selected in the Proposal Information Area. "
                     + "If instructed by your PC to select this mode, then state that in the white space provided.  If you were not instructed to select this mode, " 
                     + "then you must deselect the mode and reprocess your proposal.";
    private static final String OUTSIDE_SUBMISSION_WINDOW = "<h3>The selected proposal is being submitted at a time outside the defined submission window for its cycle.</h3><p>";
    /**
     * Placeholder shown in the justification area. Text equal to it counts as empty for the submit
     * check, and setJustificationText writes the same literal, so the two must stay identical.
     */
    private static final String JUSTIFICATIONTEXT = "<type explanation here>";

    /* Privacy Agreement message */
    private final String DATA_COLLECTION_QUESTION = "For planning purposes, BelsaVel is collecting information\n" + //
            "about user platforms. This information will help us\n" + //
            "determine which systems to support for our software products.\n" + //
            "Listed below is the information we would like to obtain about\n" + //
            "your system:\n\n" + //
            "Architecture: " + System.getProperty("os.arch") +//
            ", OS: " + System.getProperty("os.name") + //
            ", Version: " + System.getProperty("os.version")+ "\n" + //
            "Java Version: " + System.getProperty("java.version") + //
            ", Allocated Memory: " + (Runtime.getRuntime().maxMemory()/1048576L) + " MB.\n" + //
            "Screen Sizes: " + SubmissionData.getScreenSizes() + "\n\n" + //
            "Do you agree to allow us to collect this data?";

    /**
     * Create a submission diagnostic justification dialog for the given
     * proposal phase, diagnostics and submission state.
     * 
     * @param iPhase
     * @param iHasErrors
     * @param iToolStatusIssues
     * @param iSubmitTimeOK
     * @param iAllowRestrictedUsed
     * @param iCycle
     * @param lSubmissionClient
     */
    public SubmissionDiagnosticJustificationDialog(ProposalPhase iPhase,
                                          Collection<Diagnostic> iHasErrors,
                                          Iterable<Statusable.StatusIssue> iToolStatusIssues,
                                          boolean iSubmitTimeOK,
                                          boolean iAllowRestrictedUsed,
                                          String iCycle,
                                          SubmissionClient lSubmissionClient)
    {
        // Assigned first: the section builders and isJustificationRequired below all read the
        // submission client.
        fSubmissionClient = lSubmissionClient;
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);

        fMainPanel = new JPanel(new BorderLayout());
        // The button panel is built before the question sections because their listeners call
        // checkIfTextAreaHasData, which does nothing while fSubmitButton is still null.
        fMainPanel.add(createButtonPanel(), BorderLayout.SOUTH);
        Box lBox = Box.createVerticalBox();
        lBox.setBorder(new EmptyBorder(10, 10, 10, 10));
        JScrollPane lDiagnosticManagerScrollPane = createErrorMessageComponent(iPhase,
                                                     iHasErrors,
                                                     iToolStatusIssues,
                                                     iSubmitTimeOK,
                                                     iAllowRestrictedUsed,
                                                     iCycle);
        lBox.add(lDiagnosticManagerScrollPane);
        // Without a required justification no text area is made, so fDiagnosticJustification stays
        // null, the submit check skips it and getJustificationText returns "".
        if (isJustificationRequired())
        {
            fDiagnosticJustification = createExplainationTextBox();
            JScrollPane ldjScrollPane = new JScrollPane(fDiagnosticJustification);
            lBox.add(ldjScrollPane);
        }

        fMainPanel.add(lBox, BorderLayout.CENTER);
        // communicate to the config handler the user's choice.
        fOption = CANCEL_OPTION;

        // set the dialog settings.
        pack();
        this.getContentPane().add(fMainPanel);
        // The second pack sizes the dialog to the main panel just added.
        pack();
        // Focus goes to the diagnostics pane; if the justification area got focus first, its focus
        // listener would clear the placeholder at once.
        lDiagnosticManagerScrollPane.grabFocus();
    }


    public JTextArea createExplainationTextBox()
    {
        final JTextArea lDiagnosticJustification = new JTextArea();

        // Add a listener that keeps the submit button disabled until a justification is typed
        if (this.isJustificationRequired())
        {
            // The listener is attached before the placeholder is set, so setting the placeholder
            // already runs the submit check, which keeps Submit disabled because the text equals
            // JUSTIFICATIONTEXT.
            lDiagnosticJustification.getDocument().addDocumentListener(new SubmissionButtonUpdater());
            lDiagnosticJustification.setRows(6);

            lDiagnosticJustification.setText(JUSTIFICATIONTEXT);
            lDiagnosticJustification.setForeground(Color.gray);
            lDiagnosticJustification.addFocusListener(new FocusListener()
            {
               
                // Leaving the area empty does not bring the placeholder back; the empty text still
                // keeps Submit disabled.
                @Override
                public void focusLost(FocusEvent iFocus)
                {
                
                }
               
                @Override
                public void focusGained(FocusEvent iFocus)
                {
                    // Only the untouched placeholder is cleared, so text typed earlier survives
                    // when focus returns.
                    if (lDiagnosticJustification.getText().equals(JUSTIFICATIONTEXT))
                    {
                        lDiagnosticJustification.setText("");
                        lDiagnosticJustification.setForeground(Color.black);
                    }
                }
            });
        }
        
        return lDiagnosticJustification;
    }
    /**
     * A method used for creating an explanation of Diagnostic for asking to justify them.
     * 
     * @param iPhase
     * @param iErrors
     * @param iToolStatusIssues
     * @param iSubmitTimeOK
     * @param iIsInRestrictedMode
     * @param iCycle
     * @return
     */
    public JScrollPane createErrorMessageComponent(ProposalPhase iPhase,
                                                  Collection<Diagnostic> iErrors,
                                                  Iterable<Statusable.StatusIssue> iToolStatusIssues,
                                                  boolean iSubmitTimeOK,
                                                  boolean iIsInRestrictedMode,
                                                  String iCycle)
    {
        
        // Sections stack in this order: system-information question, DD notice, joint-program
        // question, problem list. Each section that does not apply is an empty box.
        Box lAllComponents = Box.createVerticalBox();
        lAllComponents.setOpaque(true);
        // The opaque box takes a default label's background, so the scrolled area matches the
        // labels around it.
        lAllComponents.setBackground(new JLabel().getBackground());
        
        // Collect system information for planning purposes
        lAllComponents.add(CollectSystemInformation());
        
        // Message about the special requirement of DD proposals
        lAllComponents.add(DDProposalMessage());
        // Does this proposal utilize the JWST Joint Proposals Program
        lAllComponents.add(JWSTJointProposalsProgramMessage());
        
        // Add the errors and warnings
        lAllComponents.add(errorExplanationBox (iErrors, iSubmitTimeOK, iIsInRestrictedMode, iCycle));
        
        // wrap everything in a scroll pane
        JScrollPane lDiagnosticManagerScrollPane = new JScrollPane(lAllComponents);
        lDiagnosticManagerScrollPane.setBorder(BorderFactory.createEmptyBorder());
        // Rows wider than the viewport are clipped rather than scrolled sideways.
        lDiagnosticManagerScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
       
        return lDiagnosticManagerScrollPane;
    }
    
    
    private Component errorExplanationBox (Collection<Diagnostic> iErrors,
                                           boolean iSubmitTimeOK,
                                           boolean iIsInRestrictedMode,
                                           String iCycle) {
        
        Box lAllComponents = Box.createVerticalBox();
        // The returned set holds the outstanding tool issues; an empty set means none, and each
        // entry gets its own bullet.
        Set<Statusable.StatusIssue> lToolsStatusIssues = fSubmissionClient.isToolsUpToDate();
        
        // The whole list depends on isJustificationRequired, not on iErrors or iSubmitTimeOK; when
        // it is false an empty box is returned.
        if (isJustificationRequired())
        {
                // Heading
                lAllComponents.add(createLeftJustifiedJLabel(
                                                   "Problems to explain or resolve before submission:", 
                                                   ERROR_FONT_SIZE,
                                                   "",
                                                   false));
                lAllComponents.add(Box.createVerticalStrut(4));
                
                if (iIsInRestrictedMode)
                {
                    lAllComponents.add(createLeftJustifiedJLabel(
                                        "Proposal is in restricted mode",
                                        ERROR_FONT_SIZE,
                                        ALLOW_RESTRICTED_USED_TEXT,
                                        true));
                }

                // Adding all tools not up to date
                for (Statusable.StatusIssue lStatusIssue : lToolsStatusIssues)
                {
                   lAllComponents.add(createLeftJustifiedJLabel(
                                    lStatusIssue.shortExplanation(),
                                    ERROR_FONT_SIZE,
                                    lStatusIssue.longExplanation(),
                                    true));
                }

                // adding the diagnostic top part of the message.
                if (!iErrors.isEmpty())
                {
                    int lErrorCount = iErrors.size();
                    // For example, three diagnostics give "Your proposal has 3 errors and/or
                    // warnings."
                    String lMsg = "Your proposal has " + lErrorCount + " errors and/or warnings.";
                    lAllComponents.add(createLeftJustifiedJLabel(lMsg, 
                            ERROR_FONT_SIZE,
                            getDiagnosticExplanationHtml(iErrors, fSubmissionClient.getSubmittableProposal().getSubmissionPhase()),
                            true));
                }

                // Construct the message about having the submission time ok.
                if (!iSubmitTimeOK)
                {
                    // iCycle is concatenated as given, so a null cycle prints as "null".
                    lAllComponents.add(createLeftJustifiedJLabel(
                              "The submission window for Cycle " + iCycle + " has closed", 
                               ERROR_FONT_SIZE,
                               OUTSIDE_SUBMISSION_WINDOW,
                               true));
                }

                // Instruction for what to do
                lAllComponents.add(Box.createVerticalStrut(4));
                // A null font size keeps the label's default font, and an empty detail string adds
                // no Details button.
                lAllComponents.add(createLeftJustifiedJLabel(
                                   "Click cancel and correct the problems, or explain them here:",
                                   null,
                                   "",
                                   false));
        }
        return lAllComponents;
    }
    
    /**
     * Creating the component of back information on users
     * @return
     */
    private Component CollectSystemInformation () {
        Box lAllComponents = Box.createVerticalBox();

        // Asked only while the stored choice is null; otherwise both buttons stay null and the
        // submit check ignores them.
        if (fSubmissionClient.getSubmissionData().getIncludeSysInfo() == null)
        {
            Box lHorizontalBox = Box.createHorizontalBox();
            lAllComponents.add(createLeftJustifiedJLabel(
                        "May BelsaVel collect information about your computer platform?", 
                        ERROR_FONT_SIZE, 
                        DATA_COLLECTION_QUESTION,
                        false));
            
            fCollectSystemInformationNo = new JRadioButton("No");
            fCollectSystemInformationYes = new JRadioButton("Yes");
            fCollectSystemInformationYes.setFont(new Font(
                fCollectSystemInformationYes.getFont().getName(), Font.PLAIN, 16));
            fCollectSystemInformationNo.setFont(new Font(
                fCollectSystemInformationNo.getFont().getName(), Font.PLAIN, 16));


            // Yes and No are not in a ButtonGroup; each listener clears the other button to keep
            // them exclusive. The answer is written to the submission data at once, so it stays
            // set even if the dialog is later cancelled.
            fCollectSystemInformationNo.addActionListener(e -> {
                        fSubmissionClient.getSubmissionData().setIncludeSysInfo(false);
                        fCollectSystemInformationYes.setSelected(false);
                        checkIfTextAreaHasData();
                    }
            );



            fCollectSystemInformationYes.addActionListener(e -> {
                        fSubmissionClient.getSubmissionData().setIncludeSysInfo(true);
                        fCollectSystemInformationNo.setSelected(false);
                        checkIfTextAreaHasData();
            });

            

            lHorizontalBox.add(Box.createHorizontalStrut(40));
            lHorizontalBox.add(fCollectSystemInformationYes);
            lHorizontalBox.add(fCollectSystemInformationNo);
            lHorizontalBox.add(Box.createHorizontalGlue());
            lAllComponents.add(lHorizontalBox);
        }
        return lAllComponents;
    }
    

    /**
     * Creating a component with message about JWST Joint Proposals Program
     * available time from other observatories 
     * @return
     */
    private Component JWSTJointProposalsProgramMessage ()
    {
        Box lAllComponents = Box.createVerticalBox();

        // Built only for phase-one JWST proposals; otherwise both buttons stay null and the submit
        // check ignores them.
        if (fSubmissionClient.isPhaseOne() && fSubmissionClient.getSubmittableProposal().getMissionType().equals("JWST"))
        {
            Box lVerticalBox = Box.createVerticalBox();
            lAllComponents.add(createLeftJustifiedJLabel(
                    "Does your proposal include:", 
                    ERROR_FONT_SIZE, 
                    "",
                    false));
            lAllComponents.add(Box.createVerticalStrut(4));
            
            lAllComponents.add(createLeftJustifiedJLabel(
                    "A custom time allocation?", 
                    ERROR_FONT_SIZE, 
                    "",
                    true));
            
            lAllComponents.add(createLeftJustifiedJLabel(
                    "Time in future cycles?", 
                    ERROR_FONT_SIZE, 
                    "",
                    true));
            
            lAllComponents.add(createLeftJustifiedJLabel(
                    "Partner observatory time via the JWST Joint Proposals Program?", 
                    ERROR_FONT_SIZE, 
                    "",
                    true));
            
            fJWSTJointProposalsProgramYes = new JRadioButton("Yes and I have filled out the corresponding fields on the APT Proposal Information form.");
            fJWSTJointProposalsProgramNo = new JRadioButton("No my proposal does not have any of those requests.");      
            // The two buttons are kept exclusive by clearing the other one in each listener, as no
            // ButtonGroup is used.
            fJWSTJointProposalsProgramNo.addActionListener(e -> {
                checkIfTextAreaHasData();
                fJWSTJointProposalsProgramYes.setSelected(false);
            });
                    
            fJWSTJointProposalsProgramYes.addActionListener(e -> {
                checkIfTextAreaHasData();
                fJWSTJointProposalsProgramNo.setSelected(false);
            });
            
            
            fJWSTJointProposalsProgramYes.setFont(new Font(
                fJWSTJointProposalsProgramYes.getFont().getName(), Font.PLAIN, 16));
            fJWSTJointProposalsProgramNo.setFont(new Font(
                fJWSTJointProposalsProgramNo.getFont().getName(), Font.PLAIN, 16));     
            
            lVerticalBox.add(Box.createHorizontalStrut(40));
            lVerticalBox.add(fJWSTJointProposalsProgramYes);
            lVerticalBox.add(fJWSTJointProposalsProgramNo);
            lVerticalBox.add(Box.createHorizontalGlue());
            lAllComponents.add(lVerticalBox);
            // The two blank labels add vertical space below the buttons, each with the standard
            // row border.
            lAllComponents.add(createLeftJustifiedJLabel(
                    " ", 
                    ERROR_FONT_SIZE, 
                    "",
                    false));
            lAllComponents.add(createLeftJustifiedJLabel(
                    " ", 
                    ERROR_FONT_SIZE, 
                    "",
                    false));
        }
        return lAllComponents;
    }
    
    /**
     * Returns the component for notice on special requirements
     * for DD proposals. 
     * 
     * @return
     */
    private Component DDProposalMessage()
    {
        Box lAllComponents = Box.createVerticalBox();

        // Built only for phase-one JWST DD proposals; otherwise the checkbox stays null and counts
        // as answered.
        if (isDDTProposal())
        {
            String lErrorMessage = "This is a JWST DD Proposal. Have you justified your scheduling requirements in your PDF attachment?";
            lAllComponents.add(createLeftJustifiedJLabel(lErrorMessage, ERROR_FONT_SIZE, DD_SPECIAL_REQUIREMENTS_MESSAGE, false));
            String lButton = "Yes";
            Box lHorizontalBox = Box.createHorizontalBox();
            fDDSpecialRequirements = new JCheckBox(lButton);
            // Every check or uncheck re-runs the submit check, so Submit stays disabled until the
            // box is checked.
            fDDSpecialRequirements.addItemListener(e -> checkIfTextAreaHasData());
            fDDSpecialRequirements.setFont(new Font(
                fDDSpecialRequirements.getFont().getName(), Font.PLAIN, 16));
            lHorizontalBox.add(Box.createHorizontalStrut(40));
            lHorizontalBox.add(fDDSpecialRequirements);
            lHorizontalBox.add(Box.createHorizontalGlue());
            lAllComponents.add(lHorizontalBox);
        }
        return lAllComponents;
    }

    /**
     * Determine if the current proposal is a DDT one
     *
     * @return
     */
    private boolean isDDTProposal()
    {
        // "DD".equals tolerates a null proposal type, but the mission type must be non-null.
        String lProposalType = this.fSubmissionClient.getSubmittableProposal().getProposalType();
        return this.fSubmissionClient.isPhaseOne() && this.fSubmissionClient.getSubmittableProposal().getMissionType().equals("JWST")
                && "DD".equals(lProposalType);
    }


    /**
     * Returns a string that contains the diagnostics reports and summary in html
     * format. This is presented in the swing dialog that asks the submitter to
     * resolve these issues or provide justification for them.
     * 
     * @param iErrors
     * @param iPhase
     * @return
     */
    private static String getDiagnosticExplanationHtml(Collection<Diagnostic> iErrors, ProposalPhase iPhase)
    {
        // An approved phase gets the Program Coordinator wording; any other phase gets the
        // help-desk wording.
        boolean lIsPhase1 = ! iPhase.isApproved();
        StringBuilder lDiagExplaination = new StringBuilder();
        if (lIsPhase1)
        {
            lDiagExplaination
                .append("There are remaining errors and/or warnings for your proposal (which are " + "summarized below). These should be resolved before submission. If you "
                    + "cannot resolve the problems, or you believe they are incorrect, please "
                    + "refer to the APT Bug List (available under the Help menu) for known "
                    + "problems. If you do not see your problem on the list, contact support@helpdesk.example. " + "<br><br> If you do indeed have a false error, include comments about these "
                    + "problems in the white space provided (referencing the bug list or the person "
                    + "who confirmed that it was okay to proceed with submission) then submit your proposal.");
        }
        else
        {
            lDiagExplaination.append("There are remaining errors and/or warnings for your proposal (which are " + "summarized below). These should be resolved before submission. If you "
                + "cannot resolve the problems, or you believe they are incorrect, contact your Program " + "Coordinator (PC).<br><br> After review by your PC, s/he may ask you to submit " + "with the error/warnings. In this case, include comments about these "
                + "problems and why they cannot be resolved in the white space provided, then submit " + "your proposal.<br>");
        }

        lDiagExplaination.append("<br><b>" + "Diagnotics currently on your proposal" + "</b><br><hr>");
        lDiagExplaination.append(DiagnosticSummary.getTextReportSummary(DiagnosticSummary.ReportFormat.HTML, iErrors, null, false, false));
        return lDiagExplaination.toString();
    }

 
    /**
     * Creates a horizontal Box holding a left justified label
     * 
     * @param iShortMessage
     * @param iFontSize
     * @param lDetailMessage
     * @param IsBulletsNeeded
     * @return A Box containing a left justified JLabel and optionally a details button
     */
    public JComponent createLeftJustifiedJLabel(String iShortMessage,
                                                Float iFontSize,
                                                String lDetailMessage,
                                                boolean IsBulletsNeeded)
    {
        Box lJustificationBox = Box.createHorizontalBox();
        // Bullet rows are prefixed with " • "; the glue added below keeps the row left aligned.
        JLabel lHeadingLabel = new JLabel((IsBulletsNeeded ? " \u2022 " : "") + iShortMessage);
        lJustificationBox.add(lHeadingLabel);
        if (iFontSize != null)
        {
            lHeadingLabel.setFont(lHeadingLabel.getFont().deriveFont(iFontSize));
        }
        // lDetailMessage must not be null; an empty string means no Details button.
        if (!lDetailMessage.isEmpty())
        {
            JButton lDetailsButton = createErrorDetailsPopupButton(iShortMessage, lDetailMessage);
            lJustificationBox.add(lDetailsButton);
        }

        lJustificationBox.add(Box.createHorizontalGlue());

        lJustificationBox.setOpaque(true);
        // The bottom border supplies the SPACING_BETWEEN_PROBLEMS gap under every row.
        lJustificationBox.setBorder(BorderFactory.createEmptyBorder(0, 0, SPACING_BETWEEN_PROBLEMS, 0));
        return lJustificationBox;

    }

    /**
     * Create a details button which when clicked pops up a dialog containing the message
     * @param iShortMessage  The title of the popup dialog
     * @param lMessage       The details being displayed in the dialog
     * @return
     */
    public JButton createErrorDetailsPopupButton(final String iShortMessage, String lMessage)
    {
        // The message is rendered as HTML, so the detail strings may carry markup.
        final JEditorPane lDiagnosticMessage = new JEditorPane("text/html", lMessage)
        {
            @Override
            public Dimension getPreferredScrollableViewportSize()
            {
                // Fixing the viewport size makes the popup 400 by 300 however long the HTML is.
                return new Dimension(400, 300);
            }
        };

        lDiagnosticMessage.setEditable(false);
        lDiagnosticMessage.setDisabledTextColor(Color.BLACK);
        // The scroll pane opens at the top of the message rather than scrolled to the caret.
        lDiagnosticMessage.setCaretPosition(0);
        int messageMargin = 12;
        lDiagnosticMessage.setBorder(BorderFactory.createEmptyBorder(messageMargin, messageMargin, messageMargin, 6));
        // Action for displaying the error dialog
        Action lDetailsAction = new AbstractAction("Details...")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                final TinaDialog lDialog = new TinaDialog(SubmissionDiagnosticJustificationDialog.this, iShortMessage);
                // Each click builds a new dialog around the same editor pane; a Swing component
                // has only one parent, so it moves out of any earlier dialog's scroll pane.
                JScrollPane lPane = new JScrollPane(lDiagnosticMessage);
                lPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                lPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                lDialog.add(lPane);
                lDialog.setSize(new Dimension(400, 300));
                // pack recomputes the size from preferred sizes, so the result follows the 400 by
                // 300 viewport above rather than setSize.
                lDialog.pack();
                lDialog.setVisible(true);
            }
        };
        // Create and add the action to the popup button
        JButton lDetailsButton = AnalyticsAction.addAnalytics(new JButton(lDetailsAction), AnalyticsTracker.Category.SUBMISSION);
        lDetailsButton.setFont(lDetailsButton.getFont().deriveFont((float) 13));
        lDetailsButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        lDetailsButton.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.BLUE));
        lDetailsButton.setForeground(Color.BLUE);
        return lDetailsButton;

    }

   

    /**
     * Returns true if errors, outdated tools or restricted mode require a justification.
     * 
     * @return
     */
    private boolean isJustificationRequired()
    {

        // Re-evaluated on every call; the text area and the problem list each call it, so both
        // depend on the client giving the same answers each time.
        Set<Statusable.StatusIssue> lToolsStatusIssues = fSubmissionClient.isToolsUpToDate();

        return fSubmissionClient.getSubmissionData().hasErrors() || !lToolsStatusIssues.isEmpty() || fSubmissionClient.allowsRestrictedUsed();
    }
    
    /**
     * Create the panel with buttons. The structure of the panel looks like
     * this:
     * 
     * <pre>
     * |glue |cancel button submit button|
     * </pre>
     * 
     * @return
     */
    public Box createButtonPanel()
    {
        Box lBox = Box.createHorizontalBox();
        fSubmitButton = AnalyticsAction.addAnalytics(new JButton("Submit"), AnalyticsTracker.Category.SUBMISSION);
        // Submit starts disabled; only checkIfTextAreaHasData enables it.
        fSubmitButton.setEnabled(false);
        fSubmitButton.addActionListener(this);

        fCancelButton = AnalyticsAction.addAnalytics(new JButton("Cancel"), AnalyticsTracker.Category.SUBMISSION);
        fCancelButton.addActionListener(this);

        lBox.add(Box.createHorizontalGlue());
        lBox.add(fCancelButton);
        lBox.add(fSubmitButton);
        return lBox;
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent iEvt)
    {
        // Hiding first ends the modal wait of the code that showed the dialog. Any source other
        // than the cancel button is taken as Submit, which only hides the dialog and does not
        // dispose it.
        setVisible(false);
        if (iEvt.getSource() == fCancelButton)
        {
            fOption = CANCEL_OPTION;
            dispose();
            return;
        }
        fOption = SUBMIT_OPTION;
    }

    /**
     * Get the user's choice SUBMIT_OPTION or CANCEL_OPTION.
     * 
     * @return an int, either SUBMIT_OPTION or CANCEL_OPTION, according to the
     *         user's choice.
     */
    public int getOption()
    {
        return fOption;
    }

    /**
     * Insert the prepared answer to the text area
     */
    public void setJustificationText(String iText)
    {
        if (fDiagnosticJustification != null)
        {
            // An empty string puts the placeholder back, which keeps Submit disabled; this literal
            // matches JUSTIFICATIONTEXT. Nothing happens when no text area exists.
            if ("".equals(iText))
            {
                fDiagnosticJustification.setText("<type explanation here>");
            }
            else
            {
                fDiagnosticJustification.setText(iText);
                fDiagnosticJustification.setForeground(Color.black);
            }
            checkIfTextAreaHasData();
        }

    }

    /**
     * Select the JCheckBox for the DD Special Requirements when a value has been given
     * @param iText
     */
    public void setDDSpecialRequirementValue(String iText)
    {
        // Any non-empty value checks the box; the text itself is not inspected. Nothing happens
        // when the checkbox was never created.
        if (!iText.isEmpty())
        { 
            if (fDDSpecialRequirements != null)
            {
                fDDSpecialRequirements.setSelected(true);
                checkIfTextAreaHasData();
            }
        }
    }
    
    /**
     * Choose the Radio Button for JWST Joint Proposals Program (if it has been set in the Proposal Information)
     */
    public void setJWSTJointProposalsProgram(String iText)
    {    
        if (!iText.isEmpty())
        {
            // Only the exact string "Yes" selects Yes; any other non-empty value selects No. Both
            // buttons must exist, which holds only for phase-one JWST proposals.
            if (iText.equals("Yes"))
            {
                fJWSTJointProposalsProgramYes.setSelected(true);
            }
            else
            {
                fJWSTJointProposalsProgramNo.setSelected(true);
            }    

            checkIfTextAreaHasData();
        }
    }

    /**
     * Return the text entered in the justification area.
     * 
     * @return the string that the user typed.
     */
    public String getJustificationText()
    {
        return (fDiagnosticJustification == null) ? "" : fDiagnosticJustification.getText();
    }

    /**
     * Return the string with true or false value
     */
    public String getDDSpecialRequirementValue()
    {
        // fDDSpecialRequirements is null unless the DD notice was built, so this requires a
        // phase-one JWST DD proposal.
        return String.valueOf(fDDSpecialRequirements.isSelected());
    }
    
    
    /**
     * Get the answer as to whether a proposal is a JWST Joint Proposals Program
     *
     * @return One of 
     * ""    : Nothing selected
     * Yes   : Yes and I have filled out the corresponding fields on the APT Proposal Information form.
     * No    : No my proposal does not have any of those requests.
     */
    public String getJWSTJointProposalsProgram()
    {
        // Both buttons exist only for phase-one JWST proposals. Returns "" when neither is
        // selected.
        if (!fJWSTJointProposalsProgramYes.isSelected() && !fJWSTJointProposalsProgramNo.isSelected())
            return "";
        else
            return fJWSTJointProposalsProgramYes.isSelected() ? "Yes" : "No";
    }

    /**
     * Enable or disable the submission button
     */
    protected void checkIfTextAreaHasData()
    {
        // Guards calls made before the button panel exists.
        if (fSubmitButton == null) { return; }
        fSubmitButton.setEnabled(shouldEnableSubmissionButton());
    }

    private boolean shouldEnableSubmissionButton()
    {
        // Submit needs every question that was built to be answered; a null component means the
        // question was not shown and counts as answered. For example, a JWST phase-one DD proposal
        // with errors needs non-placeholder text, the DD box checked and one joint-program button
        // selected, plus one system-information button if that question is shown.
        return (((fDiagnosticJustification == null) || (!"".equals(fDiagnosticJustification.getText()) && !JUSTIFICATIONTEXT.equals(fDiagnosticJustification.getText()))) && //
                ((fDDSpecialRequirements == null) || fDDSpecialRequirements.isSelected()) && //
                ((fJWSTJointProposalsProgramYes == null) || ((fJWSTJointProposalsProgramNo == null) || (fJWSTJointProposalsProgramYes.isSelected() || fJWSTJointProposalsProgramNo.isSelected()))) && //
                ((fCollectSystemInformationYes == null) || ((fCollectSystemInformationNo == null) || (fCollectSystemInformationYes.isSelected() || fCollectSystemInformationNo.isSelected()))));
    }

    /**
     * A listener for changes in the dialog's text area.
     */
    private final class SubmissionButtonUpdater implements DocumentListener
    {
        /**
         * Typing, deleting and attribute changes all re-run the submit check.
         */
        @Override
        public void removeUpdate(DocumentEvent e)
        {
            checkIfTextAreaHasData();
        }

        @Override
        public void insertUpdate(DocumentEvent e)
        {
            checkIfTextAreaHasData();
        }

        @Override
        public void changedUpdate(DocumentEvent e)
        {
            checkIfTextAreaHasData();
        }
    }

    public static void main(String[] args)
    {
        System.out.println("Running SubmissionDialog Main Method");
    }
}
