package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaController;

/**
 * Asks the dialog that shows a form to close. The dialog's performer consumes it; if it ever
 * reaches the controller, there is no dialog to close and nothing happens.
 */
public class DialogCloseRequest extends TinaAction {

    @Override
    public void performAction(TinaController iController) {
        // No dialog between the form and the controller: nothing to close.
    }

    @Override
    public String getActionDescription() {
        return "Close dialog";
    }
}
