package edu.belsavel.jwst.apt.view.template.sc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * The pointing only form: the aperture override and the duration, a row each.
 */
public class PointingOnlyTemplateFormBuilder extends JwstFormBuilder<PointingOnlyTemplate> {

    public PointingOnlyTemplateFormBuilder() {
        Cosi.completeInitialization(this, PointingOnlyTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,150dlu";
    }
}
