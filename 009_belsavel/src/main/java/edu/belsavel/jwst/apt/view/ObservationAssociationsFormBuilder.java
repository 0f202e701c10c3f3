package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.ObservationAssociations;

/**
 * The observations of the group that a template takes as its associations, under the label the
 * template gives them.
 */
public class ObservationAssociationsFormBuilder extends JwstFormBuilder<ObservationAssociations> {

    public ObservationAssociationsFormBuilder() {
        Cosi.completeInitialization(this, ObservationAssociationsFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRowAutoSpan(getFormModel().getFieldLabel());
    }
}
