/*
 * Table cell editor that does not edit in place: it returns a fixed label and then opens an
 * Offsets dialog holding an XYOffsetPanel loaded from the cell's field. When the dialog returns,
 * editing stops and the panel's offset is written back to that field. An offset whose X and Y text
 * are both null is stored as null.
 */
package edu.belsavel.apt.view;

import edu.belsavel.apt.model.TinaXYOffsetField;
import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.tina.table.TinaEditorWithHook;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class TinaXYOffsetDialogEditor extends TinaEditorWithHook {

    protected JLabel fLabel = new JLabel("Editing Offsets");
    protected XYOffsetPanel fXYOffsetPanel = new XYOffsetPanel();

    protected JScrollPane fScrollPane = new JScrollPane(fXYOffsetPanel);
    protected TinaXYOffsetField fField;

    @Override
    public Component getTableCellEditorComponent(final JTable iTable, final Object iValue, boolean isSelected, int iRow, int iColumn) {
        fField = (TinaXYOffsetField) iValue;
        // The offsets dialog is shown once the editor component has been installed.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fXYOffsetPanel.setXYOffset((XYOffset) ((TinaXYOffsetField) iValue).getValue());
                TinaOptionPane.showMessageDialog(iTable, fXYOffsetPanel, "Offsets", JOptionPane.PLAIN_MESSAGE);
                // Runs after the dialog returns, so the panel's final offset is what gets written
                // to fField.
                stopCellEditing();
            }
        });
        return fLabel;
    }

    @Override
    public boolean stopCellEditing() {
        fField.setValue(getCellEditorValue());
        return super.stopCellEditing();
    }

    @Override
    public XYOffset getCellEditorValue() {
        final XYOffset xyOffset = fXYOffsetPanel.getXYOffset();
        // When the X and Y strings are both null, there is no offset, so null is returned instead
        // of an empty XYOffset.
        if (xyOffset != null && xyOffset.getXAsString() == null && xyOffset.getYAsString() == null) {
            return null;
        }

        return xyOffset;
    }

    @Override
    public void update() {}

    @Override
    public boolean shouldGrowToFill() {
        return true;
    }

    @Override
    protected void commitValue() {
        // The old value is read before setValue so that the undo entry records the change.
        registerUndo(fField, (XYOffset) fField.getValue(), getCellEditorValue(), getToolName());
        fField.setValue(getCellEditorValue());
    }

}
