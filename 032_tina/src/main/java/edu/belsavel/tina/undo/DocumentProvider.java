package edu.belsavel.tina.undo;

import edu.belsavel.tina.model.TinaDocument;

/**
 * An undoable edit that knows the document it changes, so that closing a document can drop its
 * edits.
 */
public interface DocumentProvider {

    TinaDocument getTinaDocument();
}
