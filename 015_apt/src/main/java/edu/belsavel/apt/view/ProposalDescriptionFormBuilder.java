/*
 * Form with one editor row for the observing description; the constructor hands the builder to
 * Cosi to finish setup.
 */
package edu.belsavel.apt.view;

import edu.belsavel.CoSI.Cosi;

public class ProposalDescriptionFormBuilder extends DocumentModelFormBuilder {

    public ProposalDescriptionFormBuilder() {
        Cosi.completeInitialization(this, ProposalDescriptionFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Observing Description", -1000, true);
    }
}
