/*
 * Shows a document-modal dialog whose instructions ask the user to update, annotate or clear
 * unchanged submission comments before submitting. setSubmissionComments loads the text and
 * disables Submit, and any caret change in the text area or a Clear press re-enables it. Once the
 * dialog closes, the caller reads getOption and getSubmissionComments.
 */
package edu.belsavel.apt;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.view.TinaDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class SubmissionCommentsDialog extends TinaDialog implements ActionListener, CaretListener {

    /**
     * Values reported by getOption.
     */
    public static final int SUBMIT_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    public static final int CLEAR_OPTION = 2;

    /**
     * Starts at 0, the value of SUBMIT_OPTION, until Submit or Cancel sets it.
     */
    private int fOption;

    private JTextArea fSubmissionComments;

    private JButton fSubmitButton;
    private JButton fCancelButton;
    private JButton fClearButton;

    public SubmissionCommentsDialog(Window iContainer, String iTitle) {
        super(iContainer, iTitle);

        // DOCUMENT_MODAL blocks input to the owner's window hierarchy while the dialog is shown.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);

        fSubmissionComments = new JTextArea(6, 40);
        // Any caret move, including a click that does not edit the text, counts as a change and
        // enables Submit.
        fSubmissionComments.addCaretListener(this);
        
        Box lInstructions = Box.createVerticalBox();
        lInstructions.setBorder(new EmptyBorder(10, 10, 10, 10));
        lInstructions.add(new JLabel("Your Submission Comments (quoted below) are unchanged since your"));
        lInstructions.add(new JLabel("previous submission. Please do one of the following:"));
        lInstructions.add(new JLabel("<html><ul><li>Update the comments so that they apply to this submission.<li>Add a note to the comments saying that they still apply (with today's date).<li>Clear the comments.</ul></html>"));
        lInstructions.add(new JLabel("Then click 'Submit' below."));

        Box lComments = Box.createVerticalBox();
        lComments.setBorder(new EmptyBorder(10, 10, 10, 10));
        lComments.add(new JScrollPane(fSubmissionComments));

        JPanel lMainPanel = new JPanel(new BorderLayout());
        lMainPanel.add(lInstructions, BorderLayout.NORTH);
        lMainPanel.add(lComments, BorderLayout.CENTER);
        // The buttons are created here, so setSubmissionComments can only be called after
        // construction.
        lMainPanel.add(createButtonPanel(), BorderLayout.SOUTH);


        getContentPane().add(lMainPanel);

        pack();
    }

    public Box createButtonPanel() {
        Box lBox = Box.createHorizontalBox();
        fSubmitButton = AnalyticsAction.addAnalytics(new JButton("Submit"), AnalyticsTracker.Category.SUBMISSION);
        fSubmitButton.addActionListener(this);
        fCancelButton = AnalyticsAction.addAnalytics(new JButton("Cancel"), AnalyticsTracker.Category.SUBMISSION);
        fCancelButton.addActionListener(this);
        fClearButton = AnalyticsAction.addAnalytics(new JButton("Clear"), AnalyticsTracker.Category.SUBMISSION);
        fClearButton.addActionListener(this);

        // The glue pushes the buttons to the right edge, ordered Cancel, Clear, Submit.
        lBox.add(Box.createHorizontalGlue());
        lBox.add(fCancelButton);
        lBox.add(fClearButton);
        lBox.add(fSubmitButton);

        return lBox;
    }

    public void setSubmissionComments(String iComments) {
        fSubmissionComments.setText(iComments);
        // Disabled after setText, since setText can move the caret and fire caretUpdate, which
        // enables the button.
        fSubmitButton.setEnabled(false);
    }

    public String getSubmissionComments() {
        return fSubmissionComments.getText();
    }

    public int getOption() {
        return fOption;
    }

    @Override
    public void actionPerformed(ActionEvent iEvt) {
        // Cancel disposes the dialog and Submit only hides it; both end the modal wait. Clear
        // empties the text and enables Submit without closing.
        if (iEvt.getSource() == fCancelButton) {
            fOption = CANCEL_OPTION;
            dispose();
        } else if (iEvt.getSource() == fClearButton) {
            fSubmissionComments.setText("");
            fSubmitButton.setEnabled(true);
        } else if (iEvt.getSource() == fSubmitButton) {
            fOption = SUBMIT_OPTION;
            setVisible(false);
        }

    }

    @Override
    public void caretUpdate(CaretEvent ce) {
        // Only caret events from the comments area enable Submit.
        if (ce.getSource() == fSubmissionComments) {
            fSubmitButton.setEnabled(true);
        }
    }

}
