/*
 * Shows the submission comments in an editable text area, under instructions saying they are
 * unchanged since the previous submission. Submit stays disabled until the user moves the caret,
 * types, or clicks Clear. The caller fills the text with setSubmissionComments, shows the dialog,
 * and after it closes reads getOption and getSubmissionComments. Submit hides the dialog and
 * records SUBMIT_OPTION; Cancel records CANCEL_OPTION and disposes it; Clear empties the text
 * without closing.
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

public class SubmissionCommentsDialog extends TinaDialog implements ActionListener, CaretListener
{
    
    public static final int SUBMIT_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    public static final int CLEAR_OPTION = 2;
    
    /**
     * Starts at 0, the value of SUBMIT_OPTION, until a button sets it; only Submit and Cancel
     * assign it.
     */
    private int fOption;
    
    private JTextArea fSubmissionComments;
    
    private JButton fSubmitButton;
    private JButton fCancelButton;
    private JButton fClearButton;
    
    public SubmissionCommentsDialog(Window owner, String title)
    {
        super(owner, title);
        // Document modality blocks input to the owner's document windows, and setVisible(true) on
        // the dialog returns only once it is hidden or disposed.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        
        fSubmissionComments = new JTextArea(6, 40);
        // The dialog listens to its own text area so that any caret movement can enable Submit.
        fSubmissionComments.addCaretListener(this);
        
        Box headInfoBox = Box.createVerticalBox();
        headInfoBox.setBorder(new EmptyBorder(10, 10, 10, 10));
        headInfoBox.add(new JLabel("Your Submission Comments (quoted below) are unchanged since your"));
        headInfoBox.add(new JLabel("previous submission. Please do one of the following:"));
        headInfoBox.add(new JLabel("<html><ul><li>Update the comments so that they apply to this submission."
                + "<li>Add a note to the comments saying that they still apply (with today's date)."
                + "<li>Clear the comments.</ul></html>"));
        headInfoBox.add(new JLabel("Then click 'Submit' below."));
        
        Box commentsBox = Box.createVerticalBox();
        commentsBox.setBorder(new EmptyBorder(10, 10, 10, 10));
        JScrollPane scrollPane = new JScrollPane(fSubmissionComments);
        commentsBox.add(scrollPane);
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(headInfoBox, BorderLayout.NORTH);
        panel.add(commentsBox, BorderLayout.CENTER);
        panel.add(createButtonPanel(), BorderLayout.SOUTH);
        
        getContentPane().add(panel);
        
        pack();
    }
    
    public Box createButtonPanel()
    {
        Box buttonBox = Box.createHorizontalBox();
        
        fSubmitButton = new JButton("Submit");
        // The returned button is kept in the field and gets the listener, so the reference checks
        // in actionPerformed match the button that fires.
        fSubmitButton = AnalyticsAction.addAnalytics(fSubmitButton, AnalyticsTracker.Category.SUBMISSION);
        fSubmitButton.addActionListener(this);
        
        fCancelButton = new JButton("Cancel");
        fCancelButton = AnalyticsAction.addAnalytics(fCancelButton, AnalyticsTracker.Category.SUBMISSION);
        fCancelButton.addActionListener(this);
        
        fClearButton = new JButton("Clear");
        fClearButton = AnalyticsAction.addAnalytics(fClearButton, AnalyticsTracker.Category.SUBMISSION);
        fClearButton.addActionListener(this);
        
        // Leading glue pushes the buttons to the right edge.
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(fCancelButton);
        buttonBox.add(fClearButton);
        buttonBox.add(fSubmitButton);
        
        return buttonBox;
    }
    
    public void setSubmissionComments(String submissionComments)
    {
        fSubmissionComments.setText(submissionComments);
        // Submit is disabled after the text is set, so the user must move the caret, type, or
        // click Clear before submitting.
        fSubmitButton.setEnabled(false);
    }
    
    public String getSubmissionComments()
    {
        return fSubmissionComments.getText();
    }
    
    public int getOption()
    {
        return fOption;
    }
    
    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == fCancelButton) {
            fOption = CANCEL_OPTION;
            // Cancel disposes the window, while Submit below only hides it.
            dispose();
        } else if (e.getSource() == fClearButton) {
            // Clear empties the text and enables Submit but leaves the dialog open.
            fSubmissionComments.setText("");
            fSubmitButton.setEnabled(true);
        } else if (e.getSource() == fSubmitButton) {
            fOption = SUBMIT_OPTION;
            // Hiding ends the modal wait, and the text area still holds the edited comments for
            // getSubmissionComments.
            setVisible(false);
        }
        
    }
    
    @Override
    public void caretUpdate(CaretEvent e)
    {
        if (e.getSource() == fSubmissionComments) {
            // Any caret movement, including a click without editing, enables Submit.
            fSubmitButton.setEnabled(true);
        }
    }
    
}
