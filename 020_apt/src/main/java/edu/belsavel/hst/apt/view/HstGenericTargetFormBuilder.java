/*
 * Lays out the edit form for a generic target: rows for number, name and category, an optional
 * description block, the nested flux information form, criteria with a free-text option, and
 * comments. The static block registers HstGenericTargetEditorsInfo as this builder's cell editor
 * provider, adding per-field editors to the shared HST set. HstFormBuilder's static registration
 * runs before this one, because the superclass is initialized first.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Target;
import edu.belsavel.hst.apt.model.HstGenericTarget;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.CosiConstrainedMultiSelectionPopupEditor;

import javax.swing.JLabel;

public class HstGenericTargetFormBuilder extends HstFormBuilder<HstGenericTarget> {

    ///// CLASS-LEVEL ATTRIBUTES REQUIRED TO REGISTER EDITORS
    static {
        TinaAdapterFactory.registerTinaAdapter(HstGenericTargetEditorsInfo.class, HstGenericTargetFormBuilder.class, new Class[]{FormCellEditorProvider.class});
    }
    ///// CONSTRUCTORS
    public HstGenericTargetFormBuilder() {
        Cosi.completeInitialization(this, HstGenericTargetFormBuilder.class);
    }

    ///// INTERNAL STATIC INNER CLASSES
    public static class HstGenericTargetEditorsInfo extends HstFormCellEditorsInfo<HstGenericTargetFormBuilder> {

        /**
         * Overrides are keyed by field class and field name: only the field named "Description"
         * gets the popup multi-selection editor, and only "Comments" gets the large string editor.
         */
        public HstGenericTargetEditorsInfo() {
            setEditorForField(CosiConstrainedMultiSelection.class, "Description", CosiConstrainedMultiSelectionPopupEditor.FACTORY);
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
            registerEditorHookForField("Category", new Target.TrackDescriptionsHook());
        }
    }

    ///// PROTECTED METHODS
    @Override
    protected String getColumnSpec() {
        return "right:max(pref;75dlu), 5dlu, fill:max(10dlu;pref), 3dlu, fill:max(60dlu;pref):grow, 3dlu, right:max(70dlu;pref), 3dlu,"
                + "right:max(20dlu;pref), 3dlu, right:max(20dlu;pref), 3dlu, fill:max(60dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Number", -1000);
        appendFieldRow("Name", -1000);

        appendFieldRow("Category", 3);
        // The Description row and its hint appear only when the model has a Description field.
        // Without one, Category is followed directly by the flux form or by Criteria.
        if (getTinaField("Description") != null) {
            appendFieldRow("Description", -1000);
            appendExplanatoryTextRow("Choose 1 to 5 items after selecting a category.");
        }

        // The flux information form is only shown outside Phase I.
        HstProposalSpecification lDocument = ((HstGenericTarget) getFormModel()).getTinaDocument();
        // A null document is checked first, so a target not yet in a document skips the flux
        // section, exactly as one whose document reports isPhaseOne() true does.
        if ((lDocument != null) && (!(lDocument.isPhaseOne()))) {
            appendForm(((HstGenericTarget) getFormModel()).getFluxInformation(), -1000);
        }

        // Criteria shares its row with a "Free Text?" label and the Free Text field.
        appendFieldRow("Criteria", 5, new JLabel("Free Text?"), 1, "Free Text", 1);

        appendFieldRow("Comments", -1000);
    }


    @Override
    protected boolean shouldRebuildForm() {
        // The guard keeps a missing model or document from being dereferenced; the rebuild
        // decision itself comes from the superclass.
        if( getFormModel() != null && ((HstGenericTarget)getFormModel()).getTinaDocument() != null ) {
            ((HstGenericTarget)getFormModel()).getTinaDocument().getProposalPhase();
        }
        return super.shouldRebuildForm();
    }
    
}
