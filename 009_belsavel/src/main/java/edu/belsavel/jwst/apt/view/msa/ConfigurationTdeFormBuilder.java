package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.ConfigurationTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * Form for a planned configuration: its name, shutters, exposures, sources and slitlets.
 */
public final class ConfigurationTdeFormBuilder extends JwstFormBuilder<ConfigurationTde> {

    public ConfigurationTdeFormBuilder() {
        Cosi.completeInitialization(this, ConfigurationTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRowAutoSpan("name");
        appendFieldRowAutoSpan("config");
        appendFieldRowAutoSpan("exposures");
        appendFieldRowAutoSpan("drivers");
        appendFieldRowAutoSpan("fillers");
        appendFieldRowAutoSpan("slitlets");
        appendFieldRowAutoSpan("master background");
    }

    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }
}
