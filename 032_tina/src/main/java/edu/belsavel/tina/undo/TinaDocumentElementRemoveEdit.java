package edu.belsavel.tina.undo;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Undoable removal of an element, made just before it is removed: undo puts it back at its place
 * in its parent, redo takes it out again.
 */
public class TinaDocumentElementRemoveEdit extends TinaDocumentElementAddEdit {

    public TinaDocumentElementRemoveEdit(TinaDocumentElement iElement) {
        super(iElement, false);
    }
}
