package edu.belsavel.tina.undo;

import edu.belsavel.tina.model.TinaDocumentElement;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable addition of an element, made just after it was added: undo takes it out of its parent,
 * redo puts it back at the same place. A removal is the same edit the other way round.
 */
public class TinaDocumentElementAddEdit extends AbstractTinaUndoableEdit {

    private final TinaDocumentElement fElement;
    private final TinaDocumentElement fParent;
    private final int fIndex;
    private final boolean fIsActive;
    private final boolean fIsAddition;

    public TinaDocumentElementAddEdit(TinaDocumentElement iElement) {
        this(iElement, true);
    }

    /**
     * @param iIsAddition false for a removal, made just before the element is removed
     */
    protected TinaDocumentElementAddEdit(TinaDocumentElement iElement, boolean iIsAddition) {
        super(iElement.getTinaDocument());
        fElement = iElement;
        fParent = iElement.getParent();
        fIndex = (fParent == null) ? -1 : fParent.indexOf(iElement);
        fIsActive = iElement.isActive();
        fIsAddition = iIsAddition;
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        putBack(!fIsAddition);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        putBack(fIsAddition);
    }

    /**
     * Puts the element at its index among its parent's children, or last when the children have
     * become fewer; or takes it out when iIn is false.
     */
    private void putBack(boolean iIn) {
        if (fParent == null) {
            return;
        }
        if (!iIn) {
            fParent.remove(fElement);
        } else if (fIndex < 0 || fIndex >= fParent.getChildrenWithoutDependencies().size()) {
            fParent.add(fElement, fIsActive);
        } else {
            fParent.insert(fElement, fIndex, fIsActive);
        }
    }

    @Override
    public String getPresentationName() {
        return (fIsAddition ? "Add " : "Remove ") + fElement;
    }

    @Override
    public String toString() {
        return fIsAddition ? "Add " + fElement + " to " + fParent : "Remove " + fElement + " from " + fParent;
    }
}
