package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * The MIMF form: the search, the MSA configuration and the subarray it implies, then the embedded
 * exposure.
 */
public class NirSpecMimfTemplateFormBuilder<T extends NirSpecMimfTemplate> extends JwstFormBuilder<T> {

    public NirSpecMimfTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecMimfTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendOtherEditors();
        appendForm(getFormModel().getExposure(), -1000);
    }
}
