package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfExpSpec;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

/**
 * The MIMF exposure: the number of exposures, which follows the search, then the exposure time
 * row.
 */
public class NirSpecMimfExpSpecFormBuilder extends JwstExposureSpecificationFormBuilder<NirSpecMimfExpSpec> {

    public NirSpecMimfExpSpecFormBuilder() {
        Cosi.completeInitialization(this, NirSpecMimfExpSpecFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        appendFieldRow(getFormModel().getExposureType().getNumberOfExposuresFieldName(), 1);
        appendExpTimeParameters();
    }
}
