package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaJComponentField;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Shows the component a field holds. The component edits whatever it edits by itself.
 */
@SuppressWarnings("serial")
public class TinaJComponentFieldEditor extends TinaFieldEditor {

    private final TinaJComponentField fField;

    public TinaJComponentFieldEditor(TinaJComponentField iField) {
        fField = iField;
    }

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        return fField.getValue();
    }

    @Override
    public void update() {
        fField.getValue().setEnabled(fField.isEditable());
    }

    @Override
    public Object getCellEditorValue() {
        return fField.getValue();
    }

    @Override
    protected void commitValue() {
        // The component holds its own state.
    }
}
