/*
 * Builds the parallel-requirement form: a plain "Optional parameters:" heading line followed by
 * whatever appendOtherEditors adds. A static block registers a nested editors-info class as the
 * cell editor provider for this builder. That class maps the "Parallel slot IDs" string field to
 * the big string editor factory, giving that field a larger editor.
 */
package edu.belsavel.jwst.apt.view.requirements;

import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;

import javax.swing.JLabel;

public class ParallelRequirementFormBuilder extends DefaultTinaFormBuilder<ParallelRequirement> {

    // Register the big string editor for the slot ID field
    static {
        TinaAdapterFactory.registerTinaAdapter(
                ParallelRequirementSlotIdField.class,
                ParallelRequirementFormBuilder.class,
                FormCellEditorProvider.class);
    }

    protected void appendEditors() {
        String msg = "Optional parameters:";
        append(new JLabel(msg), -1000);
        // Ends the heading row so the editors begin on a fresh line.
        nextLine();

        appendOtherEditors();
    }

    public static class ParallelRequirementSlotIdField extends DocumentModelFormCellEditorsInfo<ParallelRequirementFormBuilder> {
        /**
         * Matches the field by both its class and its name, so only the slot ID string field gets
         * the big editor.
         */
        public ParallelRequirementSlotIdField() {
            setEditorForField(TinaCosiStringField.class, "Parallel slot IDs", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
        }
    }

}
