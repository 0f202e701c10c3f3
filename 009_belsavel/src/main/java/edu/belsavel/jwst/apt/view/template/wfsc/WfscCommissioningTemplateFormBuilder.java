package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * The commissioning form: module, reacquisition and the expected groups and commands, then the
 * embedded exposure.
 */
public class WfscCommissioningTemplateFormBuilder extends JwstFormBuilder<WfscCommissioningTemplate> {

    public WfscCommissioningTemplateFormBuilder() {
        Cosi.completeInitialization(this, WfscCommissioningTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendOtherEditors();
        appendForm(getFormModel().getExposure(), -1000);
    }
}
