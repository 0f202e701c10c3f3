/*
 * Builds the MIRI coronagraphic exposure form as three single field rows followed by the exposure
 * time row that the inherited appendExpTimeParameters lays out.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplateFieldFactory;

/**
 * The coronagraphic exposure: the coronagraph filter, its mask and the subarray, then the exposure
 * time row.
 */
public class MiriCoronExposureSpecificationFormBuilder extends MiriExposureSpecificationFormBuilder<MiriCoronExposureSpecification> {

    public MiriCoronExposureSpecificationFormBuilder() {
        Cosi.completeInitialization(this, MiriCoronExposureSpecificationFormBuilder.class);
    }

    /**
     * Made public while overriding; the call order fixes the layout, so filter, mask and subarray
     * rows sit above the exposure time rows.
     */
    @Override
    public void appendEditors() {
        appendFieldRow(MiriTemplateFieldFactory.CORON_FILTER, 1);
        appendFieldRow(MiriTemplateFieldFactory.MASK, 1);
        appendFieldRow(MiriTemplateFieldFactory.SUBARRAY, 1);
        // Called last so its header row and editor row close the form beneath the three field
        // rows.
        appendExpTimeParameters();
    }
}
