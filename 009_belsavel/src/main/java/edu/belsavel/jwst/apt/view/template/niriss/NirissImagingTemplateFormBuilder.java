/*
 * Builds the imaging-template form: a dither sub-form that is left out for parallel templates,
 * then an editable exposure table with a filter column, an ETC action column and science-exposure
 * fields. A help topic is attached to the table's "Filters" label. The form is rebuilt whenever a
 * model is present, so the dither section follows the template's parallel flag.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

@SuppressWarnings("serial")
public class NirissImagingTemplateFormBuilder<T extends NirissImagingTemplate> extends JwstFormBuilder<NirissImagingTemplate> {

    public NirissImagingTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirissImagingTemplateFormBuilder.class);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Any non-null model triggers a rebuild, and a null model skips building because
        // appendEditors reads the model directly.
        return getFormModel() != null;
    }

    @Override
    protected void appendEditors() {
        // Parallel templates get no dither sub-form.
        if (!getFormModel().isParallel()) {
            appendForm(getFormModel().getDither(), -1000);
        }
        appendExposureTable();
    }

    private void appendExposureTable() {

        DocumentElementColumnModel lColumnModel = makeImagingExposureColumn();

        // Each row is one NirissExposureSpecification element of the template's exposure
        // container.
        DocumentElementRowModel<NirissExposureSpecification> lRowModel = new DocumentElementRowModel<NirissExposureSpecification>(getFormModel().getExposureContainer(), NirissExposureSpecification.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);
        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        // The table height adjusts to the row count instead of using a fixed preferred size.
        lControls.updateTableHeightDynamically();
        lControls.setShowOrderingButtons(true);
        lControls.setShowRemoveButton(true);
        FieldLabel lFilters = appendFieldLabel("Filters");
        // Attaches the imaging-filter help topic to the "Filters" label.
        TinaFormBuilder.registerHelpTopic(lFilters, JwstHelpInfo.NIRISS_IMAGING_FILTER);
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(lControls, -1000);
        nextLine(1);

    }

    /**
     * Same layout as the external-calibration exposure table except that a single "Filter" column
     * takes the place of the subarray, aperture, pupil and filter wheel columns.
     */
    private DocumentElementColumnModel makeImagingExposureColumn() {

        return DocumentElementColumnModel.makeDocumentElementColumnModel(

                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},

                new EtcActionColumn(),

                // Do NOT include AVAILABLE_EXPOSURE_TIME

                new String[]{"Filter",
                JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()});
    }

}
