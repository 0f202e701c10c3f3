package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.ExposureTimeRowFormBuilder;

/**
 * Lays out the grism time series exposure: the number of exposures, the short and long
 * pupil+filter rows, then the exposure time row (it has no total dithers).
 */
public class NirCamGrismTimeSeriesExposureSpecificationFormBuilder extends ExposureTimeRowFormBuilder<NirCamGrismTimeSeriesExposureSpecification> {

    public NirCamGrismTimeSeriesExposureSpecificationFormBuilder() {
        Cosi.completeInitialization(this, NirCamGrismTimeSeriesExposureSpecificationFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        appendFieldRow(JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(), 1);
        appendFieldRow(NirCamTemplateFieldFactory.SHORT_PUPIL_FILTER, 1);
        appendFieldRow(NirCamTemplateFieldFactory.LONG_PUPIL_FILTER, 1);
        appendExpTimeParameters();
    }
}
