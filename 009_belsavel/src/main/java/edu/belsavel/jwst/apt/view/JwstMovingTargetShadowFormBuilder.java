package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget.JwstMovingTargetShadow;

/**
 * Form for the shadow of a solar system target: its number and the name derived from the science
 * target, which can't be edited here.
 */
public class JwstMovingTargetShadowFormBuilder extends JwstFormBuilder<JwstMovingTargetShadow> {

    public JwstMovingTargetShadowFormBuilder() {
        Cosi.completeInitialization(this, JwstMovingTargetShadowFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Number", -1000);
        appendFieldRow("Name", -1000);
        appendExplanatoryTextRow(iShadow -> "Shadow of target " + iShadow.getScienceTarget());
    }
}
