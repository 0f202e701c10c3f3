/*
 * Builds the MIRI MIMF template form by nesting the dither sub-form and then the exposure
 * sub-form, both taken from the template model.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.miri.MiriMimfTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class MiriMimfTemplateFormBuilder<T extends MiriMimfTemplate> extends JwstFormBuilder<MiriMimfTemplate> {

    // Constructors
    //
    public MiriMimfTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriMimfTemplateFormBuilder.class);
    }

    // Other Methods
    //
    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

    @Override
    protected void appendEditors() {
        // Dither goes first, so its rows sit above the exposure rows. Both calls pass the same
        // -1000 argument.
        appendForm(getFormModel().getDither(), -1000);
        appendForm(getFormModel().getExposure(), -1000);
    }


    @Override
    protected boolean shouldRebuildForm() {
        // Returns true only when the model, its dither and its exposure are all present. Unlike
        // the dither builder, it does not defer to super.shouldRebuildForm().
        if (getFormModel() == null) {
            return false;
        }
        if (getFormModel().getDither() == null || getFormModel().getExposure() == null) {
            return false;
        }

        return true;
    }

}
