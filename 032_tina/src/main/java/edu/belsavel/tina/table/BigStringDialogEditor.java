package edu.belsavel.tina.table;

/**
 * Table cell editor for long strings: a dialog holds a {@link BigStringEditor}.
 */
@SuppressWarnings("serial")
public class BigStringDialogEditor extends TinaFieldDialogEditor {

    public BigStringDialogEditor() {
        super(new BigStringEditor(), "Edit");
    }
}
