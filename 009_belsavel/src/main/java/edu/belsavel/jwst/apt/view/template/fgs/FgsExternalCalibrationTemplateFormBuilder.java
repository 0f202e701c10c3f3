/*
 * Form builder for the FGS external calibration template. It lays out pointing, target, dither and
 * detector fields and an editable exposure table with an ETC column. It also attaches a hook to
 * the Pointing Type field. The hook snapshots target, parallel requirement and dither strings
 * before each commit. After the commit it changes them to fit the new pointing type and records
 * paired old/new undo edits.
 */
package edu.belsavel.jwst.apt.view.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExternalCalibrationTemplate;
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

public class FgsExternalCalibrationTemplateFormBuilder extends JwstFormBuilder<FgsExternalCalibrationTemplate> {

    static {
        // Runs once at class load. It registers FgsExternalFlatEditorsInfo as the
        // FormCellEditorProvider adapter for this builder class, so the Pointing Type hook is
        // available when its forms are edited.
        TinaAdapterFactory.registerTinaAdapter(FgsExternalFlatEditorsInfo.class, FgsExternalCalibrationTemplateFormBuilder.class,
                new Class<?>[]{FormCellEditorProvider.class});
    }

    public FgsExternalCalibrationTemplateFormBuilder() {
        // Runs the Cosi initialization step for this builder instance.
        Cosi.completeInitialization(this, FgsExternalCalibrationTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // The first column holds right-aligned labels at least 85 dlu wide. After a 5 dlu gap come
        // six editor columns separated by 3 dlu gaps, and only the last one grows.
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

    @Override
    public void appendEditors() {
        // The Pointing Type row is left out when the model reports a coordinated parallel that is
        // not prime.
        if (!getFormModel().isCoordinatedParallelAndNonPrime()) {
            appendFieldRow("Pointing Type", 1);
        }
        appendFieldRow("Target type", 1);
        // The nested dither form is embedded only when the dither is active and pointing type is
        // PRIME; otherwise no dither rows appear.
        if (getFormModel().getDither().isActive()
                && getFormModel().getPointingType().equals(JwstInstrument.CalibrationPointingType.PRIME)) {
            append(FormFactory.getForm(getFormModel().getDither(), this, false), -1000);
            nextLine(1);
        }
        appendFieldRow("Detector", 1);
        appendImagingExposureTable();
    }

    protected void appendImagingExposureTable() {
        // Columns are diagnostics and row number, then the ETC action column, then seven
        // science-exposure fields whose names come from the SCIENCE exposure type, ending with the
        // ETC id.
        final DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{
                        DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                        DocumentElementColumnModel.SpecialColumn.ROW_NUMBER
                },
                new EtcActionColumn(),
                new String[]{
                        JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()
                });

        // Rows are the FgsExposureSpecification children of the template's exposure container, and
        // cells may be edited in place.
        final DocumentElementRowModel<FgsExposureSpecification> lRowModel =
                new DocumentElementRowModel<FgsExposureSpecification>(getFormModel().getExposureContainer(), FgsExposureSpecification.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);

        final DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);

        // The controls take the container's factory and the form context, and get a height that
        // follows the row count plus remove and ordering buttons.
        final DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        lControls.updateTableHeightDynamically();
        lControls.setShowRemoveButton(true);
        lControls.setShowOrderingButtons(true);
        appendFieldLabel("Exposures");
        // The container is bound to the "Exposures" label and separator just appended.
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(lControls, -1000);
        nextLine(1);

    }

    /**
     * Undo edit that stores the primary dither setting as strings and replays either one through
     * setPrimaryDithersFromString. Building the edit changes nothing; it only records a change the
     * hook has already made.
     */
    private static class PrimaryDitherEdit extends AbstractTinaFieldUndoableEdit {

        final FgsExternalCalibrationTemplate fContainer;
        final String fOld;
        final String fNew;

        protected PrimaryDitherEdit(FgsExternalCalibrationTemplate iContainer, String iOld, String iNew) {
            super(iContainer.getTinaDocument());
            fContainer = iContainer;
            fOld = iOld;
            fNew = iNew;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.setPrimaryDithersFromString(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.setPrimaryDithersFromString(fNew);
        }
    }

    /**
     * Undo edit that restores the observation's target from the string captured before or after
     * the pointing change.
     */
    private static class TargetEdit extends AbstractTinaFieldUndoableEdit {

        final FgsExternalCalibrationTemplate fContainer;
        final String fOld;
        final String fNew;

        protected TargetEdit(FgsExternalCalibrationTemplate iContainer, String iOld, String iNew) {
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
     * Undo edit that replays the subpixel positions string, in the same way as PrimaryDitherEdit.
     */
    private static class SubpixelPositionsEdit extends AbstractTinaFieldUndoableEdit {

        final FgsExternalCalibrationTemplate fContainer;
        final String fOld;
        final String fNew;

        protected SubpixelPositionsEdit(FgsExternalCalibrationTemplate iContainer, String iOld, String iNew) {
            super(iContainer.getTinaDocument());
            fContainer = iContainer;
            fOld = iOld;
            fNew = iNew;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.setSubpixelPositionsFromString(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.setSubpixelPositionsFromString(fNew);
        }
    }

    /**
     * Hook on the Pointing Type field. beforeValueCommitted must run before afterValueCommitted,
     * because the fields below carry the old values from the first call to the second, where they
     * are paired with the new values in undo edits.
     */
    private static class PointingChangeHook extends GuiEditorHook<FgsExternalCalibrationTemplate> {

        ParallelRequirement fOldParallelValue;
        String fPrimaryDithersValue;
        String fOldTargetValue = null;
        String fSubPixelPositionsValue;

        @Override
        public void beforeValueCommitted() {
            // Snapshots are taken before the new pointing type is stored, so they hold the state
            // to restore on undo.
            fOldParallelValue = fContainer.getObservation().getRequirements().getParallel();
            fPrimaryDithersValue = fContainer.getPrimaryDithersAsString();
            //value that the target property will change back to if undone.
            fOldTargetValue = fContainer.getObservation().getTargetAsString();
            fSubPixelPositionsValue = fContainer.getSubpixelPositionsAsString();
        }

        @Override
        public void afterValueCommitted() {
            // A null pointing type returns before the reset at the end, so the snapshots remain
            // until the next beforeValueCommitted overwrites them.
            if (fContainer.getPointingType() == null) {
                return;
            }
            // PARALLEL sets both primary dithers and subpixel positions to 1 and the target to
            // NONE, and always records the target edit. The requirement and dither edits are
            // recorded only when a parallel requirement has to be created here.
            if (fContainer.getPointingType() == JwstInstrument.CalibrationPointingType.PARALLEL) {
                fContainer.getDither().setPrimaryDithers(1);
                fContainer.getDither().setSubpixelPositions(1);
                fContainer.getObservation().setTarget(PredefinedTarget.NONE);
                String lNewTargetValue = fContainer.getObservation().getTargetAsString();
                TinaUndoManager.getInstance().addEdit(new TargetEdit(fContainer, fOldTargetValue, lNewTargetValue));
                // The new values are read after newParallelRequirement, so each undo edit pairs
                // the snapshot with the state that exists after both the dither changes and the
                // requirement add.
                if (!fContainer.getObservation().getRequirements().hasParallel()) {
                    fContainer.getObservation().getRequirements().newParallelRequirement();
                    ParallelRequirement lNewParValue = fContainer.getObservation().getRequirements().getParallel();
                    String lNewSubPixelValue = fContainer.getSubpixelPositionsAsString();
                    String lNewPrimaryDithersValue = fContainer.getPrimaryDithersAsString();
                    TinaUndoManager.getInstance().addEdit(new JwstFormBuilder.RequirementAddRemoveEdit(fContainer, fOldParallelValue, lNewParValue));
                    TinaUndoManager.getInstance().addEdit(new SubpixelPositionsEdit(fContainer, fSubPixelPositionsValue, lNewSubPixelValue));
                    TinaUndoManager.getInstance().addEdit(new PrimaryDitherEdit(fContainer, fPrimaryDithersValue, lNewPrimaryDithersValue));
                }
            } else {
                // remove parallel
                fContainer.getObservation().setTarget((Target) null);
                // Any other pointing type clears the target, then removes an existing parallel
                // requirement. Only in that case are the target, requirement and dither undo edits
                // recorded, with new values read after the removal.
                if (fContainer.getObservation().getRequirements().hasParallel()) {
                    ParallelRequirement lParallel = fContainer.getObservation().getRequirements().getParallel();
                    fContainer.getObservation().getRequirementsContainer().remove(lParallel);
                    ParallelRequirement lNewParValue = fContainer.getObservation().getRequirements().getParallel();
                    String lNewSubPixelValue = fContainer.getSubpixelPositionsAsString();
                    String lNewPrimaryDithersValue = fContainer.getPrimaryDithersAsString();
                    String lNewTargetValue = fContainer.getObservation().getTargetAsString();
                    TinaUndoManager.getInstance().addEdit(new TargetEdit(fContainer, fOldTargetValue, lNewTargetValue));
                    TinaUndoManager.getInstance().addEdit(new JwstFormBuilder.RequirementAddRemoveEdit(fContainer, fOldParallelValue, lNewParValue));
                    TinaUndoManager.getInstance().addEdit(new SubpixelPositionsEdit(fContainer, fSubPixelPositionsValue, lNewSubPixelValue));
                    TinaUndoManager.getInstance().addEdit(new PrimaryDitherEdit(fContainer, fPrimaryDithersValue, lNewPrimaryDithersValue));
                }
            }
            // The snapshots are cleared so the next commit cannot pair stale values with new ones.
            fOldParallelValue = null;
            fSubPixelPositionsValue = null;
            fPrimaryDithersValue = null;
            fOldTargetValue = null;
        }
    }

    /**
     * Editor info supplied through the adapter registered in the static block above.
     */
    public static class FgsExternalFlatEditorsInfo extends DocumentModelFormCellEditorsInfo<FgsExternalCalibrationTemplateFormBuilder> {

        public FgsExternalFlatEditorsInfo() {
            // Each instance gets its own PointingChangeHook, so snapshot state is not shared
            // between editor infos.
            registerEditorHookForField("Pointing Type", new PointingChangeHook());
        }
    }
}
