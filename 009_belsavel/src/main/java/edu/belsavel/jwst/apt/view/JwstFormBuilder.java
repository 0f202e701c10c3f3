package edu.belsavel.jwst.apt.view;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public abstract class JwstFormBuilder<T extends FormModel> extends DocumentModelFormBuilder<T> {

    /** The wording for the exposure-time label. */
    protected static final String EXPOSURE_TIME_LABEL = "Exposure Time";

    static {
        // Registers the default editors info as the FormCellEditorProvider for JWST form builders.
        TinaAdapterFactory.registerTinaAdapter(
                DocumentModelFormCellEditorsInfo.class,
                JwstFormBuilder.class,
                FormCellEditorProvider.class
        );
    }

    /**
     * An undoable edit that is intended to support undoing (or redoing) adding
     * or deleting special requirements.  In general, it's expected that a
     * particular SR can't be "added" if one of that class is already there, nor
     * "deleted" in the case that one of that class isn't there.
     */
    protected static class RequirementAddRemoveEdit extends AbstractTinaFieldUndoableEdit {
        final JwstTemplate fContainer;
        final JwstSpecialRequirement fOld;
        final JwstSpecialRequirement fNew;
        /**
         * @param iContainer The template whose observation's requirements are being changed
         * @param iOld The SR being deleted from the model
         * @param iNew The SR being added
         */
        public RequirementAddRemoveEdit(JwstTemplate iContainer, JwstSpecialRequirement iOld, JwstSpecialRequirement iNew) {
            // The document comes from the template and is passed to the base edit.
            super(iContainer.getTinaDocument());
            // Exactly one of iOld and iNew is set. The edit is either an addition or a deletion.
            Preconditions.checkArgument(iOld == null ^ iNew == null, "Old or new SR must be null, but not both");
            fContainer = iContainer;
            fOld = iOld;
            fNew = iNew;
        }
        @Override
        public void undo() throws CannotUndoException {
            // The base undo runs before the requirements are changed.
            super.undo();
            // Undoing an addition removes every requirement of fNew's class, not just fNew itself.
            if (fOld == null) {
                // Delete the object we previously added
                fContainer.getObservation().getRequirementsContainer().removeAll(fNew.getClass());
            } else {
                // Checked only when assertions are enabled. The constructor precondition already
                // guarantees it.
                assert fNew == null;
                fContainer.getObservation().getRequirementsContainer().addRequirement(fOld);
            }
        }
        @Override
        public void redo() throws CannotRedoException {
            super.redo();
            // Redoing a deletion removes every requirement of fOld's class.
            if (fNew == null) {
                fContainer.getObservation().getRequirementsContainer().removeAll(fOld.getClass());
            } else {
                assert fOld == null;
                fContainer.getObservation().getRequirements().addRequirement(fNew);
            }
        }
    }

}
