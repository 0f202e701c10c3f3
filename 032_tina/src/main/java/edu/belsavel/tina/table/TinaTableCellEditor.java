package edu.belsavel.tina.table;

import edu.belsavel.tina.form.EditorHook;
import edu.belsavel.tina.model.TinaField;

import java.awt.Component;
import java.util.Collection;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * The editor of a field, in a table cell or in a form. A form uses it outside any table: it asks
 * for the editor component with a null table, and calls {@link #update()} when the field changes.
 */
public interface TinaTableCellEditor extends TableCellEditor {

    /**
     * The name of the tool the editor serves, reported with each edit to the usage statistics.
     */
    void setToolName(String iToolName);

    /**
     * The hooks that run around each edit.
     */
    void setHooks(Collection<? extends EditorHook> iHooks);

    /**
     * Shows the field's current value and state.
     */
    void update();

    /**
     * A read-only cell that shows a field's value as text, or a placeholder when it has none.
     */
    @SuppressWarnings("serial")
    class UneditableCell extends JLabel implements TinaTableCellEditor {

        private final TinaField<?> fField;
        private final String fNoValueText;

        public UneditableCell(TinaField<?> iField, String iNoValueText) {
            fField = iField;
            fNoValueText = iNoValueText;
        }

        @Override
        public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
            update();
            return this;
        }

        @Override
        public void update() {
            setText(fField.getValue() == null ? fNoValueText : fField.getValueAsString());
        }

        @Override
        public Object getCellEditorValue() {
            return fField.getValue();
        }

        @Override
        public boolean isCellEditable(EventObject iEvent) {
            return false;
        }

        @Override
        public boolean shouldSelectCell(EventObject iEvent) {
            return false;
        }

        @Override
        public boolean stopCellEditing() {
            for (CellEditorListener lListener : listenerList.getListeners(CellEditorListener.class)) {
                lListener.editingStopped(new ChangeEvent(this));
            }
            return true;
        }

        @Override
        public void cancelCellEditing() {
            for (CellEditorListener lListener : listenerList.getListeners(CellEditorListener.class)) {
                lListener.editingCanceled(new ChangeEvent(this));
            }
        }

        @Override
        public void addCellEditorListener(CellEditorListener iListener) {
            listenerList.add(CellEditorListener.class, iListener);
        }

        @Override
        public void removeCellEditorListener(CellEditorListener iListener) {
            listenerList.remove(CellEditorListener.class, iListener);
        }

        @Override
        public void setToolName(String iToolName) {
            // Nothing is edited, so nothing is reported.
        }

        @Override
        public void setHooks(Collection<? extends EditorHook> iHooks) {
            // Nothing is edited, so no hook ever runs.
        }
    }
}
