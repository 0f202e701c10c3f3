/*
 * Builds the NIRSpec bright object time series exposure form. It lays out a grating/filter row and
 * a number of exposures row whose field name comes from the exposure type, then the exposure time
 * row.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

/**
 * The time series exposure: its grating/filter and number of exposures, then its exposure time
 * row.
 */
public class NirSpecBrightObjectTimeSeriesExpSpecFormBuilder extends JwstExposureSpecificationFormBuilder<NirSpecBrightObjectTimeSeriesExpSpec> {

    public NirSpecBrightObjectTimeSeriesExpSpecFormBuilder() {
        Cosi.completeInitialization(this, NirSpecBrightObjectTimeSeriesExpSpecFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        appendFieldRow(NirSpecTemplateFieldFactory.GRATING_FILTER, 1);
        // The field name is asked of the model's exposure type rather than fixed, so the row
        // follows whichever type the exposure has.
        appendFieldRow(getFormModel().getExposureType().getNumberOfExposuresFieldName(), 1);
        appendExpTimeParameters();
    }
}
