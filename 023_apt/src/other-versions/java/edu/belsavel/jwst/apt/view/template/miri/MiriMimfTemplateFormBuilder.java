/*
 * Builds the MIRI MIMF template form by nesting the dither form and then the exposure form, and
 * rebuilds only when the model has both.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.miri.MiriMimfTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class MiriMimfTemplateFormBuilder<T extends MiriMimfTemplate>  extends JwstFormBuilder<MiriMimfTemplate> {

    public MiriMimfTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriMimfTemplateFormBuilder.class);
    }
    
    @Override
    protected String getColumnSpec() {
        return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }
    
    @Override
    protected void appendEditors() {
        appendForm(getFormModel().getDither(), -1000);
        appendForm(getFormModel().getExposure(), -1000);
    }

    @Override
    protected void appendMissingEditors() {
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Both parts that appendEditors nests must be present. No model, no dither or no exposure
        // each mean no rebuild.
        if (getFormModel() == null ) return false;
        if (getFormModel().getDither() != null && getFormModel().getExposure() != null) {
            return true;
        }
        return false;
    }

}
