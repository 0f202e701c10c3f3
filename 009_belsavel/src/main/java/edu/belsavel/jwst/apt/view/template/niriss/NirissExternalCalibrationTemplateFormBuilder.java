/*
 * Builds the editor form for an external-calibration template and keeps the observation consistent
 * when its pointing type changes. The form has a pointing-type row, target-acquisition editors
 * shown only when the template reports it is pointed, the dither sub-form, and an editable
 * exposure table over the template's exposure container. A static block registers an editors-info
 * class that attaches PointingChangeHook to the "Pointing Type" field. Before a commit the hook
 * saves the parallel requirement, target, acquisition target and dither pattern. After the commit
 * it resets them for parallel or non-parallel pointing and adds one undoable edit per change to
 * the shared TinaUndoManager.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

@SuppressWarnings("serial")
public class NirissExternalCalibrationTemplateFormBuilder<T extends NirissExternalCalibrationTemplate> extends NirissTargetAcqTemplateFormBuilder<NirissExternalCalibrationTemplate> {

    /**
     * Label column, right-aligned and at least 40dlu wide, then a 5dlu gap; the trailing comma
     * lets getColumnSpec concatenate the remaining columns directly.
     */
    static final String FIRST_COLUMN_SPEC = "right:max(40dlu;pref),5dlu,";
    static {
        // Runs once when the class loads, before any builder is constructed, registering
        // NirissExternalCalibrationEditorsInfo as this builder's FormCellEditorProvider adapter so
        // the pointing hook is available to its forms.
        TinaAdapterFactory.registerTinaAdapter(NirissExternalCalibrationEditorsInfo.class, NirissExternalCalibrationTemplateFormBuilder.class, new Class<?>[]{FormCellEditorProvider.class});
    }

    public NirissExternalCalibrationTemplateFormBuilder() {
        super();
        Cosi.completeInitialization(this, NirissExternalCalibrationTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Eight content columns including the label: a preferred-width editor column, a narrow
        // left-aligned 15dlu column, five more preferred-width columns and a last column that
        // takes any extra width, all separated by 3dlu gaps.
        return FIRST_COLUMN_SPEC + "fill:pref, 3dlu, left:15dlu, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

    @Override
    public NirissExternalCalibrationTemplate getFormModel() {
        // Narrows the inherited model to the template type; a model of any other type would raise
        // ClassCastException here.
        return (NirissExternalCalibrationTemplate) super.getFormModel();
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Without a model there is nothing to lay out, and later calls such as getUserAcqTarget
        // would have no object to read.
        if (getFormModel() == null) {
            return false;
        }

        // If the semi-cal target is not null, we want to regenerate the form
        if (getFormModel().getUserAcqTarget() != null) {
            return true;
        }

        // With no acquisition target set, the superclass decides whether to rebuild.
        return super.shouldRebuildForm();
    }

    @Override
    protected void appendEditors() {
        // This row edits the field watched by PointingChangeHook, so committing a value here
        // triggers the target, dither and parallel resets below.
        appendFieldRow("Pointing Type", 1);

        // The acquisition editors are added only for pointed templates, so switching pointing type
        // changes which rows exist and needs a rebuilt form.
        if (getFormModel().isPointed()) {
            appendSeparator("Target Acquisition Parameters");
            super.appendTargetAcqEditors();
        }
        appendSeparator("Science Parameters");
        // The dither sub-form is created by FormFactory with this builder as its parent form.
        append(FormFactory.getForm(getFormModel().getDither(), this, false), -1000);
        appendExposureTable();
    }

    private void appendExposureTable() {
        // Columns: diagnostics and row-number columns, the ETC action column, four optics fields,
        // then the science-exposure field names for readout pattern, groups, integrations,
        // dithers, total integrations, total exposure time and ETC id.
        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                new EtcActionColumn(),
                new String[]{"Subarray",
                "Aperture",
                "Pupil Wheel",
                "Filter Wheel",
                JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()});

        // Each table row is one NirissExternalCalExposureSpecification element of the template's
        // exposure container, shown through the column model above.
        DocumentElementRowModel<NirissExternalCalExposureSpecification> lRowModel = new DocumentElementRowModel<NirissExternalCalExposureSpecification>(getFormModel().getExposureContainer(), NirissExternalCalExposureSpecification.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);
        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        // The controls receive the container's factory and the current form context, and show the
        // table at 600 by 120 with ordering and remove buttons.
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        lControls.setTablePreferredSize(600, 120);
        lControls.setShowOrderingButtons(true);
        lControls.setShowRemoveButton(true);
        appendFieldLabel("Filters");
        // Ties the container to the "Filters" label and the current separator.
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(lControls, -1000);
        // Moves past the table row so anything appended later starts on a new line.
        nextLine(1);
    }

    /**
     * Undoable edit for the acquisition target, stored as before and after strings and applied
     * through setAcqTargetFromString.
     */
    private static class TaTargetEdit extends AbstractTinaFieldUndoableEdit {

        final NirissExternalCalibrationTemplate fContainer;
        final String fOld;
        final String fNew;

        protected TaTargetEdit(NirissExternalCalibrationTemplate iContainer, String iOld, String iNew) {
            super(iContainer.getTinaDocument());

            fContainer = iContainer;
            fOld = iOld;
            fNew = iNew;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.setAcqTargetFromString(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.setAcqTargetFromString(fNew);
        }

    }

    /**
     * Undoable edit for the observation's target; undo and redo set the target from the stored
     * before and after strings.
     */
    private static class TargetEdit extends AbstractTinaFieldUndoableEdit {

        final NirissExternalCalibrationTemplate fContainer;
        final String fOld;
        final String fNew;

        protected TargetEdit(NirissExternalCalibrationTemplate iContainer, String iOld, String iNew) {
            super(iContainer.getTinaDocument());

            fContainer = iContainer;
            fOld = iOld;
            fNew = iNew;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.getObservation().setTarget(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.getObservation().setTarget(fNew);
        }

    }

    /**
     * Undoable edit for the dither pattern; undo and redo apply the stored strings through
     * setPatternTypeFromString.
     */
    private static class DitherPatternEdit extends AbstractTinaFieldUndoableEdit {

        final NirissExternalCalibrationTemplate fContainer;
        final String fOld;
        final String fNew;

        protected DitherPatternEdit(NirissExternalCalibrationTemplate iContainer, String iOld, String iNew) {
            super(iContainer.getTinaDocument());

            fContainer = iContainer;
            fOld = iOld;
            fNew = iNew;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.getDither().setPatternTypeFromString(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.getDither().setPatternTypeFromString(fNew);
        }

    }

    /**
     * Holds snapshots taken in beforeValueCommitted for use in afterValueCommitted; fContainer is
     * the template supplied by GuiEditorHook.
     */
    private static class PointingChangeHook extends GuiEditorHook<NirissExternalCalibrationTemplate> {

        String fOldTargetValue = null;
        String fOldTaTargetValue = null;
        String fOldDitherPatternValue;
        ParallelRequirement fOldParallelValue;

        @Override
        public void beforeValueCommitted() {
            // Captures all four values before the new pointing type is committed, so each edit
            // recorded afterwards can restore the state from before the change.
            fOldParallelValue = fContainer.getObservation().getRequirements().getParallel();
            fOldTargetValue = fContainer.getObservation().getTargetAsString();
            fOldTaTargetValue = fContainer.getAcqTargetAsString();
            fOldDitherPatternValue = fContainer.getDither().getPatternTypeAsString();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void afterValueCommitted() {
            // Returning here skips the reset at the end, so the snapshots remain until the next
            // beforeValueCommitted overwrites them.
            if (fContainer.getPointingType() == null) {
                return;
            }

            if (fContainer.getPointingType() == JwstInstrument.CalibrationPointingType.PARALLEL) {
                // Dither Pattern
                fOldDitherPatternValue = fContainer.getDither().getPatternTypeAsString();
                fContainer.getDither().setPatternType(NirissDitherSpecification.NirissDitherPatternType.NONE);

                String lNewDitherPatternValue = fContainer.getDither().getPatternTypeAsString();
                TinaUndoManager.getInstance().addEdit(new DitherPatternEdit(fContainer, fOldDitherPatternValue, lNewDitherPatternValue));

                // Target / TA target
                fContainer.getObservation().setTarget(PredefinedTarget.NONE);
                // Both targets become NONE; their string forms are read back afterwards so the
                // edits store exactly what the model now holds.
                fContainer.setAcqTarget(PredefinedTarget.NONE);

                String lNewTargetValue = fContainer.getObservation().getTargetAsString();
                String lNewTaTargetValue = fContainer.getAcqTargetAsString();

                TinaUndoManager.getInstance().addEdit(new TargetEdit(fContainer, fOldTargetValue, lNewTargetValue));
                TinaUndoManager.getInstance().addEdit(new TaTargetEdit(fContainer, fOldTaTargetValue, lNewTaTargetValue));

                // Parallel
                if (!fContainer.getObservation().getRequirements().hasParallel()) {
                    fContainer.getObservation().getRequirements().newParallelRequirement();
                    ParallelRequirement lNewParValue = fContainer.getObservation().getRequirements().getParallel();

                    TinaUndoManager.getInstance().addEdit(new JwstFormBuilder.RequirementAddRemoveEdit(fContainer, fOldParallelValue, lNewParValue));
                }

            } else {
                // Dither Pattern
                fOldDitherPatternValue = fContainer.getDither().getPatternTypeAsString();
                // Clears the dither pattern, then the target becomes SAME and the acquisition
                // target becomes null.
                fContainer.getDither().setPatternType(null);

                String lNewDitherPatternValue = fContainer.getDither().getPatternTypeAsString();
                TinaUndoManager.getInstance().addEdit(new DitherPatternEdit(fContainer, fOldDitherPatternValue, lNewDitherPatternValue));

                // Target / TA target
                fContainer.getObservation().setTarget(PredefinedTarget.SAME);
                fContainer.setAcqTarget((Target) null);

                String lNewTargetValue = fContainer.getObservation().getTargetAsString();
                String lNewTaTargetValue = fContainer.getAcqTargetAsString();

                TinaUndoManager.getInstance().addEdit(new TargetEdit(fContainer, fOldTargetValue, lNewTargetValue));
                TinaUndoManager.getInstance().addEdit(new TaTargetEdit(fContainer, fOldTaTargetValue, lNewTaTargetValue));

                // Parallel
                if (fContainer.getObservation().getRequirements().hasParallel()) {
                    ParallelRequirement lParallel = fContainer.getObservation().getRequirements().getParallel();
                    fContainer.getObservation().getRequirementsContainer().remove(lParallel);
                    ParallelRequirement lNewParValue = fContainer.getObservation().getRequirements().getParallel();

                    TinaUndoManager.getInstance().addEdit(new JwstFormBuilder.RequirementAddRemoveEdit(fContainer, fOldParallelValue, lNewParValue));
                }
            }

            // Clears the snapshots so that values from one commit cannot be reused by the next.
            fOldDitherPatternValue = null;
            fOldTargetValue = null;
            fOldTaTargetValue = null;
            fOldParallelValue = null;

        }
    }

    /**
     * Built through the adapter registered in the builder's static block; it binds one
     * PointingChangeHook instance to the "Pointing Type" field.
     */
    public static class NirissExternalCalibrationEditorsInfo extends DocumentModelFormCellEditorsInfo<NirissExternalCalibrationTemplateFormBuilder> {
        public NirissExternalCalibrationEditorsInfo() {
            registerEditorHookForField("Pointing Type", new PointingChangeHook());
        }
    }
}
