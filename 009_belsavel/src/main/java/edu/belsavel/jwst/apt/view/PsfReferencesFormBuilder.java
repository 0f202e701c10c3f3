package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.PsfReferences;

/**
 * The PSF reference part of a coronagraphic or AMI template's form: whether the observation is
 * itself a PSF reference, the observations chosen as its PSF references, and whether the proposal
 * justifies them further.
 */
public class PsfReferencesFormBuilder extends JwstFormBuilder<PsfReferences> {

    public PsfReferencesFormBuilder() {
        Cosi.completeInitialization(this, PsfReferencesFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendCheckboxWithLabel(PsfReferences.PSF_REFERENCE, -1000, true);
        nextLine();
        appendFieldRowAutoSpan(PsfReferences.PSF_REFERENCES);
        appendCheckboxWithLabel(PsfReferences.PSF_JUSTIFICATION, -1000, true);
        nextLine();
    }
}
