package edu.belsavel.apt.view;

import edu.belsavel.tina.form.FormModel;

/**
 * The form of a proposal-model element that has no layout of its own: a line for each of its
 * fields, in the element's order.
 */
public class DefaultDocumentModelFormBuilder<T extends FormModel> extends DocumentModelFormBuilder<T> {
}
