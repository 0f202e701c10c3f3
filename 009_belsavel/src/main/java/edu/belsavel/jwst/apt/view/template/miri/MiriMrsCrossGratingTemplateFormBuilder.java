/*
 * Builds the editing form for a MIRI MRS cross-grating template and picks which exposure tables to
 * show from the template's lamp-use setting. The constructor registers an editors-info adapter
 * whose constructor attaches a hook to the "Lamp Use" field. When that field is committed, the
 * hook adds or removes a slew-only parallel requirement on the observation and records an undoable
 * edit. appendEditors adds the lamp-use row first, then one parent-exposure table for ON_ONLY or
 * OFF_ONLY, or a lamp-off table plus a lamp-on shadow table of child exposures for OFF_THEN_ON.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsCrossGratingChildExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsCrossGratingParentExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsCrossGratingTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.table.DocumentElementColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.undo.TinaUndoManager;

public class MiriMrsCrossGratingTemplateFormBuilder<T extends MiriMrsCrossGratingTemplate> extends JwstFormBuilder<MiriMrsCrossGratingTemplate> {

    public MiriMrsCrossGratingTemplateFormBuilder() {
        // Registers MiriMrsCrossGratingEditorsInfo as this builder's FormCellEditorProvider
        // adapter, which is how the Lamp Use hook reaches the field editor.
        TinaAdapterFactory.registerTinaAdapter(MiriMrsCrossGratingEditorsInfo.class, MiriMrsCrossGratingTemplateFormBuilder.class, new Class[]{FormCellEditorProvider.class});
        Cosi.completeInitialization(this, MiriMrsCrossGratingTemplateFormBuilder.class);
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            Object lampUse = ((MiriMrsCrossGratingTemplate)getFormModel()).getLampUse();
        }
        return super.shouldRebuildForm();
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Lamp Use", 1);
        // With no lamp use chosen, the form holds only the Lamp Use row, and the closing
        // explanatory note is skipped too.
        if (((MiriMrsCrossGratingTemplate) getFormModel()).getLampUse() == null) {
            return;
        }
        // A lamp-use value not matched below adds no table but still reaches the closing note.
        switch (((MiriMrsCrossGratingTemplate) getFormModel()).getLampUse()) {
            case ON_ONLY:
                appendExposureTable(true);
                break;
            case OFF_ONLY:
                appendExposureTable(false);
                break;
            case OFF_THEN_ON:
                // The note goes above the tables, and the lamp-off table is appended before the
                // lamp-on one, so the form order matches the execution order it describes.
                appendExplanatoryTextRow("Note that Lamp Off exposures will be executed first.");
                appendExposureTable(false);
                // The lamp-on table is a shadow table over the same exposure container, listing
                // child rather than parent exposure specifications, at the same 600 by 165 size,
                // with an ETC action column and the shared headers.
                appendShadowTable(
                        buildColumnHeaders(),
                        MiriMrsCrossGratingChildExposureSpecification.class,
                        ((MiriMrsCrossGratingTemplate) getFormModel()).getExposureContainer(),
                        FormFactory.getContext(),
                        ((MiriMrsCrossGratingTemplate) getFormModel()).getExposureContainer().getFactory(),
                        "Lamp On",
                        null,
                        600,
                        165,
                        null,
                        new DocumentElementColumn[]{new EtcActionColumn()});
                // Ends the row after the shadow table, as appendExposureTable does after its
                // controls, so the closing note starts on a fresh line.
                nextLine(1);
                break;
        }
        appendExplanatoryTextRow("The Total Exposure Time field displays the value for the longer of the MRS Short or Long exposure.");
    }

    /**
     * Shows the parent exposure specifications of the template's exposure container with
     * diagnostics, row-number and ETC action columns. Cells are editable, but the add, insert,
     * duplicate, remove and ordering buttons are hidden, so the set of rows cannot change from
     * this table. lampOn only picks the label text.
     */
    void appendExposureTable(boolean lampOn) {

        String lampTitle = lampOn ? "Lamp On" : "Lamp Off";

        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                new EtcActionColumn(),
                buildColumnHeaders());

        DocumentElementRowModel rowModel = new DocumentElementRowModel(((MiriMrsCrossGratingTemplate) getFormModel()).getExposureContainer(),
                MiriMrsCrossGratingParentExposureSpecification.class,
                columnModel);
        rowModel.setTableAllowsEditing(true);
        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        DocumentElementTableControls controls = new DocumentElementTableControls(table, ((MiriMrsCrossGratingTemplate) getFormModel()).getExposureContainer().getFactory(), FormFactory.getContext());
        controls.setTablePreferredSize(600, 165);
        controls.setShowOrderingButtons(false);
        controls.setShowRemoveButton(false);
        controls.setShowAddButton(false);
        controls.setShowDuplicateButton(false);
        controls.setShowInsertButton(false);

        appendFieldLabel(lampTitle);
        // Ties the exposure container to the label and separator just appended, before the table
        // controls are placed.
        addTdeToCurrentLabelAndSeparator(((MiriMrsCrossGratingTemplate) getFormModel()).getExposureContainer());
        append(controls, -1000);
        nextLine(1);

    }

    /**
     * Both the parent table and the shadow table take their headers from here, so their columns
     * line up. The last four are the science exposure type's own field names rather than fixed
     * text.
     */
    private String[] buildColumnHeaders() {
        return new String[]{
                "Wavelength 1 & 4",
                "Wavelength 2 & 3",
                "Long Groups",
                "Short Groups",
                "Long Integrations",
                "Short Integrations",
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()
        };
    }

    /**
     * beforeValueCommitted snapshots the observation's parallel requirement so that
     * afterValueCommitted can record an undo edit from that old value to the new one.
     */
    private static class SlewParallelUsageChangeHook extends GuiEditorHook<MiriMrsCrossGratingTemplate> {

        ParallelRequirement fOldParallelValue;

        @Override
        public void beforeValueCommitted() {
            fOldParallelValue = this.fContainer.getObservation().getRequirements().getParallel();
        }


        @Override
        public void afterValueCommitted() {

            if (fContainer.getLampUse() == null) {
                return;
            }

            // When slew-only usage is REQUIRED, a parallel requirement is created and marked
            // slew-only only if none exists; an existing one is kept as it is. For any other
            // usage, an existing parallel requirement is removed.
            if (fContainer.getSlewOnlyParallelUsage() == JwstSpecialRequirement.Usage.REQUIRED) {
                if (!(fContainer.getObservation().getRequirements().hasParallel())) {
                    fContainer.getObservation().getRequirements().newParallelRequirement();
                    ParallelRequirement parallel = fContainer.getObservation().getRequirements().getParallel();
                    parallel.setSlewOnly(true);
                    TinaUndoManager.getInstance().addEdit(new JwstFormBuilder.RequirementAddRemoveEdit((JwstTemplate) fContainer, fOldParallelValue, parallel));

                }
            } else {
                if (fContainer.getObservation().getRequirements().hasParallel()) {
                    ParallelRequirement parallel = fContainer.getObservation().getRequirements().getParallel();
                    fContainer.getObservation().getRequirementsContainer().remove(parallel);
                    // Reads the parallel requirement again after removal so the undo edit records
                    // what the observation actually holds now.
                    ParallelRequirement parallelAfterRemoval = fContainer.getObservation().getRequirements().getParallel();
                    TinaUndoManager.getInstance().addEdit(new JwstFormBuilder.RequirementAddRemoveEdit((JwstTemplate) fContainer, fOldParallelValue, parallelAfterRemoval));
                }
            }

            // Drops the snapshot so a later commit cannot reuse a stale value.
            fOldParallelValue = null;
        }
    }

    /**
     * Its constructor binds a single hook instance to the "Lamp Use" field, so that instance's
     * fOldParallelValue carries state between each before-commit and after-commit call pair.
     */
    public static class MiriMrsCrossGratingEditorsInfo extends DocumentModelFormCellEditorsInfo<MiriMrsCrossGratingTemplateFormBuilder> {

        public MiriMrsCrossGratingEditorsInfo() {
            registerEditorHookForField("Lamp Use", new SlewParallelUsageChangeHook());
        }

    }

}
