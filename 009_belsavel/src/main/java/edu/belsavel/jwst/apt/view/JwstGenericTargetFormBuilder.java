/*
 * Lays out the generic target form as four rows. At class load it also registers an editors-info
 * adapter that gives the criteria and comments fields a large text editor. The row names and the
 * names the editors are set for must match, or those fields fall back to the default editor.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.JwstGenericTarget;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;

/**
 * Form for a generic target: number, name, the criteria that will pick the actual target, and
 * comments.
 */
public class JwstGenericTargetFormBuilder extends JwstFormBuilder<JwstGenericTarget> {

    public JwstGenericTargetFormBuilder() {
        Cosi.completeInitialization(this, JwstGenericTargetFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // Number and Name pass the same second argument, while the two text rows below use the
        // auto-span form instead.
        appendFieldRow("Number", -1000);
        appendFieldRow("Name", -1000);
        // Criteria is named through GenericTarget.CRITERIA and Comments by a literal; the
        // editors-info setup uses the same two names.
        appendFieldRowAutoSpan(GenericTarget.CRITERIA);
        appendFieldRowAutoSpan("Comments");
    }

    /**
     * Criteria and Comments get a large text editor.
     */
    public static class JwstGenericTargetEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstGenericTargetFormBuilder> {
        public JwstGenericTargetEditorsInfo() {
            // Ties the large editor to a string field of that exact name, so renaming the row
            // without changing this loses the large editor.
            setEditorForField(TinaCosiStringField.class, GenericTarget.CRITERIA, BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
        }
    }

    static {
        // Runs once at class load. It makes the editors info the FormCellEditorProvider for this
        // builder, before any form is built.
        TinaAdapterFactory.registerTinaAdapter(
                JwstGenericTargetEditorsInfo.class,
                JwstGenericTargetFormBuilder.class,
                FormCellEditorProvider.class
        );
    }
}
