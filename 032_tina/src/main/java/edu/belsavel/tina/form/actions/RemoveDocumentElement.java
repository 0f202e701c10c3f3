package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.TinaDocumentElementRemoveEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

/**
 * Removes an element from its parent and records the removal for undo.
 */
public class RemoveDocumentElement extends TinaAction {

    private final TinaDocumentElement fElement;

    public RemoveDocumentElement(TinaDocumentElement iElement) {
        fElement = iElement;
    }

    @Override
    public void performAction(TinaController iController) {
        TinaDocumentElement lParent = fElement.getParent();
        // An element that is no longer in the tree has nothing to be removed from.
        if (lParent == null) {
            return;
        }
        // The edit is made before the removal, while the element's place is still known.
        TinaUndoManager.getInstance().addEdit(new TinaDocumentElementRemoveEdit(fElement));
        lParent.remove(fElement);
    }

    @Override
    public String getActionDescription() {
        return "Remove " + fElement;
    }
}
