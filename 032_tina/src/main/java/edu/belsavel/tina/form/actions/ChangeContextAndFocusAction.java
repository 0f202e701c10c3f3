package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Selects an element and then brings its form into view in the form editor.
 */
public class ChangeContextAndFocusAction<T extends TinaDocumentElement> extends ChangeContextAction {

    public ChangeContextAndFocusAction(T iElement) {
        super(iElement);
    }

    @Override
    public void performAction(TinaController iController) {
        super.performAction(iController);
        iController.getContext().focusElement(getElement());
    }
}
