package edu.belsavel.jwst.apt.view.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * The internal flat form: detector and calibration type rows, the dither row, then the exposure.
 */
public class FgsInternalFlatTemplateFormBuilder extends JwstFormBuilder<FgsInternalFlatTemplate> {

    public FgsInternalFlatTemplateFormBuilder() {
        Cosi.completeInitialization(this, FgsInternalFlatTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendOtherEditors();
        appendForm(getFormModel().getDither(), -1000);
        appendForm(getFormModel().getExposure(), -1000);
    }
}
