/*
 * Hands a document to the controller for saving, using saveAsDocument when the controller is an
 * AbstractTinaController and plain saveDocument otherwise.
 */
package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocument;

/**
 * Asks the controller to save a document under a name the user chooses.
 */
public class RequestSaveAsAction extends TinaAction {

    private final TinaDocument fDocument;

    public RequestSaveAsAction(TinaDocument iDocument) {
        fDocument = iDocument;
    }

    @Override
    public void performAction(TinaController iController) {
        if (iController instanceof AbstractTinaController lController) {
            lController.saveAsDocument(fDocument, true);
        } else {
            iController.saveDocument(fDocument);
        }
    }

    @Override
    public String getActionDescription() {
        // Uses the document's toString; a document whose text is "Plan" gives "Save Plan As".
        return "Save " + fDocument + " As";
    }
}
