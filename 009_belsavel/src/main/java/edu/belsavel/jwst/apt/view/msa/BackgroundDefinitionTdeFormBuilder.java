package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.BackgroundDefinitionTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * Form for a background definition: how many background shutters, where, and the contamination rules they follow.
 */
public final class BackgroundDefinitionTdeFormBuilder extends JwstFormBuilder<BackgroundDefinitionTde> {

    public BackgroundDefinitionTdeFormBuilder() {
        Cosi.completeInitialization(this, BackgroundDefinitionTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRowAutoSpan("name");
        appendFieldRowAutoSpan("backgroundShutters");
        appendFieldRowAutoSpan("minDistanceFromSource");
        appendFieldRowAutoSpan("maxDistanceFromSource");
        appendFieldRowAutoSpan("repeat");
        appendFieldRowAutoSpan("mitigateBadPixels");
        appendFieldRowAutoSpan("contaminationRules");
    }

    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }
}
