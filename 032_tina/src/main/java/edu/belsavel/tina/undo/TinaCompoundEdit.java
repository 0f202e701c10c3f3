package edu.belsavel.tina.undo;

import edu.belsavel.tina.model.TinaDocument;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * Edits collected between TinaUndoManager.beginUpdate and endUpdate, undone and redone as one. It
 * belongs to the document of the first edit that names one, and an empty one can't be undone, so
 * the manager drops it.
 */
public class TinaCompoundEdit extends CompoundEdit implements DocumentProvider {

    private final String fName;

    public TinaCompoundEdit(String iName) {
        fName = iName;
    }

    @Override
    public TinaDocument getTinaDocument() {
        for (UndoableEdit lEdit : edits) {
            if (lEdit instanceof DocumentProvider && ((DocumentProvider) lEdit).getTinaDocument() != null) {
                return ((DocumentProvider) lEdit).getTinaDocument();
            }
        }
        return null;
    }

    @Override
    public boolean canUndo() {
        return !edits.isEmpty() && super.canUndo();
    }

    @Override
    public String getPresentationName() {
        return fName;
    }

    @Override
    public String getUndoPresentationName() {
        return "Undo " + fName;
    }

    @Override
    public String getRedoPresentationName() {
        return "Redo " + fName;
    }

    @Override
    public String toString() {
        return fName + " " + edits;
    }
}
