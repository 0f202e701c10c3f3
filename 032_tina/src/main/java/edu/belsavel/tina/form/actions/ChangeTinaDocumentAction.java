package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Makes a document the current one, with the document itself as the selection. A null document
 * leaves no document current and nothing selected.
 */
public class ChangeTinaDocumentAction extends TinaAction {

    private final TinaDocument fDocument;

    public ChangeTinaDocumentAction(TinaDocument iDocument) {
        fDocument = iDocument;
    }

    @Override
    public void performAction(TinaController iController) {
        TinaContext lContext = iController.getContext();
        if (fDocument == null) {
            lContext.setSelections(new TinaDocumentElement[0]);
            lContext.setLeadDocumentElement(null);
            lContext.setCurrentDocument(null);
        } else {
            lContext.setSelections(new TinaDocumentElement[] { fDocument });
            lContext.setCurrentDocument(fDocument);
        }
    }

    @Override
    public String getActionDescription() {
        return "Switch to " + (fDocument == null ? "no document" : fDocument.toString());
    }
}
