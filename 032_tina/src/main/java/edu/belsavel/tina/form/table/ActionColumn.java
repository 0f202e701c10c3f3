/*
 * Turns each row's Action into a clickable button cell. The subclass supplies one Action per
 * element, and that Action becomes the cell value. A single JButton in the renderer and another in
 * the editor are re-pointed at that Action for every cell drawn or edited. The editor reports a
 * null value and its commitValue does nothing, so clicking only runs the Action and ends editing.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.TinaEditorWithHook;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class ActionColumn<T extends TinaDocumentElement> extends DocumentElementColumn<T> {

    private final TinaEditorWithHook fEditor = new TinaEditorWithHook() {
        private final JButton fEditorComponent = new JButton();

        @Override
        public void update() {
        }

        @Override
        public boolean shouldGrowToFill() {
            return false;
        }

        @Override
        public Object getCellEditorValue() {
            return null;
        }

        @Override
        protected void commitValue() {
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // setAction copies the Action's text, icon and enabled state onto the reused button;
            // the setEnabled call below then replaces that enabled state with the table's answer
            // for this cell.
            fEditorComponent.setAction((Action) value);
            // Ends editing when the button is clicked, so the cell goes back to being drawn by the
            // renderer.
            fEditorComponent.addActionListener(event -> fireEditingStopped());
            fEditorComponent.setForeground(Color.WHITE);
            fEditorComponent.setEnabled(table.isCellEditable(row, column));
            return fEditorComponent;
        }
    };

    private final TableCellRenderer fRenderer = new TableCellRenderer() {
        private final JButton fRendererComponent = new JButton();

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The one renderer button is reconfigured for every cell, so each cell shows its own
            // Action and enabled state even though all cells share one component.
            fRendererComponent.setAction((Action) value);
            fRendererComponent.setEnabled(table.isCellEditable(row, column));
            return fRendererComponent;
        }
    };

    public ActionColumn(String iColumnName) {
        super(iColumnName);
    }

    protected abstract Action getAction(T iTde);

    @Override
    public TableCellEditor getEditorForRow(T iTde) {
        return fEditor;
    }

    @Override
    public boolean isEditable(T iTde, boolean iTableAllowsEditing) {
        // iTableAllowsEditing is not consulted: the cell is editable if the element is editable,
        // or if a subclass returns true from enabledWhenModelUneditable.
        return enabledWhenModelUneditable() || iTde.isEditable();
    }

    /**
     * Used to override for read-only elements
     */
    protected boolean enabledWhenModelUneditable() {
        // With the default false, isEditable reduces to the element's own editable flag.
        return false;
    }

    @Override
    public TableCellRenderer getRenderer(T iTde) {
        return fRenderer;
    }

    @Override
    public Action getColumnCellValue(T iTde) {
        return getAction(iTde);
    }
}
