/*
 * Shows a document-modal dialog that lists the problems blocking a proposal submission and
 * requires a typed justification before Submit can be pressed. The constructor builds the button
 * row first, then a scrollable list of problem rows, then a text area seeded with a grey
 * placeholder. Each problem row has a Details link that opens its full HTML text in a child
 * dialog. A document listener on the text area re-runs checkIfTextAreaHasData on every edit, so
 * Submit is enabled only while the text is non-empty and differs from the placeholder. Either
 * button hides the dialog and records SUBMIT_OPTION or CANCEL_OPTION, which the caller reads
 * through getOption, along with getJustificationText.
 */
package edu.belsavel.apt;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.controller.Statusable.StatusIssue;
import edu.belsavel.tina.model.TinaDocument.ProposalPhase;
import edu.belsavel.tina.tools.DiagnosticSummary;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.view.TinaDialog;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Serves as the ActionListener for both buttons; actionPerformed tells them apart by event source.
 */
public class SubmissionDiagnosticJustificationDialog extends TinaDialog implements ActionListener {

   // The return options of this dialog
   public static final int SUBMIT_OPTION = 0;
   public static final int CANCEL_OPTION = 1;

   public static final float ERROR_FONT_SIZE = 18; // Pt.
   public static final int SPACING_BETWEEN_PROBLEMS = 6; // Pixels

   /**
    * Holds the result reported by getOption; the constructor sets it to CANCEL_OPTION, so it reads
    * as cancel unless Submit is pressed.
    */
   private int fOption;

   private JPanel fMainPanel;
   protected JTextArea fDiagnosticJustification;

   private JButton fSubmitButton;
   private JButton fCancelButton;

   private static final String ALLOW_RESTRICTED_USED_TEXT = "<b><em>Allow Restricted</em></b> has been selected in the Proposal Information Area. If instructed " +
                                                            "by your PC to select this mode, then state that in the white space provided.  If you were not " +
                                                            "instructed to select this mode, then you must deselect the mode and reprocess your proposal.";
   private static final String OUTSIDE_SUBMISSION_WINDOW =

           "<h3>The selected proposal is being submitted at a time outside the defined submission window for its cycle.</h3>" +
                   "<p>";


   /**
    * Placeholder shown in the justification area; the focus listener and checkIfTextAreaHasData
    * both compare against this exact string, so the text area counts as empty while it holds it.
    */
   private static final String JUSTIFICATIONTEXT = "<type explanation here>";

   public SubmissionDiagnosticJustificationDialog(ProposalPhase phase,
                                                  Collection<Diagnostic> diagnostics,
                                                  Iterable<StatusIssue> statusIssueList,
                                                  boolean submissionWindowIsOpen,
                                                  boolean fTrialSubmission,
                                                  String fSelectedCycle) {


      // Document modality makes the caller's setVisible(true) block until actionPerformed hides
      // the dialog, so getOption can be read right after showing it.
      setModalityType(ModalityType.DOCUMENT_MODAL);
      fMainPanel = new JPanel(new BorderLayout());
      // The button panel is built before the text area so fSubmitButton already exists when the
      // text area's document listener first fires.
      fMainPanel.add(createButtonPanel(),"South");

      Box box = Box.createVerticalBox();
      box.setBorder(new EmptyBorder(10, 10, 10, 10));
      JScrollPane erroJScrollPane = createErrorMessageComponent(phase, diagnostics, statusIssueList, submissionWindowIsOpen, fTrialSubmission,fSelectedCycle);
      box.add(erroJScrollPane);

      fDiagnosticJustification = createExplainationTextBox();
      JScrollPane explanationJScrollPane = new JScrollPane(fDiagnosticJustification);

      box.add(explanationJScrollPane);

      fMainPanel.add(box,BorderLayout.CENTER);

      // Default result, which stays in place if the dialog is hidden without the Submit button
      // being pressed.
      fOption = CANCEL_OPTION;
      
      this.pack();

      getContentPane().add(fMainPanel);
      this.pack();

      // Take focus from the submit button.
      erroJScrollPane.grabFocus();
   }

   /**
    * Builds the justification area; the listener is attached before setText, so the placeholder
    * insert already runs checkIfTextAreaHasData.
    */
   public JTextArea createExplainationTextBox(){
      JTextArea lDiagnosticJustification = new JTextArea();
      lDiagnosticJustification.getDocument().addDocumentListener(new SubmissionButtonUpdater());
      lDiagnosticJustification.setRows(6);
      // At this point fDiagnosticJustification is still null (it is assigned only after this
      // method returns), so the listener's check returns early and Submit stays disabled.
      lDiagnosticJustification.setText(JUSTIFICATIONTEXT);
      lDiagnosticJustification.setForeground(Color.gray);
      
      FocusListener lFocusListener = new FocusListener(){

         @Override
         public void focusLost(FocusEvent event) {
            
         }

         @Override
         public void focusGained(FocusEvent event) {
           // Clears the text only if it still equals the placeholder; the resulting remove event
           // re-runs the check, which leaves Submit disabled until the user types something.
           if(lDiagnosticJustification.getText().equals(JUSTIFICATIONTEXT)){
              lDiagnosticJustification.setText("");
              lDiagnosticJustification.setForeground(Color.black);
           }
         }
      };
      
      lDiagnosticJustification.addFocusListener(lFocusListener);
      return lDiagnosticJustification;
   }


   public JScrollPane createErrorMessageComponent(ProposalPhase phase, Collection<Diagnostic> diagnostics,
                                                  Iterable<StatusIssue> statusIssueList,
                                                  boolean submissionWindowIsOpen,
                                                  boolean fTrialSubmission,
                                                  String fSelectedCycle){

      Box errorMessageBox = Box.createVerticalBox();
      errorMessageBox.setOpaque(true);
      errorMessageBox.setBackground(new JLabel().getBackground());

      // Rows are stacked in a fixed order: heading, restricted-mode row, one row per status issue,
      // diagnostics row, closed-window row, then the closing prompt.
      errorMessageBox.add(createLeftJustifiedJLabel("The following problems must be explained or resolved before submission:", ERROR_FONT_SIZE));
      errorMessageBox.add(Box.createVerticalStrut(4));

      if(fTrialSubmission){
         errorMessageBox.add(createErrorComponent("Proposal is in restricted mode",ALLOW_RESTRICTED_USED_TEXT));
      }
   
      // Adds one row per status issue from its short and long explanation fields; an empty
      // iterable adds no rows.
      for(StatusIssue lStatusIssue:statusIssueList){
         errorMessageBox.add(createErrorComponent(lStatusIssue.fShortExplaination,lStatusIssue.fLongExplaination));
      }
      
      // All diagnostics are collapsed into a single row whose details hold the combined HTML
      // report.
      if(diagnostics.isEmpty()==false){
         errorMessageBox.add(createErrorComponent("Your Proposal has errors and/or warnings",getDiagnosticExplanationHtml(diagnostics, phase)));
      }
      // The row title embeds fSelectedCycle as given, so a null cycle is shown as the text "null".
      if(submissionWindowIsOpen==false){
         // Outside Submission Window
         errorMessageBox.add(createErrorComponent("The submission window for Cycle "+fSelectedCycle+" has closed", OUTSIDE_SUBMISSION_WINDOW));
      }

      errorMessageBox.add(Box.createVerticalStrut(4));
      errorMessageBox.add(createLeftJustifiedJLabel("Click cancel and correct the problems, or explain them here:",null));

      JScrollPane explanationJScrollPane = new JScrollPane(errorMessageBox);
      explanationJScrollPane.setBorder(BorderFactory.createEmptyBorder());
      // With no horizontal scrolling, the rows are laid out to the viewport width and the pane
      // scrolls only vertically.
      explanationJScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      return explanationJScrollPane;
   }


   private static String getDiagnosticExplanationHtml(Collection<Diagnostic> diagnostics, ProposalPhase phase) {

      // Only PHASE1MODE gets the text that points to the bug list; every other phase gets the
      // Program Coordinator text.
      boolean lPhase1Proposal = phase == ProposalPhase.PHASE1MODE;

      StringBuilder lWarningText = new StringBuilder();

      if(lPhase1Proposal) {
         lWarningText.append("There are remaining errors and/or warnings for your proposal (which are summarized below). These " +
                             "should be resolved before submission. If you cannot resolve the problems, or you believe they " +
                             "are incorrect, please refer to the APT Bug List (available under the Help menu) for known " +
                             "problems. If you do not see your problem on the list, contact help@helpdesk.example. <br><br> " +
                             "If you do indeed have a false error, include comments about these problems in the white space " +
                             "provided (referencing the bug list or the person who confirmed that it was okay to proceed with " +
                             "submission) then submit your proposal.");

      } else {
         lWarningText.append("There are remaining errors and/or warnings for your proposal (which are summarized below). These " +
                             "should be resolved before submission. If you cannot resolve the problems, or you believe they are " +
                             "incorrect, contact your Program Coordinator (PC).<br><br> After review by your PC, s/he may ask " +
                             "you to submit with the error/warnings. In this case, include comments about these problems and " +
                             "why they cannot be resolved in the white space provided, then submit your proposal.<br>");
      }

      // Both branches end with the same header and rule, followed by the HTML diagnostic summary.
      lWarningText.append("<br>" + "<b>Diagnotics currently on your proposal</b>" + "<br>" + "<hr>");
      lWarningText.append(DiagnosticSummary.getTextReportSummary(DiagnosticSummary.ReportFormat.HTML,  diagnostics, null, false, false));

      return lWarningText.toString();

   }

   public JComponent createLeftJustifiedJLabel(String text, Float fontPointSize){
      Box titleBox = Box.createHorizontalBox();
      JLabel titleLabel = new JLabel(text);
      titleBox.add(titleLabel);
      titleBox.add(Box.createHorizontalGlue());
      // A null size keeps the label's default font; a value derives a font of that point size.
      if(fontPointSize!=null) {
         // Maker title bigger
         titleLabel.setFont(titleLabel.getFont().deriveFont(fontPointSize));
      }
      return titleBox;
   }

   public JComponent createErrorComponent(final String shortExplanation, final String longExplanation){
      final Box errorBox = Box.createHorizontalBox();
      JButton detailsButton = createErrorDetailsPopupButton(shortExplanation,longExplanation);
      errorBox.add(Box.createHorizontalStrut(20));
      // Prefixes the short explanation with a bullet character and shows it at ERROR_FONT_SIZE.
      JLabel labelErrorMessage = new JLabel("" + "\u2022" + " " + shortExplanation);
      labelErrorMessage.setFont(labelErrorMessage.getFont().deriveFont(ERROR_FONT_SIZE));
      errorBox.add(labelErrorMessage);
      errorBox.add(Box.createHorizontalStrut(5));
      errorBox.add(detailsButton);
      errorBox.add(Box.createHorizontalGlue());
      errorBox.setOpaque(true);
      errorBox.setBackground(labelErrorMessage.getBackground());
      // An empty bottom border supplies the gap between consecutive problem rows.
      errorBox.setBorder(BorderFactory.createEmptyBorder(0, 0, SPACING_BETWEEN_PROBLEMS, 0));
      return errorBox;
   }

   public JButton createErrorDetailsPopupButton(final String shortMessage,final String longMessage){

      // All Diagnostic on them selves are already certain to have html in them.
      // It is just some of the other errors are not formatted at the way they were passed to this dialog.
      final JEditorPane lDiagnosticMessage = new JEditorPane("text/html",longMessage){
         // Reports a fixed 400 by 300 viewport so the scroll pane in the Details dialog packs to
         // that size.
         public Dimension getPreferredScrollableViewportSize() {
            return new Dimension(400, 300);
         }
      };

      lDiagnosticMessage.setEditable(false);
      lDiagnosticMessage.setDisabledTextColor(Color.BLACK);
      // Moves the caret to the start so the details open scrolled to the top rather than to the
      // end of the inserted HTML.
      lDiagnosticMessage.setCaretPosition(0);
      final int MESSAGEBORDERWIDTH = 12;
      lDiagnosticMessage.setBorder(BorderFactory.createEmptyBorder(MESSAGEBORDERWIDTH,MESSAGEBORDERWIDTH,MESSAGEBORDERWIDTH,6));

      // The button is passed through AnalyticsAction.addAnalytics with the SUBMISSION category,
      // and the button it returns is the one that is styled and returned.
      final JButton lErrorMessageButton = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Details...") {
         public void actionPerformed(ActionEvent e) {
            // Each click builds a new TinaDialog owned by this dialog. The same editor pane is
            // wrapped in a fresh scroll pane each time, so it always shows the same content.
            TinaDialog errorDetailDialog = new TinaDialog(SubmissionDiagnosticJustificationDialog.this,shortMessage);
            JScrollPane diagnosticJScrollPane = new JScrollPane(lDiagnosticMessage);
            diagnosticJScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            diagnosticJScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            errorDetailDialog.add(diagnosticJScrollPane);
            errorDetailDialog.setSize(new Dimension(400,300));
            errorDetailDialog.pack();
            errorDetailDialog.setVisible(true);
         }
      }),AnalyticsTracker.Category.SUBMISSION);

      // Addjust UI
      Font labelFont = lErrorMessageButton.getFont();
      // Styles the button as a link: smaller font, hand cursor, blue text and a one-pixel blue
      // bottom border standing in for an underline.
      lErrorMessageButton.setFont(labelFont.deriveFont(13f));
      lErrorMessageButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      lErrorMessageButton.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.BLUE));
      lErrorMessageButton.setForeground(Color.BLUE);

      return lErrorMessageButton;
   }


   public Box createButtonPanel(){
      Box buttonPanel = Box.createHorizontalBox();

      // Add the buttons.
      fSubmitButton = AnalyticsAction.addAnalytics(new JButton("Submit"), AnalyticsTracker.Category.SUBMISSION);
      // Starts disabled; only checkIfTextAreaHasData enables it, once a real justification is
      // present.
      fSubmitButton.setEnabled(false);
      fSubmitButton.addActionListener(this);
      fCancelButton = AnalyticsAction.addAnalytics(new JButton("Cancel"), AnalyticsTracker.Category.SUBMISSION);
      fCancelButton.addActionListener(this);
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(fCancelButton);
      buttonPanel.add(fSubmitButton);

      return buttonPanel;
   }

   public void actionPerformed(ActionEvent e) {
      //They clicked something, so hide the dialog.
      setVisible(false);
      // Any source other than the cancel button, which here can only be the submit button, is
      // treated as submit; the dialog is then hidden but not disposed.
      if (e.getSource() == fCancelButton) {
         fOption = CANCEL_OPTION;
         dispose();
      } else {
         //They clicked submit
         fOption = SUBMIT_OPTION;
      }
   }

   public int getOption() {
      return fOption;
   }

   public void setJustificationText(String text) {
      // An empty string restores the placeholder, while any other text is shown in black as a real
      // justification.
      if("".equals(text)){
         fDiagnosticJustification.setText(JUSTIFICATIONTEXT);
      } else {
         fDiagnosticJustification.setText(text);
         fDiagnosticJustification.setForeground(Color.black);
      }
      // Re-checks explicitly so the Submit state matches the new text right away.
      checkIfTextAreaHasData();
   }
   

   public String getJustificationText() {
      return fDiagnosticJustification.getText();
   }

   protected void checkIfTextAreaHasData(){

      // The check can run during construction before both fields are assigned, for example from
      // the placeholder insert in createExplainationTextBox; those calls return early.
      if((fDiagnosticJustification==null)||(fSubmitButton==null)) return;   // These are not initialized yet

      // Example: "" disables Submit, the placeholder text disables it, and "PC approved" enables
      // it.
      if(fDiagnosticJustification.getText().length()>0  && JUSTIFICATIONTEXT.equals(fDiagnosticJustification.getText())==false){

            fSubmitButton.setEnabled(true);
      } else {
            fSubmitButton.setEnabled(false);
      }
   }

   public static void main(String args[]) {
      System.out.println("Running SubmissionDialog Main Method");


      Object[] options;
      options = null;
   }


   /**
    * Every kind of document change re-evaluates the Submit button, so inserts, deletions and
    * attribute changes all keep it in step with the text.
    */
   private final class SubmissionButtonUpdater implements DocumentListener {

      public void removeUpdate(DocumentEvent DocumentEvent) {
         checkIfTextAreaHasData();
      }

      public void insertUpdate(DocumentEvent DocumentEvent) {
         checkIfTextAreaHasData();
      }

      public void changedUpdate(DocumentEvent DocumentEvent) {
         checkIfTextAreaHasData();
      }
   }
}
