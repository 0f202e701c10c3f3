/*
 * Lets a Target dropped onto a Phase1Observation tree node become that observation's target,
 * recorded as an undoable edit. isDropPermitted accepts only Target elements, whatever the
 * location. onDrop builds a DropTargetEdit with the current and dropped targets and passes it to
 * the shared TinaUndoManager's addAndDo. Undo restores the old target and redo sets the new one
 * again.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.apt.model.Target;
import edu.belsavel.hst.apt.model.Phase1Observation;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class Phase1ObservationTreeRules extends AbstractTinaDocumentElementTreeRules<Phase1Observation> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
        return (iElement instanceof Target);
    }

    @Override
    public void onDrop(TinaDocumentElement iElement, int iInsertAt) {
        if (iElement instanceof Target) {
            // This is an identity check: dropping the Target instance the observation already
            // holds records no edit, so the undo history gets no empty step.
            if (getDelegate().getTarget() == (Target) iElement) {
                return;
            }
            DropTargetEdit lSetTargetEdit = new DropTargetEdit(getDelegate(), getDelegate().getTarget(), (Target) iElement);
            TinaUndoManager.getInstance().addAndDo(lSetTargetEdit);
        }
    }

    private static final class DropTargetEdit extends AbstractTinaUndoableEdit {

        private final Phase1Observation fObservation;
        private final Target fOldTarget;
        private final Target fNewTarget;

        public DropTargetEdit(Phase1Observation iObservation, Target iOld, Target iNew) {
            // The edit is registered against the observation's own document through the superclass
            // constructor.
            super(iObservation.getTinaDocument());
            fObservation = iObservation;
            fOldTarget = iOld;
            fNewTarget = iNew;
        }

        @Override
        public void undo() throws CannotUndoException {
            fObservation.setTarget(fOldTarget);
        }

        @Override
        public void redo() throws CannotRedoException {
            fObservation.setTarget(fNewTarget);
        }

    }

}
