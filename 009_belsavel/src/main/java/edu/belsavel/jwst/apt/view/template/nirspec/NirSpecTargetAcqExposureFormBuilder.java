package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqExposure;
import edu.belsavel.jwst.apt.view.template.ExposureTimeRowFormBuilder;

/**
 * The MSA target acquisition exposure: its filter and MSA configuration, then its exposure time
 * row, which holds only the fields the acquisition has.
 */
public class NirSpecTargetAcqExposureFormBuilder extends ExposureTimeRowFormBuilder<NirSpecTargetAcqExposure> {

    public NirSpecTargetAcqExposureFormBuilder() {
        Cosi.completeInitialization(this, NirSpecTargetAcqExposureFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        appendFieldRow(NirSpecTargetAcqExposure.ACQ_FILTER, 1);
        appendFieldRow(NirSpecTargetAcqExposure.ACQ_MSA, 1);
        appendExpTimeParameters();
    }
}
