/*
 * Lays out a pointing verification exposure's editors. It shows an MSA configuration row, a filter
 * row, and the parent's shared exposure time parameters, in that order.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecPointingVerificationExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

/**
 * The pointing verification image: its MSA configuration and filter, then its exposure time row.
 */
public class NirSpecPointingVerificationFormBuilder extends JwstExposureSpecificationFormBuilder<NirSpecPointingVerificationExpSpec> {

    public NirSpecPointingVerificationFormBuilder() {
        Cosi.completeInitialization(this, NirSpecPointingVerificationFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        // The MSA configuration field name is asked of the model's exposure type instead of being
        // a fixed constant like the filter's name.
        appendFieldRow(getFormModel().getExposureType().getMsaConfigurationFieldName(), 1);
        appendFieldRow(NirSpecTemplateFieldFactory.FILTER, 1);
        appendExpTimeParameters();
    }
}
