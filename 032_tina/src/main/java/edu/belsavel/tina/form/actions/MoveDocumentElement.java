package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.undo.TinaDocumentElementRemoveEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

/**
 * Moves an element to just above or below another one, as a single undoable step.
 */
public class MoveDocumentElement extends TinaAction {

    private final TinaDocumentElement fToMove;
    private final TinaDocumentElement fAnchor;
    private final InsertDocumentElement.Location fLocation;
    private final boolean fIsActive;

    /**
     * @param iToMove the element to move
     * @param iAnchor the element it is put next to
     * @param iLocation above or below the anchor
     * @param iIsActive whether the moved element is active in its new place
     */
    public MoveDocumentElement(TinaDocumentElement iToMove, TinaDocumentElement iAnchor,
            InsertDocumentElement.Location iLocation, boolean iIsActive) {
        fToMove = iToMove;
        fAnchor = iAnchor;
        fLocation = iLocation;
        fIsActive = iIsActive;
    }

    @Override
    public void performAction(TinaController iController) {
        TinaUndoManager.getInstance().beginUpdate("Move");
        try {
            TinaUndoManager.getInstance().addEdit(new TinaDocumentElementRemoveEdit(fToMove));
            fToMove.getParent().remove(fToMove);
            // The anchor's index is read after the removal, so it is right when both share a
            // parent.
            TinaDocumentElement lParent = fAnchor.getParent();
            lParent.insert(fToMove, InsertDocumentElement.indexNextTo(fAnchor, fLocation), fIsActive);
            TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(fToMove));
        } finally {
            TinaUndoManager.getInstance().endUpdate();
        }
    }

    @Override
    public String getActionDescription() {
        return "Move " + fToMove;
    }
}
