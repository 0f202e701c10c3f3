package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.StatTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * Form for the statistics of one planning iteration.
 */
public final class StatTdeFormBuilder extends JwstFormBuilder<StatTde> {

    public StatTdeFormBuilder() {
        Cosi.completeInitialization(this, StatTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRowAutoSpan("name");
        appendFieldRowAutoSpan("score");
        appendFieldRowAutoSpan("numberOfConfigurations");
        appendFieldRowAutoSpan("numberOfTargets");
        appendFieldRowAutoSpan("duration");
        appendFieldRowAutoSpan("totalDuration");
    }

    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }
}
