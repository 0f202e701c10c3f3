/*
 * Builds the NIRISS focus exposure form as a filter row above the exposure time row from
 * JwstExposureSpecificationFormBuilder.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

/**
 * The focus exposure: its filter, then its exposure time row.
 */
public class NirissFocusExpSpecFormBuilder extends JwstExposureSpecificationFormBuilder<NirissFocusExposureSpecification> {

    public NirissFocusExpSpecFormBuilder() {
        Cosi.completeInitialization(this, NirissFocusExpSpecFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        appendFieldRow(NirissTemplateFieldFactory.FILTER, 1);
        // Appended after the filter so the exposure time headers and editors are the last rows of
        // this form.
        appendExpTimeParameters();
    }
}
