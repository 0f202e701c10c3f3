/*
 * Lays out the WFSC commissioning exposure's editors: the short filter row, then the long filter
 * row, then the parent's shared exposure time parameters.
 */
package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

/**
 * The commissioning exposure: its short and long filters, then its exposure time row.
 */
public class WfscCommssioningExposureSpecificationFormBuilder extends JwstExposureSpecificationFormBuilder<WfscCommissioningExposureSpecification> {

    public WfscCommssioningExposureSpecificationFormBuilder() {
        Cosi.completeInitialization(this, WfscCommssioningExposureSpecificationFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        // The filter field names come from the NIRCam field factory, so these rows edit the NIRCam
        // short and long filters.
        appendFieldRow(NirCamTemplateFieldFactory.SHORT_FILTER, 1);
        appendFieldRow(NirCamTemplateFieldFactory.LONG_FILTER, 1);
        // The exposure time fields are appended last, below both filter rows.
        appendExpTimeParameters();
    }
}
