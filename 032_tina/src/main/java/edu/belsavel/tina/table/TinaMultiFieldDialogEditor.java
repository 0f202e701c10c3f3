package edu.belsavel.tina.table;

import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Table cell editor for fields with several entries: the cell shows a placeholder while a dialog
 * holds a {@link TinaMultiFieldEditor} with its Add and Remove buttons.
 */
@SuppressWarnings("serial")
public class TinaMultiFieldDialogEditor extends TinaFieldEditor {

    private final JLabel fLabel = new JLabel("Editing...");
    private final TinaMultiFieldEditor fEditor = new TinaMultiFieldEditor(true);

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        Component lEditor = fEditor.getTableCellEditorComponent(null, iValue, isSelected, iRow, iColumn);
        // The dialog opens once the table has put the placeholder in the cell.
        SwingUtilities.invokeLater(() -> {
            TinaOptionPane.showMessageDialog(iTable, lEditor, "Edit", JOptionPane.PLAIN_MESSAGE);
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
        // The wrapped editor edits the field in place.
    }
}
