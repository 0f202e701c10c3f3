/*
 * Declares the MIRI anneal form builder, which adds no editors of its own: it leaves appendEditors
 * to JwstFormBuilder and only completes its initialization through Cosi.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * The anneal form: the detector to anneal.
 */
public class MiriAnnealTemplateFormBuilder<T extends MiriAnnealTemplate> extends JwstFormBuilder<T> {

    public MiriAnnealTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriAnnealTemplateFormBuilder.class);
    }
}
