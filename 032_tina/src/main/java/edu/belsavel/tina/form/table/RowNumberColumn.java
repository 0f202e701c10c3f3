/*
 * Read-only "#" column showing each element's 1-based position among its parent's immediate
 * children of exactly the same class. The position is recomputed for every cell. The renderer
 * applies the table cell colours with the editable flag set to true, and the column is capped at
 * 30 pixels wide.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Uneditable column showing each element's position among its siblings of the same type.
 */
public class RowNumberColumn extends DocumentElementColumn<TinaDocumentElement> {

    private final TableCellRenderer fRenderer = new DefaultTableCellRenderer() {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // No field is passed and editable is true, so the colours follow the editable-cell
            // scheme by row and selection only.
            TinaFieldCellRenderer.configureTinaTableCellColors(this, null, table, isSelected, true, row);
            return this;
        }
    };


    /**
     * For example, siblings [a,b,c] give b the number 2. An element with no parent gets an empty
     * sibling list, so the result is null, as it is for an element not found by equals.
     */
    public static Integer getOrderNumber(TinaDocumentElement iGetMyOrderNum) {
        List<? extends TinaDocumentElement> lList = DocumentElementRowModel.getSiblingsOfExactType(iGetMyOrderNum);
        int lIndex = lList.indexOf(iGetMyOrderNum);
        if (lIndex == -1) {
            return null;
        } else {
            return lIndex + 1;
        }
    }

    public RowNumberColumn() {
        super("#");
        setMaxWidth(30);
    }

    @Override
    public Integer getColumnCellValue(TinaDocumentElement iTde) {
        return getOrderNumber(iTde);
    }

    @Override
    public TableCellEditor getEditorForRow(TinaDocumentElement element) {
        // isEditable always returns false, so this is reached only if an editor is requested
        // without that check.
        throw new UnsupportedOperationException("Bahh! You can't edit the number!");
    }

    @Override
    public TableCellRenderer getRenderer(TinaDocumentElement element) {
        return fRenderer;
    }

    @Override
    public boolean isEditable(TinaDocumentElement iTde, boolean iTableAllowsEditing) {
        return false;
    }

}
