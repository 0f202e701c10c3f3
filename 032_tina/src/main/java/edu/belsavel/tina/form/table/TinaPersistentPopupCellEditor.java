package edu.belsavel.tina.form.table;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.view.TinaDialog;

/**
 * A popup editor whose dialog stays open beside the main window and is reused: each element to
 * edit replaces the form the dialog shows. Forms ask for it with {@link ReusePopup}.
 */
@SuppressWarnings("serial")
public class TinaPersistentPopupCellEditor extends TinaPopupCellEditor {

    private static TinaPersistentPopupCellEditor sPopup = null;

    /**
     * Shows an element's form in the reusable popup dialog.
     */
    public static class ReusePopup extends TinaAction {

        private final TinaDocumentElement fElement;

        public ReusePopup(TinaDocumentElement iElement) {
            fElement = iElement;
        }

        @Override
        public void performAction(TinaController iController) {
            if (sPopup == null) {
                sPopup = new TinaPersistentPopupCellEditor(iController);
            }
            sPopup.showElement(fElement);
        }

        @Override
        public String getActionDescription() {
            return "Edit " + fElement;
        }
    }

    public TinaPersistentPopupCellEditor(TinaActionPerformer iPerformer) {
        super(iPerformer);
    }

    private void showElement(TinaDocumentElement iElement) {
        fDocumentElement.set(iElement);
        if (fDialog == null) {
            fDialog = new TinaDialog(getDialogTitle());
        }
        fDialog.setTitle(getDialogTitle());
        fDialog.getContentPane().removeAll();
        fDialog.add(FormFactory.getForm(iElement, this, true));
        fDialog.pack();
        fDialog.setVisible(true);
        fDialog.toFront();
    }
}
