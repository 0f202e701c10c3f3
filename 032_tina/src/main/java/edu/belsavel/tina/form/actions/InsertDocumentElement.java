package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

/**
 * Inserts an element among a parent's children, either at an index or next to a sibling, and
 * records the insertion for undo.
 */
public class InsertDocumentElement extends TinaAction {

    /**
     * Where an element goes relative to its sibling.
     */
    public enum Location {
        ABOVE, BELOW
    }

    private final TinaDocumentElement fElement;
    private final TinaDocumentElement fParent;
    private final int fIndex;
    private final TinaDocumentElement fSibling;
    private final Location fLocation;
    private final boolean fIsActive;

    private InsertDocumentElement(TinaDocumentElement iElement, TinaDocumentElement iParent, int iIndex,
            TinaDocumentElement iSibling, Location iLocation, boolean iIsActive) {
        fElement = iElement;
        fParent = iParent;
        fIndex = iIndex;
        fSibling = iSibling;
        fLocation = iLocation;
        fIsActive = iIsActive;
    }

    /**
     * Inserts iElement into iParent at iIndex of the parent's children.
     */
    public static InsertDocumentElement absolute(TinaDocumentElement iElement, TinaDocumentElement iParent, int iIndex, boolean iIsActive) {
        return new InsertDocumentElement(iElement, iParent, iIndex, null, null, iIsActive);
    }

    /**
     * Inserts iElement into the parent of iSibling, just above or below it. The sibling's position
     * is read when the action is performed.
     */
    public static InsertDocumentElement relative(TinaDocumentElement iElement, TinaDocumentElement iSibling, Location iLocation, boolean iIsActive) {
        return new InsertDocumentElement(iElement, null, -1, iSibling, iLocation, iIsActive);
    }

    @Override
    public void performAction(TinaController iController) {
        TinaDocumentElement lParent = fSibling == null ? fParent : fSibling.getParent();
        int lIndex = fSibling == null ? fIndex : indexNextTo(fSibling, fLocation);
        lParent.insert(fElement, lIndex, fIsActive);
        TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(fElement));
    }

    /**
     * The index at which an element goes to stand above or below the sibling.
     */
    static int indexNextTo(TinaDocumentElement iSibling, Location iLocation) {
        int lIndex = iSibling.getParent().indexOf(iSibling);
        return iLocation == Location.BELOW ? lIndex + 1 : lIndex;
    }

    @Override
    public String getActionDescription() {
        return "Insert " + fElement;
    }
}
