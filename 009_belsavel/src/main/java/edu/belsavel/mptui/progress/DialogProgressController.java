/*
 * Draws the nested progress reports in one dialog over the parent's window and turns its Cancel
 * button into the flag the work polls; every Swing call is queued on the event thread.
 */
package edu.belsavel.mptui.progress;

import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows progress in a dialog over the given component, with a button that cancels the work.
 */
public class DialogProgressController extends AbstractProgressController {

    private final Component fParent;
    /**
     * Progress from 0 to 1 is scaled by 1000 and rounded, so 0.4567 shows as 457.
     */
    private final JProgressBar fBar = new JProgressBar(0, 1000);
    private final JTextArea fText = new JTextArea(4, 40);
    /**
     * Volatile because the button sets it on the event thread while the work reads it from its own
     * thread.
     */
    private volatile boolean fCanceled = false;
    private JDialog fDialog;

    public DialogProgressController(Component iParent) {
        fParent = iParent;
        fText.setEditable(false);
    }

    private void showDialog() {
        // Built on the first report and reused after.
        if (fDialog == null) {
            Window lOwner = fParent == null ? null : SwingUtilities.getWindowAncestor(fParent);
            fDialog = new JDialog(lOwner, "MSA Planning");
            JButton lCancel = new JButton("Cancel");
            lCancel.addActionListener(e -> fCanceled = true);
            JPanel lPanel = new JPanel(new BorderLayout(5, 5));
            lPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            lPanel.add(fText, BorderLayout.NORTH);
            lPanel.add(fBar, BorderLayout.CENTER);
            lPanel.add(lCancel, BorderLayout.SOUTH);
            fDialog.setContentPane(lPanel);
            fDialog.pack();
            fDialog.setLocationRelativeTo(fParent);
            fDialog.setVisible(true);
        }
    }

    @Override
    protected void provideReport(String iMessage, double iProgress) {
        // Reports come from the working thread, so the widgets are touched only inside
        // invokeLater.
        SwingUtilities.invokeLater(() -> {
            showDialog();
            fText.setText(iMessage);
            fBar.setValue((int) Math.round(iProgress * 1000));
        });
    }

    @Override
    protected boolean isCanceled() {
        return fCanceled;
    }

    @Override
    protected void showMessage(String iMessage) {
        SwingUtilities.invokeLater(() -> TinaOptionPane.showMessageDialog(fParent, iMessage));
    }

    @Override
    public void doneReporting() {
        // Queued after the reports already sent, so it runs after them; fDialog is null only if no
        // report has run yet.
        SwingUtilities.invokeLater(() -> {
            if (fDialog != null) {
                fDialog.dispose();
            }
        });
    }
}
