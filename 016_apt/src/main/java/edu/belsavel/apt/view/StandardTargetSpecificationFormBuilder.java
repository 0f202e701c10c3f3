/*
 * Builds a one-row form for a StandardTargetSpecification. A static registration with
 * TinaAdapterFactory ties a nested editors-info class to this builder as its
 * FormCellEditorProvider. That class replaces the Standard Target editor with one made by
 * FACTORY_SOMETIMES_HAS_NONE_SELECTED and set to 25 rows.
 */
package edu.belsavel.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.StandardTargetSpecification;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.TinaFormCellEditorsInfo;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;

public class StandardTargetSpecificationFormBuilder extends DocumentModelFormBuilder<StandardTargetSpecification> {

    static {
        // The registration runs once, on class initialization, so it is in place before any
        // instance of this builder is made.
        TinaAdapterFactory.registerTinaAdapter(StandardTargetSpecificationEditorsInfo.class, StandardTargetSpecificationFormBuilder.class,
                FormCellEditorProvider.class);
    }

    public StandardTargetSpecificationFormBuilder() {
        Cosi.completeInitialization(this, StandardTargetSpecificationFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Standard Target", 1);
    }

    public static class StandardTargetSpecificationEditorsInfo extends TinaFormCellEditorsInfo<StandardTargetSpecificationFormBuilder> {

        public StandardTargetSpecificationEditorsInfo() {
            setEditorForField(CosiConstrainedSelection.class, "Standard Target",
                    (iEditor) -> {
                        // The factory's result is cast back to CosiConstrainedSelectionEditor so
                        // that its row count can be set.
                        final CosiConstrainedSelectionEditor lEditor = (CosiConstrainedSelectionEditor) CosiConstrainedSelectionEditor.FACTORY_SOMETIMES_HAS_NONE_SELECTED.makeInstance((CosiConstrainedSelection) iEditor);
                        lEditor.setNumberOfRows(25);
                        return lEditor;
                    });
        }
    }

}
