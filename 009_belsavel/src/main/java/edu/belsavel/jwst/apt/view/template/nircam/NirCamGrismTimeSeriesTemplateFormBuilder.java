/*
 * Builds the NIRCam grism time series form. It lays out the module row, a target acquisition
 * section whose exposure appears only while acquisition is enabled, then the subarray, output
 * channel and SW channel mode rows and the embedded science exposure form. The static block
 * registers the target acquisition editors info as this class's FormCellEditorProvider adapter, so
 * those cell editors apply here. shouldRebuildForm reads the acquisition state once the superclass
 * allows a rebuild.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesTemplate;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;

/**
 * The grism time series form: module, target acquisition with its exposure, then subarray,
 * outputs, short wavelength channel mode and the embedded science exposure.
 */
public class NirCamGrismTimeSeriesTemplateFormBuilder extends NirCamTargetAcqTemplateFormBuilder<NirCamGrismTimeSeriesTemplate> {

    static {
        TinaAdapterFactory.registerTinaAdapter(NirCamTargetAcqTemplateFormBuilderEditorsInfo.class, NirCamGrismTimeSeriesTemplateFormBuilder.class,
                FormCellEditorProvider.class);
    }

    public NirCamGrismTimeSeriesTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamGrismTimeSeriesTemplateFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        appendFieldRow("Module", 1);
        appendSeparator("Target Acquisition Parameters");
        appendTargetAcqEditors("Acq Filter", "Acq Subarray");
        // Acquisition exposure rows exist only while acquisition is enabled, so toggling it
        // changes the form's rows.
        if (getFormModel().hasTargetAcqEnabled()) {
            appendAcqExposure();
        }
        appendSeparator("Science Exposure");
        appendFieldRow("Subarray", 1);
        appendFieldRow("No. of Output Channels", 1);
        appendFieldRow("SW Channel Mode", 1);
        appendExposureTable();
    }

    @Override
    protected void appendExposureTable() {
        // Replaces the parent's exposure table with the template's single exposure specification
        // embedded as its own form.
        appendForm(getFormModel().getExposureSpecification(), -1000);
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (!super.shouldRebuildForm()) {
            return false;
        }
        // The result is ignored; the call reads the state that decides whether the acquisition
        // exposure rows exist, and the method returns true whenever the superclass does.
        getFormModel().hasTargetAcqEnabled();
        return true;
    }
}
