package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscControlOnlyTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * The control only form: the expected number of wavefront control commands.
 */
public class WfscControlOnlyTemplateFormBuilder extends JwstFormBuilder<WfscControlOnlyTemplate> {

    public WfscControlOnlyTemplateFormBuilder() {
        Cosi.completeInitialization(this, WfscControlOnlyTemplateFormBuilder.class);
    }
}
