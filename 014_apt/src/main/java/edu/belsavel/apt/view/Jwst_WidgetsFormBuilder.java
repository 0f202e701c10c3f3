/*
 * Builds the edit form for Jwst_Widgets on top of the default form builder, giving two
 * constrained-selection fields a radio-group editor. The static block registers the nested
 * editors-info class as this builder's FormCellEditorProvider adapter once, when the class loads,
 * so the registration exists before any builder is constructed.
 */
package edu.belsavel.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Jwst_Widgets;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.table.CosiTinaRadioGroupEditor;
import edu.belsavel.utilities.datastructures.HelperFactory;

public class Jwst_WidgetsFormBuilder extends DefaultTinaFormBuilder<Jwst_Widgets> {

    // Makes the editors info below the cell editor provider for this form builder.
    static {
        TinaAdapterFactory.registerTinaAdapter(Jwst_WidgetsEditorsInfo.class, Jwst_WidgetsFormBuilder.class, FormCellEditorProvider.class);
    }

    public Jwst_WidgetsFormBuilder() {
        Cosi.completeInitialization(this, Jwst_WidgetsFormBuilder.class);
    }

    public static class Jwst_WidgetsEditorsInfo extends DocumentModelFormCellEditorsInfo<Jwst_WidgetsFormBuilder> {

        public Jwst_WidgetsEditorsInfo() {
            // One factory serves both fields; each call makes a new radio group listing that
            // selection's legal values.
            HelperFactory radioGroupEditorFactory = new HelperFactory<CosiTinaRadioGroupEditor<String>, CosiConstrainedSelection<String>>() {
                @Override
                public CosiTinaRadioGroupEditor<String> makeInstance(CosiConstrainedSelection<String> selection) {
                    return new CosiTinaRadioGroupEditor<>(selection.getLegalValues());
                }
            };

            // Fields are matched by these display-name strings, so they must match the model's
            // field names exactly.
            setEditorForField(CosiConstrainedSelection.class, "Test Radio", radioGroupEditorFactory);
            setEditorForField(CosiConstrainedSelection.class, "Test Radio Required", radioGroupEditorFactory);
        }
    }
}
