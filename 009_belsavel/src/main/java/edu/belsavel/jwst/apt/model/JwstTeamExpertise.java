package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.TeamExpertise;
import edu.belsavel.apt.view.BigTextFormBuilder;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.form.FormFactory;

/**
 * The team expertise and background of a JWST proposal, edited in a large text area.
 */
public class JwstTeamExpertise extends TeamExpertise {

    static {
        FormFactory.registerFormBuilder(JwstTeamExpertise.class, new BigTextFormBuilder<>(TEAM_EXPERTISE));
    }

    public JwstTeamExpertise() {
        fTeamExpertise.setHelpInfo(JwstHelpInfo.PROP_TEAM_EXPERTISE);
        Cosi.completeInitialization(this, JwstTeamExpertise.class);
    }

}
