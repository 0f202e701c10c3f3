package edu.belsavel.tina.undo;

import edu.belsavel.tina.model.TinaDocumentElement;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable addition of an element, made just after it was added: undo takes it out of its parent,
 * redo puts it back at the same place.
 */
public class TinaDocumentElementAddEdit extends AbstractTinaUndoableEdit {

    private final TinaDocumentElement fElement;
    private final TinaDocumentElement fParent;
    private final int fIndex;
    private final boolean fIsActive;

    public TinaDocumentElementAddEdit(TinaDocumentElement iElement) {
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
            fParent.remove(fElement);
        }
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        if (fParent != null) {
            insert(fParent, fElement, fIndex, fIsActive);
        }
    }

    /**
     * Puts iElement at iIndex among iParent's children, or last when the children have become
     * fewer.
     */
    static void insert(TinaDocumentElement iParent, TinaDocumentElement iElement, int iIndex, boolean iIsActive) {
        int lSize = iParent.getChildrenWithoutDependencies().size();
        if (iIndex < 0 || iIndex >= lSize) {
            iParent.add(iElement, iIsActive);
        } else {
            iParent.insert(iElement, iIndex, iIsActive);
        }
    }

    @Override
    public String getPresentationName() {
        return "Add " + fElement;
    }

    @Override
    public String toString() {
        return "Add " + fElement + " to " + fParent;
    }
}
