/*
 * Edits a field as one line of text. getTableCellEditorComponent binds the field and fills the box
 * from its string form. Focus gain makes this the active editor, and focus loss stops the edit, as
 * Enter does by moving focus on. On stop, trimmed text that differs from the field's string goes
 * through the hooks into the field's parser, with undo recording old and new strings. After focus
 * loss the box is refilled from the field, so it shows the field's own string for what was
 * accepted.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Text editor for a coordinates field. The text is the field's string form (for instance right
 * ascension and declination), which the field parses back.
 */
@SuppressWarnings("serial")
public class TinaCoordinatesEditor extends TinaFieldEditor {

    /**
     * Sized for 24 columns of text.
     */
    protected final JTextField fTextField = new JTextField(24);
    protected TinaField<?> fField;
    private String fOldValue;

    /**
     * A lowered bevel at rest, and a 2-pixel black line while the text has focus and can be
     * edited.
     */
    protected final Border DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
    protected final Border SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);

    public TinaCoordinatesEditor() {
        fTextField.setBorder(DEFAULTBORDER);
        // Enter only moves focus on; the focus loss that follows is what commits.
        fTextField.addActionListener(e -> fTextField.transferFocus());
        fTextField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent iEvent) {
                // Temporary focus changes, such as a popup or a switch of window, neither start
                // nor end the edit, and read-only text never does.
                if (!iEvent.isTemporary() && fTextField.isEditable()) {
                    fTextField.setBorder(SELECTEDBORDER);
                    startFieldEditing();
                }
            }

            @Override
            public void focusLost(FocusEvent iEvent) {
                if (!iEvent.isTemporary() && fTextField.isEditable()) {
                    fTextField.setBorder(DEFAULTBORDER);
                    stopFieldEditing();
                    // Refreshed after the commit so the box matches what the field now holds.
                    update();
                }
            }
        });
    }

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        // Any other value keeps the field bound before.
        if (iValue instanceof TinaField) {
            fField = (TinaField<?>) iValue;
            update();
        }
        return fTextField;
    }

    @Override
    public void update() {
        fTextField.setText(fField.getValueAsString());
        fTextField.setEditable(fField.isEditable());
        fTextField.setToolTipText(fField.getHTMLFormattedToolTipText());
    }

    @Override
    public String getCellEditorValue() {
        // Trimmed, so surrounding spaces alone are no change: " 10 20 " compares equal to "10 20".
        return fTextField.getText().trim();
    }

    @Override
    public boolean stopCellEditing() {
        if (fField != null && fField.isEditable() && !getCellEditorValue().equals(fField.getValueAsString())) {
            // Taken before pushValue because commitValue changes the field.
            fOldValue = fField.getValueAsString();
            pushValue();
        }
        return super.stopCellEditing();
    }

    @Override
    protected void commitValue() {
        fField.setValueFromString(getCellEditorValue());
        createThroughStringUndo(fField, fOldValue, fField.getValueAsString(), getToolName());
    }
}
