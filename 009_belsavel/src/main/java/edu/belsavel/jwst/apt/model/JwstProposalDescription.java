/*
 * Ties the JWST observing description to a large text form and gives each new description its help
 * entry.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.view.BigTextFormBuilder;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.form.FormFactory;

/**
 * The observing description of a JWST proposal, edited in a large text area.
 */
public class JwstProposalDescription extends ProposalDescription {

    static {
        // Runs once when the class loads, so every instance shares this one form builder for the
        // observing description field.
        FormFactory.registerFormBuilder(JwstProposalDescription.class, new BigTextFormBuilder<>(OBSERVING_DESCRIPTION));
    }

    public JwstProposalDescription() {
        // The help entry is set before the Cosi call, which runs last in the constructor.
        fObservingDescription.setHelpInfo(JwstHelpInfo.PROP_DESC);
        Cosi.completeInitialization(this, JwstProposalDescription.class);
    }

}
