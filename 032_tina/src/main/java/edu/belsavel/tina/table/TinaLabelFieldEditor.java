/*
 * Shows a label field read-only: each request for the editor refreshes the label's text, icon and
 * tooltip from the field, and the editor keeps its preferred width instead of filling the cell.
 * Nothing is ever committed.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaLabelField;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Shows a label field as its text and icon. There is nothing to edit.
 */
@SuppressWarnings("serial")
public class TinaLabelFieldEditor extends TinaFieldEditor {

    private final TinaLabelField fField;
    private final JLabel fLabel = new JLabel();

    public TinaLabelFieldEditor(TinaLabelField iField) {
        fField = iField;
    }

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        // The cell value is ignored; the field given to the constructor is the one shown,
        // refreshed on every request.
        update();
        return fLabel;
    }

    @Override
    public void update() {
        fLabel.setText(fField.getValue());
        fLabel.setIcon(fField.getIcon());
        fLabel.setToolTipText(fField.getHTMLFormattedToolTipText());
    }

    @Override
    public Object getCellEditorValue() {
        return fField.getValue();
    }

    @Override
    public boolean shouldGrowToFill() {
        return false;
    }

    @Override
    protected void commitValue() {
        // A label has no value to commit.
    }
}
