package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaFgsExposureSpecification;
import edu.belsavel.jwst.apt.view.template.ExposureTimeRowFormBuilder;

/**
 * The FGS exposure of global alignment: its groups and integrations, the readout being fixed.
 */
public class WfscGaFgsExposureSpecificationFormBuilder extends ExposureTimeRowFormBuilder<WfscGaFgsExposureSpecification> {

    public WfscGaFgsExposureSpecificationFormBuilder() {
        Cosi.completeInitialization(this, WfscGaFgsExposureSpecificationFormBuilder.class);
    }
}
