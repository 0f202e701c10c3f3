/*
 * Edits a field's value as word-wrapped, multi-line text in a scrolled text area.
 * getTableCellEditorComponent binds the TinaField, update copies its value, editability and
 * tooltip into the area, and the scroll pane is handed out as the component. An edit ends through
 * stopCellEditing, which pushes only for an editable field, or through a permanent focus loss.
 * commitValue records undo before it writes the text into the field.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaField;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * Multi-line text editor for long string fields such as BigString.
 */
@SuppressWarnings("serial")
public class BigStringEditor extends TinaFieldEditor {

    private static final int ROWS = 5;

    protected final JTextArea fTextArea = new JTextArea(ROWS, 20);
    private final JScrollPane fScrollPane = new JScrollPane(fTextArea);
    protected TinaField fField;

    public BigStringEditor() {
        fTextArea.setLineWrap(true);
        fTextArea.setWrapStyleWord(true);
        // Focus starts and ends the edit, in a form and in a dialog.
        fTextArea.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent iEvent) {
                // Temporary focus changes, such as a popup or a switch to another window, are
                // ignored so the edit keeps going.
                if (!iEvent.isTemporary()) {
                    startFieldEditing();
                }
            }

            @Override
            public void focusLost(FocusEvent iEvent) {
                if (!iEvent.isTemporary()) {
                    stopFieldEditing();
                    // Reloads from the field after the edit ends, so the area shows what the field
                    // now holds.
                    update();
                }
            }
        });
    }

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        if (iValue instanceof TinaField) {
            fField = (TinaField) iValue;
            // update reads fField, so it needs a field bound here first.
            update();
        }
        return fScrollPane;
    }

    @Override
    public void update() {
        Object lValue = fField.getValue();
        // A null value shows as an empty area.
        fTextArea.setText(lValue == null ? "" : lValue.toString());
        fTextArea.setEditable(fField.isEditable());
        fTextArea.setToolTipText(fField.getHTMLFormattedToolTipText());
    }

    @Override
    public String getCellEditorValue() {
        return fTextArea.getText();
    }

    @Override
    public boolean stopCellEditing() {
        if (fField != null && fField.isEditable()) {
            pushValue();
        }
        return super.stopCellEditing();
    }

    @Override
    protected void commitValue() {
        // The undo entry is made before the field changes, so it captures the value from before
        // the edit.
        registerUndo(fField, fField.getValue(), getCellEditorValue(), getToolName());
        fField.setValueFromString(getCellEditorValue());
    }
}
