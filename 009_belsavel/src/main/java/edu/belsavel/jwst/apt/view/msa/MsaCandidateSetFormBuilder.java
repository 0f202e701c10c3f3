/*
 * Gives a custom candidate set a form with no editors: appendEditors adds nothing, so the built
 * form stays empty.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCustomCandidateSet;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public final class MsaCandidateSetFormBuilder extends JwstFormBuilder<MsaCustomCandidateSet> {

    public MsaCandidateSetFormBuilder() {
        Cosi.completeInitialization(this, MsaCandidateSetFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
    }

}
