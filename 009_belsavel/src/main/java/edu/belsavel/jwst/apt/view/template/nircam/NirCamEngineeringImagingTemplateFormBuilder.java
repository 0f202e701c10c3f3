/*
 * Lays out the NIRCam engineering imaging template form: module, subarray and output-channel rows,
 * the dither subform while dithering is active, and an editable exposure table with pupil and
 * filter columns. A hook on the Subarray editor saves the detector output count before a subarray
 * value is committed. After the commit, the hook records an undoable edit holding the old and new
 * counts. Undo and redo write the stored count back through setNoutputs.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamEngineeringImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamEngineeringImagingTemplate;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import static edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn.ROW_NUMBER;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.makeDocumentElementColumnModel;

public class NirCamEngineeringImagingTemplateFormBuilder extends NirCamImagingTemplateFormBuilder<NirCamEngineeringImagingTemplate> {

    public NirCamEngineeringImagingTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamEngineeringImagingTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // Replaces the parent layout with only these three rows, the optional dither subform and
        // the table.
        appendFieldRow("Module", 1);
        appendFieldRow("Subarray", 1);
        appendFieldRow("No. of Output Channels", 1);
        if (getFormModel().isDitherActive()) {
            // Embedded only while dithering is active; otherwise the table follows the
            // output-channel row directly.
            appendForm(getFormModel().getDither(), -1000);
        }
        appendExposureTable();
    }

    @Override
    void appendExposureTable() {

        // Eleven named columns: short and long pupil and filter, then the seven SCIENCE
        // exposure-type fields, with total dithers among them.
        DocumentElementColumnModel lColumnModel = makeDocumentElementColumnModel(new SpecialColumn[]{
                DIAGNOSTICS,
                ROW_NUMBER},
                new EtcActionColumn(),
                new String[]{"Short Pupil",
                        "Short Filter",
                        "Long Pupil",
                        "Long Filter",
                        ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        ExposureType.SCIENCE.getTotalDithersFieldName(),
                        ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                        ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                        ExposureType.SCIENCE.getEtcIdFieldName()
                });

        DocumentElementRowModel<NirCamEngineeringImagingExposureSpecification> lRowModel = new DocumentElementRowModel<>(getFormModel().getExposureContainer(), NirCamEngineeringImagingExposureSpecification.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);
        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        lControls.updateTableHeightDynamically();
        lControls.setShowRemoveButton(true);
        lControls.setShowOrderingButtons(true);
        appendFieldLabel("Filters");
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(lControls, -1000);
        nextLine(1);

    }

    /**
     * Its only job is attaching SubarrayChangeHook to the Subarray field.
     */
    public static class NirCamEngImgTemplateEditorsInfo extends DocumentModelFormCellEditorsInfo<NirCamEngineeringImagingTemplateFormBuilder> {

        public NirCamEngImgTemplateEditorsInfo() {
            registerEditorHookForField("Subarray", new SubarrayChangeHook());
        }

    }

    /**
     * beforeValueCommitted must run first, so that fOldOutputs holds the pre-commit count when
     * afterValueCommitted builds the edit.
     */
    private static class SubarrayChangeHook extends GuiEditorHook<NirCamEngineeringImagingTemplate> {

        /**
         * The output count saved between the two callbacks; as an Integer, a null count passes
         * unchanged into the edit.
         */
        private Integer fOldOutputs;

        @Override
        public void beforeValueCommitted() {
            fOldOutputs = getContainer().getNumberOfDetectorOutputs();
        }

        @Override
        public void afterValueCommitted() {
            // For example, a count of 4 before the commit and 1 after gives an edit with old 4 and
            // new 1, so undo sets 4 and redo sets 1. An edit is added on every commit, even when
            // the count is unchanged.
            TinaUndoManager.getInstance().addEdit(new NumOutputsEdit(getContainer(), fOldOutputs, getContainer().getNumberOfDetectorOutputs()));
        }

    }

    /**
     * An undoable edit bound to the template's document that switches the output count between the
     * two stored values.
     */
    private static class NumOutputsEdit extends AbstractTinaFieldUndoableEdit {

        private final NirCamEngineeringImagingTemplate fTemplate;
        private final Integer fOld;
        private final Integer fNew;

        NumOutputsEdit(NirCamEngineeringImagingTemplate iTemplate, Integer iOld, Integer iNew) {
            super(iTemplate.getTinaDocument());
            fTemplate = iTemplate;
            fOld = iOld;
            fNew = iNew;
        }

        @Override
        public void undo() throws CannotUndoException {
            fTemplate.setNoutputs(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fTemplate.setNoutputs(fNew);
        }
    }
}
