package edu.belsavel.tina.table;

import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Table cell editor that shows a placeholder in the cell while a dialog holds the editor it wraps.
 * Closing the dialog commits the value.
 */
@SuppressWarnings("serial")
public class TinaFieldDialogEditor extends TinaFieldEditor {

    private final JLabel fLabel = new JLabel("Editing...");
    private final TinaFieldEditor fEditor;
    private final String fTitle;

    protected TinaFieldDialogEditor(TinaFieldEditor iEditor, String iTitle) {
        fEditor = iEditor;
        fTitle = iTitle;
    }

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        Component lEditor = fEditor.getTableCellEditorComponent(null, iValue, isSelected, iRow, iColumn);
        // The dialog opens once the table has put the placeholder in the cell.
        SwingUtilities.invokeLater(() -> {
            TinaOptionPane.showMessageDialog(iTable, lEditor, fTitle, JOptionPane.PLAIN_MESSAGE);
            fEditor.stopCellEditing();
            stopCellEditing();
        });
        return fLabel;
    }

    @Override
    public Object getCellEditorValue() {
        return fEditor.getCellEditorValue();
    }

    @Override
    public void update() {
    }

    @Override
    protected void commitValue() {
        // The wrapped editor commits the value.
    }
}
