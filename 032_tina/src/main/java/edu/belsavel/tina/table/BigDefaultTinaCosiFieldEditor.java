/*
 * Edits the text form of a CoSI field in a wrapping text area, either as a table cell editor or on
 * its own. getTableCellEditorComponent stores the field and calls update, which copies the field's
 * text, editability, background, tool tip and override-button state into the widgets. update is a
 * CoSI constraint, so it runs again when the field or its state that it reads changes.
 * stopCellEditing saves the current serialization string in fOldValue and calls pushValue.
 * commitValue then sets the typed text and records an undo from fOldValue to the new serialization
 * string. fOldValue is shared with the override button, whose handler also replaces it.
 */
package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.utilities.datastructures.HelperFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.function.IntSupplier;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.DocumentListener;
import javax.swing.text.Highlighter;

/**
 * Multi-line text editor for long string fields. With a maximum length it also shows how many
 * characters are used. Like {@link DefaultTinaCosiFieldEditor}, a field with a default gets a
 * button that switches between the calculated and an overridden value.
 */
@SuppressWarnings("serial")
public class BigDefaultTinaCosiFieldEditor extends TinaFieldEditor {

    private static final int DEFAULT_ROWS = 8;

    /**
     * Makes an editor of the default height for any field.
     */
    public static final HelperFactory<BigDefaultTinaCosiFieldEditor, CosiTinaField> DEFAULT_BIG_STRING_EDITOR_FACTORY =
            iField -> new BigDefaultTinaCosiFieldEditor(DEFAULT_ROWS);

    /**
     * update reads the field through this CosiObject, so the constraint re-runs when the editor is
     * given another field.
     */
    protected final CosiObject<CosiTinaField<?>> fField = new CosiObject<>();
    private final JTextArea fTextArea;
    private final JPanel fPanel = new JPanel(new BorderLayout());
    private final JLabel fLengthLabel = new JLabel();
    /**
     * When this is null, the length label and its document listener are never added, so showLength
     * never runs against a null supplier.
     */
    private final IntSupplier fMaxLength;
    /**
     * Before-value for the next undo, as a serialization string; written by the override button
     * and by stopCellEditing, and read by commitValue.
     */
    private String fOldValue;
    /**
     * getTableCellEditorComponent can run many times; this flag keeps the focus listener from
     * being added more than once.
     */
    private boolean fListensToFocus = false;

    private final JButton fOverrideButton = new JButton(new AbstractAction("") {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The helper returns the value to keep as the before-state of the next undo.
            fOldValue = DefaultTinaCosiFieldEditor.overrideButtonPress(fField.get(), BigDefaultTinaCosiFieldEditor.this,
                    getHooks(), fOldValue, getToolName());
        }
    });

    /**
     * An editor iRows lines high.
     */
    public BigDefaultTinaCosiFieldEditor(int iRows) {
        this(iRows, null);
    }

    /**
     * An editor iRows lines high that counts the characters against the length iMaxLength gives.
     */
    public BigDefaultTinaCosiFieldEditor(int iRows, IntSupplier iMaxLength) {
        fMaxLength = iMaxLength;
        fTextArea = new JTextArea(iRows, 20);
        fTextArea.setLineWrap(true);
        fTextArea.setWrapStyleWord(true);
        fOverrideButton.setBorder(BorderFactory.createEmptyBorder());
        fPanel.add(fOverrideButton, BorderLayout.WEST);
        fPanel.add(new JScrollPane(fTextArea), BorderLayout.CENTER);
        if (fMaxLength != null) {
            fPanel.add(fLengthLabel, BorderLayout.SOUTH);
            // Inserts and removals both recount; changedUpdate only reports attribute changes,
            // which leave the length unchanged.
            fTextArea.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(javax.swing.event.DocumentEvent e) {
                    showLength();
                }

                @Override
                public void removeUpdate(javax.swing.event.DocumentEvent e) {
                    showLength();
                }

                @Override
                public void changedUpdate(javax.swing.event.DocumentEvent e) {
                }
            });
        }
        Cosi.completeInitialization(this, BigDefaultTinaCosiFieldEditor.class);
    }

    private void showLength() {
        // The limit is read on each change, so it can change over time. With 105 characters and a
        // limit of 100, the label reads "105 of 100 characters" in red.
        int lMax = fMaxLength.getAsInt();
        int lLength = fTextArea.getText().length();
        fLengthLabel.setText(lLength + " of " + lMax + " characters");
        fLengthLabel.setForeground(lLength > lMax ? Color.RED : Color.DARK_GRAY);
    }

    public void addDocumentListener(DocumentListener iListener) {
        fTextArea.getDocument().addDocumentListener(iListener);
    }

    public Highlighter getHighlighter() {
        return fTextArea.getHighlighter();
    }

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        // Any other value keeps the field set earlier, and update shows that field again.
        if (iValue instanceof CosiTinaField) {
            fField.set((CosiTinaField<?>) iValue);
        }
        update();
        // Outside a table, focus starts and ends the edit.
        if (iTable == null && !fListensToFocus) {
            fListensToFocus = true;
            fTextArea.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent iEvent) {
                    // Temporary focus changes, such as a popup opening, neither start nor stop the
                    // edit.
                    if (!iEvent.isTemporary()) {
                        startFieldEditing();
                    }
                }

                @Override
                public void focusLost(FocusEvent iEvent) {
                    if (!iEvent.isTemporary()) {
                        stopFieldEditing();
                        // Re-shows the field's own text form after the commit, replacing the raw
                        // typed text.
                        update();
                    }
                }
            });
        }
        return fPanel;
    }

    @CosiConstraint(priority = 40)
    @Override
    public void update() {
        CosiTinaField<?> lField = fField.get();
        if (lField == null) {
            // Until a field is given there is nothing to show.
            return;
        }
        DefaultTinaCosiFieldEditor.setOverrideButtonState(lField, fOverrideButton);
        String lText = lField.getValueAsString();
        // Setting equal text would move the caret and fire document events for nothing.
        if (!lText.equals(fTextArea.getText())) {
            fTextArea.setText(lText);
        }
        DefaultTinaCosiFieldEditor.setValueEditablity(lField, fTextArea);
        fTextArea.setBackground(lField.isEditable() ? DefaultTinaCosiFieldEditor.EDITABLE_BACKGROUND : DefaultTinaCosiFieldEditor.UNEDITABLE_BACKGROUND);
        fTextArea.setToolTipText(lField.getHTMLFormattedToolTipText());
    }

    @Override
    public String getCellEditorValue() {
        return fTextArea.getText();
    }

    @Override
    public boolean stopCellEditing() {
        CosiTinaField<?> lField = fField.get();
        // A field that follows its default or can't be edited is left as it is. fOldValue is taken
        // before pushValue, so the undo can bring back the earlier value.
        if (lField != null && !lField.isDefault() && lField.isEditable()) {
            fOldValue = lField.getValueAsSerializationString();
            pushValue();
        }
        return super.stopCellEditing();
    }

    @Override
    protected void commitValue() {
        CosiTinaField<?> lField = fField.get();
        // This expects a field to be set: fField.get() is not checked for null here.
        lField.setValueFromString(getCellEditorValue());
        createThroughStringUndo(lField, fOldValue, lField.getValueAsSerializationString(), getToolName());
    }
}
