package edu.belsavel.jwst.apt.view.template.sc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * The realtime commanding form: a row for each duration, the aperture override and the science
 * instrument.
 */
public class RealtimeCommandingTemplateFormBuilder extends JwstFormBuilder<RealtimeCommandingTemplate> {

    public RealtimeCommandingTemplateFormBuilder() {
        Cosi.completeInitialization(this, RealtimeCommandingTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,150dlu";
    }
}
