package edu.belsavel.jwst.apt.view;

import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.tina.form.FormBuilder;

/**
 * The field editors of a JWST form: those of the proposal model, to which a form's own editors
 * info adds the editors of particular fields.
 */
public class JwstFormCellEditorsInfo<F extends FormBuilder> extends DocumentModelFormCellEditorsInfo<F> {
}
