/*
 * Registers editor factories in two places. On this form-level info they cover XY offset and
 * address lookup fields. On the shared table-cell provider they cover target chooser, XY offset
 * and address lookup fields. Each factory call builds a new editor for the field it is given.
 */
package edu.belsavel.apt.view;

import edu.belsavel.apt.model.AddressLookupField;
import edu.belsavel.apt.model.TargetChooser;
import edu.belsavel.apt.model.TinaXYOffsetField;
import edu.belsavel.tina.form.FormBuilder;
import edu.belsavel.tina.form.TinaFormCellEditorsInfo;
import edu.belsavel.tina.form.table.TinaTableCellEditorProvider;
import edu.belsavel.tina.table.TinaConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaFieldEditor;

/**
 * Maps our fields to our editors.
 *
 */
public class DocumentModelFormCellEditorsInfo<F extends FormBuilder> extends TinaFormCellEditorsInfo<F> {

    public DocumentModelFormCellEditorsInfo() {
        setCellEditorFactory(TinaXYOffsetField.class, field -> (TinaFieldEditor) new TinaXYOffsetEditor());
        setCellEditorFactory(AddressLookupField.class, field -> new AddressLookupEditor());

        // N.B. Need to define these for the cell/table editor too, otherwise the TinaTableCellEditorProvider versions of these will be used.
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(TargetChooser.class, field -> new TinaConstrainedSelectionEditor());
        // In table cells, XY offset fields get the dialog editor instead of the inline editor used
        // on forms.
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(TinaXYOffsetField.class, field -> new TinaXYOffsetDialogEditor());
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(AddressLookupField.class, field -> new AddressLookupEditor());
    }

}
