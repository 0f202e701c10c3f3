package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

/**
 * The form of a MIRI exposure embedded in its template: the exposure time row.
 */
public class MiriExposureSpecificationFormBuilder<T extends MiriExposureSpecification<?>> extends JwstExposureSpecificationFormBuilder<T> {

    public MiriExposureSpecificationFormBuilder() {
        Cosi.completeInitialization(this, MiriExposureSpecificationFormBuilder.class);
    }
}
