package edu.belsavel.tina.table;

import edu.belsavel.tina.form.table.TinaTableCellEditorProvider;
import edu.belsavel.tina.model.TinaField;

/**
 * Finds the editor of a field for a table cell.
 */
public final class GetTableCellEditor {

    private GetTableCellEditor() {
    }

    /**
     * A new table cell editor for the field, or null when the field is null or has no editor.
     */
    public static TinaTableCellEditor getTableCellEditor(TinaField<?> iField) {
        return iField == null ? null : TinaTableCellEditorProvider.getInstance().getCellEditor(iField);
    }
}
