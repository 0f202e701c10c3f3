package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * A field editor whose edit has a start and an end. At most one field is edited at a time: the
 * editor that starts an edit becomes the current one, and {@link #stopCurrentEditing()} commits
 * its value, as saving, undo and structure changes need.
 */
@SuppressWarnings("serial")
public abstract class TinaFieldEditor extends TinaEditorWithHook {

    private static TinaFieldEditor sActiveEditor = null;

    /**
     * Commits and ends the edit in progress, if any.
     */
    public static void stopCurrentEditing() {
        TinaFieldEditor lEditor = sActiveEditor;
        if (lEditor != null) {
            sActiveEditor = null;
            lEditor.stopFieldEditing();
        }
    }

    /**
     * The path of an element from its document down, as the types of the elements, each followed
     * by "/". It names the place of an edit in the usage statistics.
     */
    public static String getPathToProposal(TinaDocumentElement iElement) {
        StringBuilder lPath = new StringBuilder();
        for (TinaDocumentElement lElement = iElement; lElement != null; lElement = lElement.getParent()) {
            String lType = lElement.getTypeName();
            lPath.insert(0, (lType == null ? lElement.getClass().getSimpleName() : lType) + "/");
            // The path starts at the document, not at what holds the open documents.
            if (lElement == lElement.getTinaDocument()) {
                break;
            }
        }
        return lPath.toString();
    }

    /**
     * Ends this editor's turn as the one whose edit is in progress, without committing.
     */
    protected void clearActiveEditor() {
        if (sActiveEditor == this) {
            sActiveEditor = null;
        }
    }

    /**
     * Makes this the editor whose edit is in progress.
     */
    public void startFieldEditing() {
        if (sActiveEditor != this) {
            stopCurrentEditing();
        }
        sActiveEditor = this;
    }

    /**
     * Commits the value and ends the edit.
     */
    public void stopFieldEditing() {
        clearActiveEditor();
        stopCellEditing();
    }

    @Override
    public boolean stopCellEditing() {
        clearActiveEditor();
        return super.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        clearActiveEditor();
        super.cancelCellEditing();
    }
}
