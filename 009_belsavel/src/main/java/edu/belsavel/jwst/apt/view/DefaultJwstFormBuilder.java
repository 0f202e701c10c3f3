package edu.belsavel.jwst.apt.view;

import edu.belsavel.tina.form.FormModel;

/**
 * The form of a JWST element that has no layout of its own: a line for each of its fields, in the
 * element's order, with the JWST field editors.
 */
public class DefaultJwstFormBuilder<T extends FormModel> extends JwstFormBuilder<T> {
}
