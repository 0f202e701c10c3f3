package edu.belsavel.tina.form;

import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * A hook that, once an edit is committed, selects an element that depends on the edited one, for
 * instance the specification that a type choice has just made.
 */
public abstract class GuiEditorContextChangeHook<T extends TinaDocumentElement> extends GuiEditorHook<T> {

    /**
     * The element to select after the edit, or null to leave the selection.
     */
    public abstract TinaDocumentElement getElementToSelect(T iContainer);

    @Override
    public void afterValueCommitted() {
        TinaDocumentElement lToSelect = getElementToSelect(getContainer());
        TinaContext lContext = FormFactory.getContext();
        if (lToSelect != null && lContext != null) {
            lContext.setSelections(new TinaDocumentElement[] { lToSelect });
        }
    }
}
