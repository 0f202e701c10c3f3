/*
 * Builds the NIRCam imaging form. It lays out module and subarray rows, a target placement row
 * only when the template has that field, and the dither form only while dithering is active. Then
 * appendExposureTable adds an editable table of filter exposures. The table is drawn from the
 * template's exposure container through a column model, a row model and table controls, under a
 * "Filters" label. shouldRebuildForm reads the dither activity before deferring to the superclass.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamAbstractImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplateFieldFactory;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

/**
 * The NIRCam imaging form: module, subarray and target placement rows, the dither form while
 * dithering is active, then the table of filter exposures.
 */
public class NirCamImagingTemplateFormBuilder<T extends NirCamAbstractImagingTemplate> extends JwstFormBuilder<T> {

    public NirCamImagingTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamImagingTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow(NirCamTemplateFieldFactory.MODULE, 1);
        appendFieldRow(NirCamTemplateFieldFactory.SUBARRAY, 1);
        // Target placement is a field of the template only while the subarray allows it.
        if (getTinaField(NirCamTemplateFieldFactory.TARGET_PLACEMENT) != null) {
            appendFieldRow(NirCamTemplateFieldFactory.TARGET_PLACEMENT, 1);
        }
        // With dithering inactive no dither rows are added, and the exposure table follows the
        // subarray or target placement row directly.
        if (getFormModel().isDitherActive()) {
            appendForm(getFormModel().getDither(), -1000);
        }
        appendExposureTable();
    }

    /**
     * Package-private rather than an override. The column model puts the diagnostics and row
     * number columns first, then an ETC action column. After those come the editor columns in the
     * given order: short filter, long filter, then the science readout pattern, groups,
     * integrations, dithers, total integrations, total exposure time and ETC ID fields.
     */
    void appendExposureTable() {
        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                new EtcActionColumn(),
                new String[]{NirCamTemplateFieldFactory.SHORT_FILTER,
                        NirCamTemplateFieldFactory.LONG_FILTER,
                        ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        ExposureType.SCIENCE.getTotalDithersFieldName(),
                        ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                        ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                        ExposureType.SCIENCE.getEtcIdFieldName()});

        // Rows are the NirCamImagingExposureSpecification elements of the template's exposure
        // container; the same container's factory is handed to the controls below.
        DocumentElementRowModel<NirCamImagingExposureSpecification> lRowModel = new DocumentElementRowModel<>(getFormModel().getExposureContainer(),
                NirCamImagingExposureSpecification.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);
        DocumentElementTableControls lControls = new DocumentElementTableControls(new DocumentElementJTable(lRowModel),
                getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        lControls.updateTableHeightDynamically();
        lControls.setShowRemoveButton(true);
        lControls.setShowOrderingButtons(true);
        // The label carries the NIRCam filter help topic and is tied to the exposure container
        // before the controls take the rest of the row, which nextLine then closes.
        FieldLabel lFilters = appendFieldLabel("Filters");
        registerHelpTopic(lFilters, JwstHelpInfo.NIRCAM_FILTER);
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(lControls, -1000);
        nextLine(1);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // The null check lets a model-less builder go straight to the superclass check without
        // touching the template.
        if (getFormModel() != null) {
            // The dither form comes and goes with the dither activity.
            getFormModel().isDitherActive();
        }
        return super.shouldRebuildForm();
    }
}
