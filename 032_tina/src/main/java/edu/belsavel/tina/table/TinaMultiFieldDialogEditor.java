package edu.belsavel.tina.table;

/**
 * Table cell editor for fields with several entries: a dialog holds a {@link TinaMultiFieldEditor}
 * with its Add and Remove buttons.
 */
@SuppressWarnings("serial")
public class TinaMultiFieldDialogEditor extends TinaFieldDialogEditor {

    public TinaMultiFieldDialogEditor() {
        super(new TinaMultiFieldEditor(true), "Edit");
    }
}
