package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * The IPR imaging form: module and LED lamp rows. The exposures follow from the two.
 */
public class NirCamIprImagingTemplateFormBuilder<T extends NirCamIprImagingTemplate> extends JwstFormBuilder<T> {

    public NirCamIprImagingTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamIprImagingTemplateFormBuilder.class);
    }
}
