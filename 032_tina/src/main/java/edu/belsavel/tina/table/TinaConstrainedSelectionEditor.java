package edu.belsavel.tina.table;

import edu.belsavel.tina.model.ConstrainedSelection;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Combo-box editor for a selection field: its legal values (with "None Selected" when no selection
 * is allowed) and the current value even when it is not legal. A field that allows other values gets
 * an editable box. Each choice is committed through the field's text form.
 */
@SuppressWarnings("serial")
public class TinaConstrainedSelectionEditor extends TinaFieldEditor {

    protected final JComboBox<String> fComboBox = new TinaAccessibleComboBox<>();
    protected ConstrainedSelection fField;
    private boolean fUpdating = false;
    private String fOldValue;

    protected Border DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
    protected Border SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);

    public TinaConstrainedSelectionEditor() {
        fComboBox.addActionListener(e -> {
            // Filling the box in update() selects items too; only the user's choices commit.
            if (!fUpdating) {
                stopCellEditing();
            }
        });
        Component lEditorComponent = fComboBox.getEditor().getEditorComponent();
        lEditorComponent.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent iEvent) {
                if (!iEvent.isTemporary() && fComboBox.isEditable()) {
                    setBorderHighlight(SELECTEDBORDER);
                    startFieldEditing();
                }
            }

            @Override
            public void focusLost(FocusEvent iEvent) {
                if (!iEvent.isTemporary() && fComboBox.isEditable()) {
                    setBorderHighlight(DEFAULTBORDER);
                    stopFieldEditing();
                }
            }
        });
    }

    /**
     * Marks the text of an editable box while it is being edited.
     */
    protected void setBorderHighlight(Border iBorder) {
        if (fComboBox.getEditor().getEditorComponent() instanceof JComponent lText) {
            lText.setBorder(iBorder);
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        if (iValue instanceof ConstrainedSelection) {
            fField = (ConstrainedSelection) iValue;
            update();
        }
        return fComboBox;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void update() {
        DefaultComboBoxModel<String> lModel = new DefaultComboBoxModel<>();
        // The legal values start with "None Selected" when no selection is allowed.
        for (Object lLegal : fField.getLegalValues()) {
            lModel.addElement(fField.valueToString(lLegal));
        }
        Object lValue = fField.getValue();
        String lSelected = lValue == null ? ConstrainedSelection.NONE_SELECTED : fField.valueToString(lValue);
        if (lModel.getIndexOf(lSelected) < 0) {
            lModel.insertElementAt(lSelected, 0);
        }
        fUpdating = true;
        try {
            fComboBox.setModel(lModel);
            fComboBox.setSelectedItem(lSelected);
            fComboBox.setEditable(fField.getAllowsOther());
        } finally {
            fUpdating = false;
        }
        fComboBox.setEnabled(fField.isEditable());
        fComboBox.setToolTipText(fField.getHTMLFormattedToolTipText());
    }

    @Override
    public String getCellEditorValue() {
        Object lSelected = fComboBox.getSelectedItem();
        return lSelected == null ? null : lSelected.toString();
    }

    @Override
    public boolean stopCellEditing() {
        if (fField != null && fField.isEditable() && !Objects.equals(getCellEditorValue(), fField.getValueAsString())) {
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
