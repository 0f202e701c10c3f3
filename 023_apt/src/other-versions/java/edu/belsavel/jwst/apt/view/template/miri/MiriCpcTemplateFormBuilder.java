/*
 * Builds the MIRI CPC template form: a subarray row, the nested dither form, and a Filters table
 * with one row per exposure specification in the model's exposure container. The table controls
 * show remove and ordering buttons. The form is rebuilt only when a model with a non-null exposure
 * list is present.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class MiriCpcTemplateFormBuilder<T extends MiriCpcTemplate> extends JwstFormBuilder<MiriCpcTemplate> {

    public MiriCpcTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriCpcTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Subarray", 1);
        appendForm(getFormModel().getDither(), -1000);
        appendCpcExposureTable();
    }

    protected void appendCpcExposureTable() {

        // After the diagnostics and row-number columns come the filter and five readout and timing
        // fields. Those five are named by the SCIENCE exposure type constants, not by the model.
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new SpecialColumn[]
                {SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                new String[]{"Filter",
                JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getCalculatedExpDurationFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getPhotonCollectingTimeFieldName()});

        // Rows are MiriCpcExposureSpecification elements of the exposure container, and they can
        // be edited in place.
        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), MiriCpcExposureSpecification.class, columnModel);
        rowModel.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        // The controls wrap the table with the container's factory and FormFactory's context. Only
        // the preferred size and the remove and ordering buttons are set, so every other button
        // keeps its default.
        DocumentElementTableControls controls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        controls.setTablePreferredSize(600, 120);
        controls.setShowRemoveButton(true);
        controls.setShowOrderingButtons(true);
        appendFieldLabel("Filters");
        addElementToCurrentFieldAndSeparator(getFormModel().getExposureContainer());
        append(controls, -1000);
        nextLine(1);
    }

    @Override
    protected void appendMissingEditors() { }

    @Override
    protected boolean shouldRebuildForm() {
        // No model, or a model whose exposures are null, skips the rebuild. Any non-null exposure
        // list triggers it, even an empty one.
        if (getFormModel() == null) return false;
        if (getFormModel().getExposures() != null) {
            return true;
        }
        return false;
    }

}
