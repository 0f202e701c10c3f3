package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.SetupTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * Form for an exposure setup: grating/filter, readout and the exposure's ETC identifier.
 */
public final class SetupTdeFormBuilder extends JwstFormBuilder<SetupTde> {

    public SetupTdeFormBuilder() {
        Cosi.completeInitialization(this, SetupTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRowAutoSpan("name");
        appendFieldRowAutoSpan("gratingFilter");
        appendFieldRowAutoSpan("pattern");
        appendFieldRowAutoSpan("ngroup");
        appendFieldRowAutoSpan("nint");
        appendFieldRowAutoSpan("etcId");
    }

    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }
}
