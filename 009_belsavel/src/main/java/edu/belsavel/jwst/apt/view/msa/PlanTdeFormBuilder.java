package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.PlanTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * Form for a plan: its name, description, rule, catalog, configurations and planning statistics.
 */
public final class PlanTdeFormBuilder extends JwstFormBuilder<PlanTde> {

    public PlanTdeFormBuilder() {
        Cosi.completeInitialization(this, PlanTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRowAutoSpan("name");
        appendFieldRowAutoSpan("description");
        appendFieldRowAutoSpan("planRule");
        appendFieldRowAutoSpan("catalog");
        appendFieldRowAutoSpan("configs");
        appendFieldRowAutoSpan("stats");
    }

    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }
}
