/*
 * Builds the form for a MiriImagerInternalFlatTemplate by nesting the form of the template's
 * exposure, and asks for a rebuild whenever a form model is present.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagerInternalFlatTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class MiriImagerFlatTemplateFormBuilder<T extends MiriImagerInternalFlatTemplate> extends JwstFormBuilder<MiriImagerInternalFlatTemplate> {

    public MiriImagerFlatTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriImagerFlatTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendForm(getFormModel().getExposure(), -1000);

    }

    @Override
    protected boolean shouldRebuildForm() {
        // Any non-null model triggers a rebuild, because only a model has an exposure to nest.
        return (getFormModel() != null);
    }
}
