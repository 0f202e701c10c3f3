/*
 * Builds the LRS verification image form as a filter row followed by the exposure time row
 * inherited through MiriExposureSpecificationFormBuilder.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate.MiriLrsVerificationExposure;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplateFieldFactory;

/**
 * The LRS verification image: its filter, then its exposure time row.
 */
public class MiriLrsVerificationExposureFormBuilder extends MiriExposureSpecificationFormBuilder<MiriLrsVerificationExposure> {

    public MiriLrsVerificationExposureFormBuilder() {
        Cosi.completeInitialization(this, MiriLrsVerificationExposureFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        appendFieldRow(MiriTemplateFieldFactory.FILTER, 1);
        // Appended after the filter so the exposure time headers and editors form the last rows.
        appendExpTimeParameters();
    }
}
