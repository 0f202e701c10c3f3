/*
 * Builds the form for one file field: a labeled editor with Add, Replace and Remove buttons, a
 * line showing the original path, and a clickable label that opens the file's text in a dialog.
 * Add and Replace open a file chooser and load the chosen file into the model, and Remove clears
 * it. configureButtons, marked as a Cosi constraint, sets which controls are visible from whether
 * the model holds a file.
 */
package edu.belsavel.tina.form;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.model.fields.TinaFile;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class TinaFileFormBuilder extends TinaFormBuilder<TinaFile> {

    private final JButton fReplaceFileButton = new JButton("Replace File");
    private final JButton fRemoveFileButton;
    private final JButton fAddFileButton;
    private final Box fButtonBox;

    private final JLabel fFileNameLabel;

    // A lightweight text marker used in the view-content label.
    private final String RIGHT_TRIANGLE = "\u25B6";
    final JLabel fDisplayContentLabel;
    private final MouseListener fViewContentListener;

    @SuppressWarnings("serial")
    public TinaFileFormBuilder() {

        // Replace and Add run the same action; they differ only in when configureButtons shows
        // them.
        fReplaceFileButton.addActionListener(e -> loadNewFileAction());

        fRemoveFileButton = new JButton("Remove File");
        fRemoveFileButton.addActionListener(e -> getFormModel().clearFile());

        fAddFileButton = new JButton("Add File");
        fAddFileButton.addActionListener(e -> loadNewFileAction());

        fButtonBox = Box.createHorizontalBox();
        fButtonBox.add(fAddFileButton);
        fButtonBox.add(fReplaceFileButton);
        fButtonBox.add(fRemoveFileButton);

        fFileNameLabel = new JLabel();

        fDisplayContentLabel = new JLabel(" " + RIGHT_TRIANGLE + " View File Content");
        fViewContentListener = new MouseAdapter() {
            // Keep track of the Dialog as a data member, so that if they click again, we don't create
            // another one
            JDialog fDialog = null;

            @Override
            public void mouseClicked(MouseEvent e) {
                // A click while the dialog is open brings it forward instead of opening a second
                // one; the field is reset when the dialog closes, so the next click builds a new
                // dialog with the current content.
                if (fDialog != null) {
                    fDialog.toFront();
                    return;
                }
                Optional<TinaFile.UserFile> lFile = getFormModel().getFile();
                // With no file, the dialog shows placeholder text and title instead of failing.
                String lContent = lFile.map(TinaFile.UserFile::content).orElse("No File Selected");
                JDialog lDialog = new JDialog((Frame) null, lFile.map(TinaFile.UserFile::name).orElse("No file selected"));
                JTextArea lText = new JTextArea();
                lText.setEditable(false);
                lText.setText(lContent);
                lDialog.add(new JScrollPane(lText));
                lDialog.setSize(new Dimension(1000, 800));
                lDialog.setLocationRelativeTo(getComponent());
                // Disposing on close is what fires windowClosed, which resets fDialog so a later
                // click can open the dialog again.
                lDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                lDialog.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosed(WindowEvent e) {
                        fDialog = null;
                    }
                });
                fDialog = lDialog;
                fDialog.setVisible(true);
            }
        };
        fDisplayContentLabel.addMouseListener(fViewContentListener);
        // Runs last, after every button and label exists, so the constraint methods can reach all
        // of them.
        Cosi.completeInitialization(this, TinaFileFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // FormLayout columns: a right-aligned label column at least 85 dlu wide, then three
        // left-aligned columns at least 10 dlu wide, the last one growing, with 5 and 3 dlu gaps
        // between them.
        return "right:max(85dlu;pref), 5dlu,"
            + "left:max(10dlu;pref), 3dlu, "
            + "left:max(10dlu;pref), 3dlu, "
            + "left:max(10dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        TinaFile lModel = getFormModel();
        // With no model there is nothing to lay out, so the form stays empty.
        if (lModel == null) return;

        this.appendFieldLabel(lModel.getFileLabel());
        this.appendFieldEditor(lModel.getFileLabel(), 1);
        this.append(fButtonBox);
        this.nextLine();

        this.appendComponentAsRow(fFileNameLabel, -1000);
        this.setLeadingColumnOffset(2);
        // Append a sub-label to act as the button to view the content
        this.append(convertJComponentToHtmlLink(fDisplayContentLabel), -1000);
        this.nextLine();

        // Style it like a button, but make it not look
        // like a button so that the user doesn't think that
        // this is the primary way to choose the content.
        fDisplayContentLabel.setBorder(BorderFactory.createSoftBevelBorder(0));
        fDisplayContentLabel.setForeground(Color.black);

        // The offset is 2 only for the view link and goes back to 0 so later rows start at the
        // first column again.
        this.setLeadingColumnOffset(0);
        this.nextLine();
    }

    private void loadNewFileAction() {
        // Only an approved choice loads a file; a read failure is shown as a message dialog
        // instead of escaping the button handler.
        int result = TinaFileChooser.showOpenDialog(null, String.format("Select %s", getFormModel().getFileLabel()));
        if (result == JFileChooser.APPROVE_OPTION) {
            try {
                getFormModel().loadFile(TinaFileChooser.getSelectedFile());
            } catch (IOException ex) {
                TinaOptionPane.showMessageDialog(null, ex.getMessage());
            }
        }
    }

    @CosiConstraint
    private void configureButtons() {
        TinaFile lModel = getFormModel();
        if (lModel != null) {
            Optional<TinaFile.UserFile> lOpFile = lModel.getFile();

            // Add shows only when no file is loaded; Replace, Remove, the view link and the path
            // line show only when one is.
            fAddFileButton.setVisible(lOpFile.isEmpty());
            fReplaceFileButton.setVisible(lOpFile.isPresent());
            fRemoveFileButton.setVisible(lOpFile.isPresent());
            fDisplayContentLabel.setVisible(lOpFile.isPresent());
            fFileNameLabel.setVisible(lOpFile.isPresent());
            // The html prefix renders the path small and italic; with no file the text is left
            // unchanged, which does not matter because the label is hidden.
            lOpFile.ifPresent(
                file -> fFileNameLabel
                    .setText(String.format("%s Original file: %s", "<html><small><i>", file.originalPath())));
        }
    }

    /**
     * TinaFileFormBuilders are customizable by their GUI elements.
     */
    static public class TinaFileFormBuilder1 extends TinaFileFormBuilder {
        /**
         * Completes Cosi initialization for this subclass as well, after the parent constructor
         * has done it for TinaFileFormBuilder.
         */
        public TinaFileFormBuilder1() {
            Cosi.completeInitialization(this, TinaFileFormBuilder1.class);
        }
    }

    /**
     * TinaFileFormBuilders are customizable by their GUI elements.
     */
    static public class TinaFileFormBuilder2 extends TinaFileFormBuilder {

        public TinaFileFormBuilder2() {
            Cosi.completeInitialization(this, TinaFileFormBuilder2.class);
        }
    }

}
