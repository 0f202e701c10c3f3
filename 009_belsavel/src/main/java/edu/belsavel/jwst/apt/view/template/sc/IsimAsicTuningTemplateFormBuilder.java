package edu.belsavel.jwst.apt.view.template.sc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * The ASIC tuning form: a row for each field, science instrument first.
 */
public class IsimAsicTuningTemplateFormBuilder extends JwstFormBuilder<IsimAsicTuningTemplate> {

    public IsimAsicTuningTemplateFormBuilder() {
        Cosi.completeInitialization(this, IsimAsicTuningTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,150dlu";
    }
}
