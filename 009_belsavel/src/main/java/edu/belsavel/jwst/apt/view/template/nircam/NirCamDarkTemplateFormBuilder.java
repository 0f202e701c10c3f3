/*
 * Lays out the NIRCam dark template form: science template, subarray, module and output-channel
 * rows, plus an editable table of dark exposures. An occulting mask row appears only when the
 * chosen science template is Coronagraphy. shouldRebuildForm reads that same science template
 * choice, which appendEditors branches on, before deferring to the superclass.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import static edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn.ROW_NUMBER;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.makeDocumentElementColumnModel;

public class NirCamDarkTemplateFormBuilder<T extends NirCamDarkTemplate> extends JwstFormBuilder<NirCamDarkTemplate> {

    public NirCamDarkTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamDarkTemplateFormBuilder.class);
    }

    @Override
    public boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            // The result is discarded; the return value comes only from super, and the read is
            // skipped when no model is set.
            getFormModel().getDarkScienceTemplate();
        }
        return super.shouldRebuildForm();
    }

    @Override
    protected void appendEditors() {

        appendFieldRow("Science Template", 1);

        // A null science template skips the mask row without reaching equals.
        if (getFormModel().getDarkScienceTemplate() != null) {
            if (getFormModel().getDarkScienceTemplate().equals(NirCamInstrument.NirCamDarkScienceTemplate.Coronagraphy)) {
                appendFieldRow("Occulting Mask", 1);
            }
        }

        appendFieldRow("Subarray", 1);
        appendFieldRow("Module", 1);
        // Unlike the rows above, this row uses appendEditorAndLabel followed by an explicit
        // nextLine() before the table.
        appendEditorAndLabel("No. of Output Channels", 1);
        nextLine();
        appendExposureTable();

    }

    void appendExposureTable() {

        // Seven named columns follow the diagnostics, row-number and ETC action columns. Compared
        // with the coronagraphy table, this one shows the number of exposures instead of total
        // dithers and has no filter columns.
        DocumentElementColumnModel lColumnModel = makeDocumentElementColumnModel(new SpecialColumn[]{
                DIAGNOSTICS,
                ROW_NUMBER},
                new EtcActionColumn(),
                new String[]{
                        ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        ExposureType.SCIENCE.getNumberOfExposuresFieldName(),
                        ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                        ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                        ExposureType.SCIENCE.getEtcIdFieldName()
                });

        DocumentElementRowModel<NirCamDarkExposureSpecification> lRowModel = new DocumentElementRowModel<>(getFormModel().getExposureContainer(), NirCamDarkExposureSpecification.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);
        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        // The height is updated dynamically instead of being set to a fixed preferred size.
        lControls.updateTableHeightDynamically();
        lControls.setShowRemoveButton(true);
        lControls.setShowOrderingButtons(true);
        // A plain label with no help topic, heading the table appended below it.
        appendFieldLabel("Exposures");
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(lControls, -1000);
        nextLine(1);
    }
}
