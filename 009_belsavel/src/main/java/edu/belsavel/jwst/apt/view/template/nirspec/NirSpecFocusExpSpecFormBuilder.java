/*
 * Lays out a NIRSpec focus exposure's editors: a filter row named by the NIRSpec field factory,
 * then the exposure time parameters shared through the parent builder.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

/**
 * The focus exposure: its filter, then its exposure time row.
 */
public class NirSpecFocusExpSpecFormBuilder extends JwstExposureSpecificationFormBuilder<NirSpecFocusExpSpec> {

    public NirSpecFocusExpSpecFormBuilder() {
        Cosi.completeInitialization(this, NirSpecFocusExpSpecFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        appendFieldRow(NirSpecTemplateFieldFactory.FILTER, 1);
        // This follows the filter row, so the exposure time fields sit below it.
        appendExpTimeParameters();
    }
}
