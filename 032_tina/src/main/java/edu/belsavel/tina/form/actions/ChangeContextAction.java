package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.ContextFocusEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

/**
 * Makes an element the selection, and so the lead element, of the context. When asked to, it also
 * records the change on the undo stack, so that undoing a creation returns to the element that was
 * selected before it.
 */
public class ChangeContextAction extends TinaAction {

    private final TinaDocumentElement fElement;
    private final boolean fIsUndoable;

    public ChangeContextAction(TinaDocumentElement iElement) {
        this(iElement, false);
    }

    /**
     * @param iElement the element to select
     * @param iIsUndoable true to record a context focus edit on the undo stack
     */
    public ChangeContextAction(TinaDocumentElement iElement, boolean iIsUndoable) {
        fElement = iElement;
        fIsUndoable = iIsUndoable;
    }

    public TinaDocumentElement getElement() {
        return fElement;
    }

    @Override
    public void performAction(TinaController iController) {
        TinaContext lContext = iController.getContext();
        TinaDocumentElement lOld = lContext.getLeadDocumentElement();
        // The edit needs the new element's document, so an element outside a document is only
        // selected.
        if (fIsUndoable && fElement != null && fElement.getTinaDocument() != null) {
            TinaUndoManager.getInstance().addEdit(new ContextFocusEdit(lOld, fElement, iController));
        }
        lContext.setSelections(new TinaDocumentElement[] { fElement });
    }

    @Override
    public String getActionDescription() {
        return "Select " + fElement;
    }
}
