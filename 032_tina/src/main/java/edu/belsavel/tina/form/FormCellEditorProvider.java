package edu.belsavel.tina.form;

import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.TinaTableCellEditor;

/**
 * Makes the editor for a field of a form. A form builder finds its provider as a Tina adapter of
 * itself, so each builder class can choose the editors of its fields.
 */
public interface FormCellEditorProvider {

    /**
     * A new editor for the field.
     */
    TinaTableCellEditor getCellEditor(TinaField<?> iField);
}
