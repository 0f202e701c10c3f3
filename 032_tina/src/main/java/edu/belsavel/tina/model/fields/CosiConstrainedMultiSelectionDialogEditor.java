/*
 * Shows a constrained multi-selection editor in a modal dialog instead of inside the table cell.
 * The table gets a placeholder label at once. After the current event finishes, the wrapped editor
 * is built and shown in a plain message dialog. Closing the dialog stops editing, and the table
 * then reads the value back from that same wrapped editor.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.tina.table.CosiConstrainedMultiSelectionEditor;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class CosiConstrainedMultiSelectionDialogEditor<T> extends TinaFieldEditor {

    private final JLabel fLabel = new JLabel("Editing...");
    private final CosiConstrainedMultiSelectionEditor<T> fEditor = new CosiConstrainedMultiSelectionEditor<>();

    @Override
    public Component getTableCellEditorComponent(final JTable iTable, final Object iValue, final boolean isSelected, final int iRow, final int iColumn) {
        // Deferring the dialog lets this method return the label first, so the table installs its
        // editor before the blocking dialog opens.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Component lEditor = fEditor.getTableCellEditorComponent(iTable, iValue, isSelected, iRow, iColumn);

                TinaOptionPane.showMessageDialog(iTable, lEditor, "Edit", JOptionPane.PLAIN_MESSAGE);

                // Runs only after the modal dialog has closed, so the value read next already
                // holds the user's choices.
                stopCellEditing();
            }
        });

        return fLabel;
    }

    @Override
    public Object getCellEditorValue() {
        // Delegates to the wrapped editor, which is the component the dialog actually showed.
        return fEditor.getCellEditorValue();
    }

    @Override
    public void update() {
    }

    @Override
    protected void commitValue() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }
}
