/*
 * Lays out the coarse phasing template in this order: the parent's other editors, the nested
 * positive dither form, and three exposure tables. The tables are for the in focus, DHS and
 * defocus containers, and all are built by one private helper. Every table has the same columns:
 * diagnostics, row number, an ETC action column, NIRCam short and long pupils and filters, and the
 * science exposure's readout, groups, integrations, totals and ETC id. Rows can be edited in
 * place, but each table hides the remove button.
 */
package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

/**
 * The coarse phasing form: module, the subarrays found for it and the expected commands, the
 * phasing dither, then a table each of the in focus, DHS and defocus exposures.
 */
public class WfscCoarsePhasingTemplateFormBuilder extends JwstFormBuilder<WfscCoarsePhasingTemplate> {

    public WfscCoarsePhasingTemplateFormBuilder() {
        Cosi.completeInitialization(this, WfscCoarsePhasingTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendOtherEditors();
        appendForm(getFormModel().getPositiveDither(), -1000);
        // The tables are appended in a fixed order: in focus, then DHS, then defocus.
        appendExposureTable("In Focus Imaging", getFormModel().getInFocusExposureContainer());
        appendExposureTable("DHS Imaging", getFormModel().getDhsExposureContainer());
        appendExposureTable("Defocus Imaging", getFormModel().getDefocusExposureContainer());
    }

    /**
     * Appends one labelled table for iContainer. Each call builds its own column model, row model
     * and controls, so the three tables share no table state.
     */
    private void appendExposureTable(String iLabel, IncludedElementContainer iContainer) {
        // The exposure field names are always taken from ExposureType.SCIENCE, so every table
        // shows the science readout, group, integration, total and ETC id fields.
        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                new EtcActionColumn(),
                new String[]{NirCamTemplateFieldFactory.SHORT_PUPIL, NirCamTemplateFieldFactory.SHORT_FILTER,
                        NirCamTemplateFieldFactory.LONG_PUPIL, NirCamTemplateFieldFactory.LONG_FILTER,
                        ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                        ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                        ExposureType.SCIENCE.getEtcIdFieldName()});
        // Each row is a WfscCoarsePhasingExposureSpecification held in iContainer.
        DocumentElementRowModel<WfscCoarsePhasingExposureSpecification> lRowModel = new DocumentElementRowModel<>(iContainer,
                WfscCoarsePhasingExposureSpecification.class, lColumnModel);
        // Cells stay editable even though the set of rows is fixed.
        lRowModel.setTableAllowsEditing(true);
        // The template makes the exposures of each table: no row is added or removed here.
        DocumentElementTableControls lControls = new DocumentElementTableControls(new DocumentElementJTable(lRowModel), FormFactory.getContext());
        lControls.updateTableHeightDynamically();
        lControls.setShowRemoveButton(false);
        appendFieldLabel(iLabel);
        // This works on the current label, so it must come after appendFieldLabel(iLabel) and
        // before the controls.
        addTdeToCurrentLabelAndSeparator(iContainer);
        append(lControls, -1000);
        // Ends the row so the next table starts on its own line.
        nextLine(1);
    }
}
