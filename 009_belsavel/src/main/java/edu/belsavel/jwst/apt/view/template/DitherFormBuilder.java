package edu.belsavel.jwst.apt.view.template;

import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

/**
 * The form of a dither embedded in its template's form: a header row naming the dither's fields
 * over one row of their editors, in the dither's field order.
 */
public abstract class DitherFormBuilder<T extends TinaDocumentElement> extends JwstFormBuilder<T> {

    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,"
                + "fill:pref, 3dlu, "
                + "fill:pref, 3dlu, "
                + "fill:pref, 3dlu, "
                + "fill:pref, 3dlu, "
                + "fill:pref, 3dlu, "
                + "fill:pref, 3dlu, "
                + "fill:pref:grow";
    }

    @Override
    protected void appendEditors() {
        // Offset 2 puts the headers over the editor columns of the next row.
        setLeadingColumnOffset(2);
        for (TinaField<?> lField : getFormModel().getProperties()) {
            appendFieldLabel(lField.getName());
        }
        nextLine();
        setLeadingColumnOffset(0);
        appendFieldLabel("Dithers");
        for (TinaField<?> lField : getFormModel().getProperties()) {
            appendFieldEditor(lField.getName(), 1);
        }
        nextLine();
    }
}
