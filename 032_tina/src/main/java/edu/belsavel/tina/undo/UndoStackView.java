package edu.belsavel.tina.undo;

import java.awt.Font;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Window showing the undo stack as TinaUndoManager describes it, newest edit first, with a star at
 * the edit the next undo reverts. A debugging aid, shown when the preferences ask for it.
 */
public class UndoStackView {

    private final JDialog fDialog;
    private final JTextArea fText = new JTextArea(20, 60);

    public UndoStackView(Frame iOwner, boolean iVisible) {
        fDialog = new JDialog(iOwner, "Undo Stack", false);
        fText.setEditable(false);
        fText.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        fDialog.add(new JScrollPane(fText));
        fDialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        fDialog.pack();
        fDialog.setVisible(iVisible);
    }

    /**
     * Replaces the text shown; may be called from any thread.
     */
    public void setContent(String iContent) {
        if (SwingUtilities.isEventDispatchThread()) {
            fText.setText(iContent);
        } else {
            SwingUtilities.invokeLater(() -> fText.setText(iContent));
        }
    }

    public void setVisible(boolean iVisible) {
        fDialog.setVisible(iVisible);
    }

    public boolean isVisible() {
        return fDialog.isVisible();
    }
}
