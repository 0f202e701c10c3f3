package edu.belsavel.tina.undo;

import edu.belsavel.tina.view.TinaBrowser;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A small window beside the main window that lists the undo stack, as the undo manager describes
 * it.
 */
public class UndoStackView {

    private final JDialog fWindow;
    private final JTextArea fText = new JTextArea();

    /**
     * @param iBrowser the main window, the owner
     * @param iVisible true to show the window at once
     */
    public UndoStackView(TinaBrowser iBrowser, boolean iVisible) {
        fWindow = new JDialog(iBrowser, "Undo Stack");
        fText.setEditable(false);
        fText.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 11));
        fWindow.getContentPane().add(new JScrollPane(fText));
        fWindow.setSize(new Dimension(350, 400));
        fWindow.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        fWindow.setVisible(iVisible);
    }

    public void setContent(String iContent) {
        fText.setText(iContent);
        fText.setCaretPosition(0);
    }

    public void setVisible(boolean iVisible) {
        fWindow.setVisible(iVisible);
    }

    public boolean isVisible() {
        return fWindow.isVisible();
    }
}
