/*
 * Lays out a MIRI exposure specification as three rows: the filter, then the integration count,
 * then the photon collecting time.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

public class MiriInternalFlatExposureSpecFormBuilder extends JwstExposureSpecificationFormBuilder<MiriExposureSpecification> {

    public MiriInternalFlatExposureSpecFormBuilder() {
        super();
        Cosi.completeInitialization(this, MiriInternalFlatExposureSpecFormBuilder.class);
    }


    @Override
    public void appendEditors() {
        appendFieldRow("Filter", 1);
        // The last two field names come from the model's exposure type, so these rows follow that
        // type. A form model with an exposure type must be set before this runs, because both are
        // dereferenced here.
        appendFieldRow(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
        appendFieldRow(getFormModel().getExposureType().getPhotonCollectingTimeFieldName(), 1);
    }

    @Override
    protected void appendMissingEditors() {
    }
}
