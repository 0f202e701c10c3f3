package edu.belsavel.hst.apt.view;

import edu.belsavel.tina.form.FormModel;

/**
 * The form of an HST element without a layout of its own: a line for each of its fields, with the
 * HST field editors.
 */
public class DefaultHstFormBuilder<T extends FormModel> extends HstFormBuilder<T> {
}
