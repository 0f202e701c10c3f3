/*
 * Builds the MSA planning termination criteria form as one auto-spanning row for the maximum
 * number of configurations, and rebuilds only while a form model is set.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaTerminationCriteria;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * Form for the termination criteria of MSA planning.
 */
public final class MsaTerminationCriteriaFormBuilder extends JwstFormBuilder<MsaTerminationCriteria> {

    public MsaTerminationCriteriaFormBuilder() {
        Cosi.completeInitialization(this, MsaTerminationCriteriaFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRowAutoSpan("Maximum number of configurations");
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Returns false while no model is attached, so no rebuild happens before one exists.
        return getFormModel() != null;
    }
}
