package edu.belsavel.jwst.apt.view.template.sc;

import edu.belsavel.CoSI.Cosi;

/**
 * The station keeping form: the realtime commanding rows, with the stored command sequence ID in
 * place of the aperture and instrument.
 */
public class StationKeepingTemplateFormBuilder extends RealtimeCommandingTemplateFormBuilder {

    public StationKeepingTemplateFormBuilder() {
        Cosi.completeInitialization(this, StationKeepingTemplateFormBuilder.class);
    }
}
