package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

/**
 * Puts a copy of an element, made by its tree rules, just below it and records the addition for
 * undo.
 */
public class DuplicateDocumentElement extends TinaAction {

    private final TinaDocumentElement fElement;

    public DuplicateDocumentElement(TinaDocumentElement iElement) {
        fElement = iElement;
    }

    @Override
    public void performAction(TinaController iController) {
        TinaDocumentElement lCopy = fElement.getTreeRules().makeCopy();
        // The rules return null when the element cannot be copied.
        if (lCopy == null) {
            return;
        }
        TinaDocumentElement lParent = fElement.getParent();
        lParent.insert(lCopy, lParent.indexOf(fElement) + 1, fElement.isActive());
        TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(lCopy));
    }

    @Override
    public String getActionDescription() {
        return "Duplicate " + fElement;
    }
}
