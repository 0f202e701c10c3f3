package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.TerminationRuleTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * Form for a termination rule: the limits that end planning and the target set rules whose completion ends it.
 */
public final class TerminationRuleTdeFormBuilder extends JwstFormBuilder<TerminationRuleTde> {

    public TerminationRuleTdeFormBuilder() {
        Cosi.completeInitialization(this, TerminationRuleTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRowAutoSpan("name");
        appendFieldRowAutoSpan("maxNumberOfConfigurations");
        appendFieldRowAutoSpan("maxNumberOfIterations");
        appendFieldRowAutoSpan("maxSecondsToFindSolution");
        appendFieldRowAutoSpan("maxSecondsToFindOverallSolution");
        appendFieldRowAutoSpan("targetSetRules");
    }

    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }
}
