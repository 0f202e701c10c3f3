/*
 * Keeps two snapshots of the context's embedded selection, taken when the edit is built, and after
 * the base class's undo or redo step hands a copy of one of them to the context given to the
 * constructor.
 */
package edu.belsavel.tina.undo;

import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable change of the embedded elements selected in the context, e.g. the row of a table in a
 * form: undo selects the old ones, redo the new ones.
 */
public class EmbeddedSelectionEdit extends AbstractTinaUndoableEdit {

    private final TinaContext fContext;
    private final List<TinaDocumentElement> fOldSelection;
    private final List<TinaDocumentElement> fNewSelection;

    public EmbeddedSelectionEdit(TinaContext iContext, List<TinaDocumentElement> iOldSelection, List<TinaDocumentElement> iNewSelection,
                                 TinaDocument iDocument) {
        super(iDocument);
        fContext = iContext;
        // The copies keep the record apart from later changes to the caller's lists; a null list
        // is kept as empty, so undo or redo then passes an empty list, never null.
        fOldSelection = (iOldSelection == null) ? new ArrayList<>() : new ArrayList<>(iOldSelection);
        fNewSelection = (iNewSelection == null) ? new ArrayList<>() : new ArrayList<>(iNewSelection);
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        // A fresh copy is passed each time, so whatever the context does with the list it receives
        // leaves the stored snapshot unchanged for the next redo or undo.
        fContext.setEmbeddedDocumentElements(new ArrayList<>(fOldSelection));
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        fContext.setEmbeddedDocumentElements(new ArrayList<>(fNewSelection));
    }

    @Override
    public String getPresentationName() {
        return "Select";
    }

    @Override
    public String toString() {
        return "Select " + fNewSelection + " instead of " + fOldSelection;
    }
}
