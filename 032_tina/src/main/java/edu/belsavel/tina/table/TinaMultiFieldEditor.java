/*
 * Edits a multi-entry field by using it, as a TableModel, in an inner JTable, so edits to each row
 * go straight into the field and the outer editor commits nothing itself. The table is rebound
 * only when a different field arrives, while its enabled state is refreshed on every request. The
 * Add and Remove buttons, when present, call the field's addField and removeField. stopCellEditing
 * first ends any edit in the inner table so its value reaches the field before the outer edit
 * ends.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.AbstractTinaMultiField;
import edu.belsavel.tina.model.TinaMultiDocumentElementField;
import edu.belsavel.utilities.datastructures.HelperFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Editor of a field that holds several entries: a table with a row per entry, edited in place.
 * With the edit buttons, entries can also be added and removed.
 */
@SuppressWarnings("serial")
public class TinaMultiFieldEditor extends TinaFieldEditor {

    /**
     * Makes editors with Add and Remove buttons.
     */
    public static final HelperFactory<TinaMultiFieldEditor, AbstractTinaMultiField> WITH_EDIT_BUTTON =
            iField -> new TinaMultiFieldEditor(true);

    /**
     * Makes editors of the table alone.
     */
    public static final HelperFactory<TinaMultiFieldEditor, AbstractTinaMultiField> NO_EDIT_BUTTON =
            iField -> new TinaMultiFieldEditor(false);

    /**
     * The scroll pane is six row heights tall, these four rows plus two; with 16-pixel rows it is
     * 300 by 96.
     */
    private static final int VISIBLE_ROWS = 4;

    private final JPanel fPanel = new JPanel(new BorderLayout());
    private final JTable fTable = new JTable();
    private final JButton fAddButton = new JButton("Add");
    private final JButton fRemoveButton = new JButton("Remove");
    /**
     * Null until the first field is bound; the button actions expect a bound field.
     */
    private AbstractTinaMultiField fField;

    public TinaMultiFieldEditor(boolean iWithEditButtons) {
        JScrollPane lScrollPane = new JScrollPane(fTable);
        lScrollPane.setPreferredSize(new Dimension(300, fTable.getRowHeight() * (VISIBLE_ROWS + 2)));
        fPanel.add(lScrollPane, BorderLayout.CENTER);
        if (iWithEditButtons) {
            Box lButtons = Box.createHorizontalBox();
            lButtons.add(fAddButton);
            lButtons.add(fRemoveButton);
            lButtons.add(Box.createHorizontalGlue());
            fPanel.add(lButtons, BorderLayout.SOUTH);
            fAddButton.addActionListener(e -> fField.addField(fField.newField()));
            fRemoveButton.addActionListener(e -> {
                int lRow = fTable.getSelectedRow();
                if (lRow >= 0) {
                    // The selected view row is converted to a model index, since a sorted or
                    // filtered table can order its rows differently from the field.
                    fField.removeField(fTable.convertRowIndexToModel(lRow));
                }
            });
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        // The same field again keeps the current model, so the selection and column setup of the
        // table stay as they are.
        if (iValue instanceof AbstractTinaMultiField lField && lField != fField) {
            fField = lField;
            // The field must also be a TableModel, or this cast fails.
            fTable.setModel((TableModel) fField);
            if (fField instanceof TinaMultiDocumentElementField<?> lDocumentElementField) {
                // Document-element fields install their own cell editors on the inner table.
                lDocumentElementField.configureDefaultEditors(fTable);
            }
        }
        update();
        return fPanel;
    }

    @Override
    public void update() {
        // With no field bound, the table and both buttons are disabled.
        boolean lEditable = fField != null && fField.isEditable();
        fTable.setEnabled(lEditable);
        fAddButton.setEnabled(lEditable);
        fRemoveButton.setEnabled(lEditable);
    }

    @Override
    public Object getCellEditorValue() {
        // Null when no field is bound.
        return fField == null ? null : fField.getValue();
    }

    @Override
    public boolean stopCellEditing() {
        // The rows are edited in place; an edit in the table is finished first.
        if (fTable.isEditing()) {
            // The table's cell editor is set while isEditing is true, so it can be stopped here.
            fTable.getCellEditor().stopCellEditing();
        }
        return super.stopCellEditing();
    }

    @Override
    protected void commitValue() {
        // Every change goes straight into the field.
    }
}
