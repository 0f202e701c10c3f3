/*
 * Edits a CosiFileField cell with a text box and a "Browse..." button laid out in one horizontal
 * box. getTableCellEditorComponent stores the field and copies its file path into the text box. A
 * new value comes either from the dialog behind the button or from the typed text when
 * stopCellEditing runs; both routes set fNewValue and call pushValue. commitValue records an undo
 * entry from the field's current File to fNewValue and then writes fNewValue into the field. Focus
 * changes on the text box start or stop field editing and switch the border.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.fields.CosiFileField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * File Browser.  Implements the FieldEditor interface to work as part of the
 * implicit editor machinery.  Allows for simple browsing.
 */
public class CosiFileEditor extends TinaFieldEditor {
    protected JTextField fName = new JTextField(20);
    protected JButton fButton = new JButton("Browse...");
    protected Box fBox = Box.createHorizontalBox();

    protected CosiFileDialogEditor fDialog = new CosiFileDialogEditor("pdf", "PDF Files");
    protected CosiFileField fFile;
    protected BevelBorder DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
    protected Border SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);

    /**
     * Pending File read by commitValue; null means the field will be cleared.
     */
    private File fNewValue;

    public CosiFileEditor() {

        fBox.add(fName);
        fBox.add(fButton);
        fName.setBorder(DEFAULTBORDER);

        // Pressing Enter moves focus away, which fires focusLost below, ending the edit and
        // refreshing the text from the field.
        fName.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent iEvent) {
                fName.transferFocus();
            }
        });

        fName.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent iEvent) {
                // Temporary focus changes, such as a window switch, leave the border and editing
                // state alone.
                if (!iEvent.isTemporary()) {
                    setBorderHighlight(SELECTEDBORDER);
                    startFieldEditing();
                }
            }

            @Override
            public void focusLost(FocusEvent iEvent) {
                if (!iEvent.isTemporary()) {
                    setBorderHighlight(DEFAULTBORDER);
                    stopFieldEditing();
                    update();
                }
            }
        });

        fButton.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent iEvent) {
                // The dialog's value is taken only when activateDialog returns true; any other
                // result cancels the cell edit.
                if (fDialog.activateDialog()) {
                    fNewValue = (File) fDialog.getCellEditorValue();
                    pushValue();
                    update();
                    stopCellEditing();
                } else cancelCellEditing();
            }
        });
    }

    @Override
    public Component getTableCellEditorComponent(
                                                 JTable iTable,
                                                 Object iValue,
                                                 boolean isSelected,
                                                 int iRow,
                                                 int iColumn) {
        // Any other non-null type fails this cast; null leaves fFile null, so update and
        // stopCellEditing then skip the field.
        fFile = (CosiFileField) iValue;
        update();
        return fBox;
    }

    @Override
    public boolean stopCellEditing() {
        if (fFile != null) {
            String lText = fName.getText();
            // Blank text becomes a null File, so clearing the box clears the field; "/tmp/a.pdf"
            // becomes new File("/tmp/a.pdf").
            if (lText != null && !lText.equals("")) {
                fNewValue = new File(lText);
                pushValue();
            } else {
                fNewValue = null;
                pushValue();
            }
        }
        return super.stopCellEditing();
    }

    /**
     * Returns the dialog's value, not the typed text, so it can differ from what stopCellEditing
     * pushed.
     */
    public Object getCellEditorValue() {
        return fDialog.getCellEditorValue();
    }

    public void update() {
        if (fFile == null) {
            return;
        }
        File lFile = fFile.getValue();
        fName.setText(lFile == null ? "" : lFile.toString());
    }

    protected void setBorderHighlight(Border iBorder) {
        // Read-only text boxes keep their current border.
        if (fName.isEditable()) {
            fName.setBorder(iBorder);
        }
    }

    @Override
    protected void commitValue() {
        // The undo entry must read the old File before setValue overwrites it.
        registerUndo(fFile, (File) fFile.getValue(), fNewValue, getToolName());
        fFile.setValue(fNewValue);
    }
}
