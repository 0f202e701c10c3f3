/*
 * Builds the NIRCam time series form. It lays out the module row, a target acquisition section
 * whose exposure appears only while acquisition is enabled, then the subarray row and the embedded
 * science exposure form. The static block registers the target acquisition editors info as this
 * class's FormCellEditorProvider adapter. shouldRebuildForm adds a read of the acquisition state
 * once the superclass allows a rebuild.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesTemplate;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;

/**
 * The time series form: module, target acquisition with its exposure, then subarray and the
 * embedded science exposure.
 */
public class NirCamTimeSeriesTemplateFormBuilder<T extends NirCamTimeSeriesTemplate> extends NirCamTargetAcqTemplateFormBuilder<T> {

    static {
        TinaAdapterFactory.registerTinaAdapter(NirCamTargetAcqTemplateFormBuilderEditorsInfo.class, NirCamTimeSeriesTemplateFormBuilder.class,
                FormCellEditorProvider.class);
    }

    public NirCamTimeSeriesTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamTimeSeriesTemplateFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        appendFieldRow("Module", 1);
        appendSeparator("Target Acquisition Parameters");
        appendTargetAcqEditors("Acq Filter", "Acq Subarray");
        // Only with acquisition enabled is the acquisition exposure appended.
        if (getFormModel().hasTargetAcqEnabled()) {
            appendAcqExposure();
        }
        appendSeparator("Science Exposure");
        appendFieldRow("Subarray", 1);
        appendExposureTable();
    }

    @Override
    protected void appendExposureTable() {
        // Embeds the template's single exposure specification as its own form in place of the
        // parent's exposure table.
        appendForm(getFormModel().getExposureSpecification(), -1000);
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (!super.shouldRebuildForm()) {
            return false;
        }
        getFormModel().hasTargetAcqEnabled();
        // The acquisition state read above is discarded; this returns true whenever the superclass
        // check passes.
        return true;
    }
}
