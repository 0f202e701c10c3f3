/*
 * Builds the NIRSpec imaging template form as one section: a subarray field row followed by an
 * editable exposure table whose rows come from the model's exposure container and are NIRSpec
 * imaging exposure specifications. Columns are diagnostics and row number, an ETC action column,
 * and the filter, readout, group, integration, totals and ETC identifier fields.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class NirSpecImagingTemplateFormBuilder<T extends NirSpecImagingTemplate> extends JwstFormBuilder<NirSpecImagingTemplate> {

    public NirSpecImagingTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecImagingTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendExposureTable();
    }

    protected void appendExposureTable() {
        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                new EtcActionColumn(),
                "Filter",
                ExposureType.SCIENCE.getReadoutPatternFieldName(),
                ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                ExposureType.SCIENCE.getEtcIdFieldName());

        // Edits in the table write to the exposure container, and that container's factory creates
        // the rows added through the controls.
        DocumentElementRowModel<NirSpecImagingExpSpec> lRowModel =
                new DocumentElementRowModel(getFormModel().getExposureContainer(), NirSpecImagingExpSpec.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);

        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        lControls.updateTableHeightDynamically();
        lControls.setShowOrderingButtons(true);
        lControls.setShowRemoveButton(true);

        // Appended before the Exposures label so the subarray row sits above the table.
        appendFieldRow("Subarray", -1000);
        appendFieldLabel("Exposures");
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(lControls, -1000);
        nextLine(1);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Any non-null model asks for a rebuild without consulting the parent's check; with no
        // model the answer is false.
        return getFormModel() != null;
    }

}
