package edu.belsavel.apt.view;

import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormModel;

/**
 * Base of the forms of the proposal model. Its forms take their field editors from
 * DocumentModelFormCellEditorsInfo, which adds the editors of the model's own field types (XY
 * offsets, address look-up) to the framework's. Without a layout of its own, a form shows a line
 * for each field of its model.
 */
public class DocumentModelFormBuilder<T extends FormModel> extends DefaultTinaFormBuilder<T> {

    static {
        TinaAdapterFactory.registerTinaAdapter(DocumentModelFormCellEditorsInfo.class, DocumentModelFormBuilder.class, FormCellEditorProvider.class);
    }
}
