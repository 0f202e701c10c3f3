package edu.belsavel.tina.undo;

import edu.belsavel.tina.model.TinaDocumentElement;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable removal of an element, made just before it is removed: undo puts it back at its place
 * in its parent, redo takes it out again.
 */
public class TinaDocumentElementRemoveEdit extends AbstractTinaUndoableEdit {

    private final TinaDocumentElement fElement;
    private final TinaDocumentElement fParent;
    private final int fIndex;
    private final boolean fIsActive;

    public TinaDocumentElementRemoveEdit(TinaDocumentElement iElement) {
        super(iElement.getTinaDocument());
        fElement = iElement;
        fParent = iElement.getParent();
        fIndex = (fParent == null) ? -1 : fParent.indexOf(iElement);
        fIsActive = iElement.isActive();
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        if (fParent != null) {
            TinaDocumentElementAddEdit.insert(fParent, fElement, fIndex, fIsActive);
        }
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        if (fParent != null) {
            fParent.remove(fElement);
        }
    }

    @Override
    public String getPresentationName() {
        return "Remove " + fElement;
    }

    @Override
    public String toString() {
        return "Remove " + fElement + " from " + fParent;
    }
}
