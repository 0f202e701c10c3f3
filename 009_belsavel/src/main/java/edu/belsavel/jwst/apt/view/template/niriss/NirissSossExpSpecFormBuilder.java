/*
 * Exposure specification form for SOSS exposures; it keeps the parent's editors and sets only the
 * exposure label, which subclasses can override.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

public class NirissSossExpSpecFormBuilder extends JwstExposureSpecificationFormBuilder<NirissSossExposureSpecification> {

    public NirissSossExpSpecFormBuilder() {
        super();
        Cosi.completeInitialization(this, NirissSossExpSpecFormBuilder.class);
    }

    @Override
    protected String getExposureLabel() {
        return "SOSS Exposure";
    }

    @Override
    public void appendEditors() {
        super.appendEditors();
}
}
