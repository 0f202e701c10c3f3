/*
 * Registers HstFormCellEditorsInfo as the FormCellEditorProvider adapter for HstFormBuilder. The
 * static block runs once, when the class is first initialized, which happens before any subclass's
 * own static registration.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormModel;

public abstract class HstFormBuilder<T extends FormModel> extends DocumentModelFormBuilder<T> {

    ///// CLASS-LEVEL ATTRIBUTES REQUIRED TO REGISTER EDITORS
    static {
        TinaAdapterFactory.registerTinaAdapter(HstFormCellEditorsInfo.class, HstFormBuilder.class, new Class[]{FormCellEditorProvider.class});
    }

}
