package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.OrientRangeTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * Form for an orient range: its name and its least and greatest orient.
 */
public final class OrientRangeTdeFormBuilder extends JwstFormBuilder<OrientRangeTde> {

    public OrientRangeTdeFormBuilder() {
        Cosi.completeInitialization(this, OrientRangeTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRowAutoSpan("name");
        appendFieldRowAutoSpan("minOrient");
        appendFieldRowAutoSpan("maxOrient");
    }

    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }
}
