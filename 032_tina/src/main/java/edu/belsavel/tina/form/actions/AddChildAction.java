package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

/**
 * Adds an element, active, at the end of a parent's children and records the addition for undo.
 */
public class AddChildAction extends TinaAction {

    private final TinaDocumentElement fParent;
    private final TinaDocumentElement fChild;

    public AddChildAction(TinaDocumentElement iParent, TinaDocumentElement iChild) {
        fParent = iParent;
        fChild = iChild;
    }

    @Override
    public void performAction(TinaController iController) {
        fParent.add(fChild, true);
        // The edit is made after the addition, so it records where the child went.
        TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(fChild));
    }

    @Override
    public String getActionDescription() {
        return "Add " + fChild + " to " + fParent;
    }
}
