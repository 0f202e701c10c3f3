package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFilterGratingWheelTestTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * The wheel test form: test type, direction, mechanism and number of rotations, a row each.
 */
public class NirSpecFilterGratingWheelTestTemplateFormBuilder<T extends NirSpecFilterGratingWheelTestTemplate> extends JwstFormBuilder<T> {

    public NirSpecFilterGratingWheelTestTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecFilterGratingWheelTestTemplateFormBuilder.class);
    }
}
