package edu.belsavel.apt.view;

import edu.belsavel.apt.model.TinaWidgets;

/**
 * The form of the widget gallery: a line for each of its fields, each shown with the editor of
 * its type, under one heading.
 */
public class TinaWidgetsFormBuilder<T extends TinaWidgets> extends DocumentModelFormBuilder<T> {

    @Override
    protected void appendEditors() {
        appendSeparator("TINA Widgets");
        appendOtherEditors();
    }
}
