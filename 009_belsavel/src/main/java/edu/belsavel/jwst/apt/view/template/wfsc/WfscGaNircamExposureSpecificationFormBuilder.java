/*
 * Lays out the NIRCam exposure of global alignment: the short filter row, then the long filter
 * row, then the parent's shared exposure time parameters.
 */
package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaNircamExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

/**
 * The NIRCam exposure of global alignment: its short and long filters, then its exposure time row.
 */
public class WfscGaNircamExposureSpecificationFormBuilder extends JwstExposureSpecificationFormBuilder<WfscGaNircamExposureSpecification> {

    public WfscGaNircamExposureSpecificationFormBuilder() {
        Cosi.completeInitialization(this, WfscGaNircamExposureSpecificationFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        // The field names are the NIRCam factory's, the same two that the commissioning exposure's
        // builder uses.
        appendFieldRow(NirCamTemplateFieldFactory.SHORT_FILTER, 1);
        appendFieldRow(NirCamTemplateFieldFactory.LONG_FILTER, 1);
        // The exposure time fields come last, below both filter rows.
        appendExpTimeParameters();
    }
}
