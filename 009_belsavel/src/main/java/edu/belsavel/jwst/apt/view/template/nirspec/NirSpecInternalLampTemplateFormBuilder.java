/*
 * Builds the NIRSpec internal lamp template form as one editable exposure table over the model's
 * exposure container, each row a NIRSpec internal lamp exposure specification. Unlike the imaging
 * form, it has no separate subarray row: operating mode, subarray, MSA configuration, lamp and
 * grating are per-row columns, with a configuration editor column beside the ETC action column.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class NirSpecInternalLampTemplateFormBuilder<T extends NirSpecInternalLampTemplate> extends JwstFormBuilder<NirSpecInternalLampTemplate> {

    public NirSpecInternalLampTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecInternalLampTemplateFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        appendExposureTable();
    }

    protected void appendExposureTable() {

        // The column list runs special columns first, then the custom columns (configuration
        // editor and ETC action), then the named fields in display order.
        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                new DocumentElementColumn[]{new ConfigurationEditorColumn(), new EtcActionColumn()},
                "Operating Mode",
                "Subarray",
                "MSA Configuration",
                "Lamp",
                "Grating",
                ExposureType.SCIENCE.getReadoutPatternFieldName(),
                ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                ExposureType.SCIENCE.getEtcIdFieldName());

        DocumentElementRowModel<NirSpecInternalLampExpSpec> lRowModel =
                new DocumentElementRowModel(getFormModel().getExposureContainer(), NirSpecInternalLampExpSpec.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);

        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        // The container's own factory makes the rows added or inserted through the controls;
        // removing and reordering are switched on below.
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        lControls.updateTableHeightDynamically();
        lControls.setShowOrderingButtons(true);
        lControls.setShowRemoveButton(true);

        appendFieldLabel("Exposures");
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(lControls, -1000);
        nextLine(1);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Returns true whenever a model is present and false before one is set, without consulting
        // the parent's check.
        return getFormModel() != null;
    }

}
