/*
 * Builds a form holding only the fields named in the constructor, and edits Cosi string fields
 * with a larger text editor. The static block registers the nested editor-info class as this
 * builder's FormCellEditorProvider adapter, so forms built by it use that bigger editor. The names
 * are kept in the order they were passed.
 */
package edu.belsavel.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;

import java.util.Arrays;
import java.util.List;

public class BigTextFormBuilder<T extends AbstractTinaDocumentElement> extends DocumentModelFormBuilder<T> {
    private static final int sLargeEditorLines = 22;

    private final List<String> fFieldNames;

    static {
        TinaAdapterFactory.registerTinaAdapter(BigTextEditorsInfo.class, BigTextFormBuilder.class, new Class[]{FormCellEditorProvider.class});
    }

    public BigTextFormBuilder(String... iFieldNames) {
        fFieldNames = Arrays.asList(iFieldNames);
        Cosi.completeInitialization(this, BigTextFormBuilder.class);
    }

    protected void appendEditors() {
        // Rows follow the constructor argument order. An empty argument list gives a form with no
        // field rows.
        fFieldNames.forEach(field -> appendFieldRow(field, -1000, true));
    }


    public static class BigTextEditorsInfo extends DocumentModelFormCellEditorsInfo<BigTextFormBuilder<?>> {
        public BigTextEditorsInfo() {
            // Use a single editor with a bigger text area to edit these.
            setCellEditorFactory(TinaCosiStringField.class, (tinaField) -> new BigDefaultTinaCosiFieldEditor(sLargeEditorLines));
        }
    }

}
