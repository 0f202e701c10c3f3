package edu.belsavel.tina.undo;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.table.TinaFieldEditor;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * This class is responsible for allowing undo and redo capabilities.
 *
 * Only one instance of this class exists; it is obtained through getInstance().
 */
public class TinaUndoManager extends UndoManager {
    /** The single shared instance. */
    private static final TinaUndoManager sINSTANCE = new TinaUndoManager();
    /**
     * The static block registers sINSTANCE with this support object, so it relies on sINSTANCE
     * being declared above it. Edits posted through the support reach addEdit below.
     */
    private static final UndoableEditSupport sUndoSupport = new UndoableEditSupport();

    /** Used for notifying listeners when the state of the current edits change. */
    private Set<UndoManagerListener> fListeners = Collections.synchronizedSet(new HashSet<>());
    /**
     * Notified for every edit accepted while edits are not ignored. This includes edits folded
     * into a compound, which are reported again when the compound itself is added.
     */
    private Set<UndoManagerAddEditListener> fAdditionListeners = Collections.synchronizedSet(new HashSet<>());

    /**
     * While true, addEdit still stamps controller and tool on the edit but stores nothing,
     * notifies nobody and returns true.
     */
    private boolean fIgnoreEdits = false;
    private boolean fUndoStackVisible = false;

    private UndoStackView fStackView = null;

    /**
     * Nesting depth of beginUpdate()/endUpdate() calls.
     *
     * While it is zero, edits are added directly to the undo stack. While it is above zero, edits are collected in fCompoundEdit, which is
     * added to the undo stack once the level returns to zero.
     **/
    private int fUpdateLevel = 0;
    private TinaCompoundEdit fCompoundEdit = null;

    /**
     * Count of edits currently applied: edits.size() after an add, one less per undo, one more per
     * redo. The stack view and removeUndosForDocument depend on it staying in step with the
     * superclass.
     */
    private int fIndexOfNextAdd = 0;

    private TinaController fController;

    /** The active tool that is tied to the last edit that was made. */
    TinaToolController fActiveTool;

    static {
        /* Add the instance to the listeners for addEdit events. */
        sUndoSupport.addUndoableEditListener(sINSTANCE);
    }

    /**
     * An interface for the event that should be called when something meaningful happens with undo and redo.
     */
    public interface UndoManagerListener {
        /**
         * This method will be called when the redo action must be updated.
         */
        public void refreshRedoAction(String aREDO_LABEL, boolean iIsActive);

        /**
         * This method will be called when the undo action must be updated.
         */
        public void refreshUndoAction(String aUNDO_LABEL, boolean iIsActive);
    }

    /**
     * Any class interesting in an UndoableEdit being added to the undo/redo stack should implement this interface.
     */
    public interface UndoManagerAddEditListener {
        /**
         * The specified edit has been added to the undo stack.
         */
        public void addEdit(UndoableEdit iEdit);
    }

    /**
     * The constructor. Use getInstance() to obtain the shared instance.
     */
    private TinaUndoManager() {
        super();
    }

    /** Used for adding a listener for this TinaUndoManager. */
    public void addListener(UndoManagerListener iListener) {
        fListeners.add(iListener);
    }

    /** Used for removing a listener for this TinaUndoManager. */
    public void removeListener(UndoManagerListener iListener) {
        fListeners.remove(iListener);
    }

    /** Used for adding a listener for this TinaUndoManager. */
    public void addAdditionListener(UndoManagerAddEditListener iListener) {
        fAdditionListeners.add(iListener);
    }

    /** Used for removing a listener for this TinaUndoManager. */
    public void removeAdditionListener(UndoManagerAddEditListener iListener) {
        fAdditionListeners.remove(iListener);
    }

    public static TinaUndoManager getInstance() {
        return sINSTANCE;
    }

    /**
     * This method fires an event for the listeners that the tooltext and the undo/redo actions should be updated.
     */
    private synchronized void refreshUndoRedo() {
        for (UndoManagerListener lListener : fListeners) {
            // Each listener gets both actions refreshed, because any stack change can alter both
            // undo and redo availability.
            lListener.refreshUndoAction(getUndoPresentationName(), canUndo());
            lListener.refreshRedoAction(getRedoPresentationName(), canRedo());
        }

        updateStackView();
    }

    /**
     * This method maintains the active tool that would get the tool event for an undo or redo.
     */
    public void setActiveTool(TinaToolController iActiveTool) {
        this.fActiveTool = iActiveTool;
    }

    public void setController(TinaController iController) {
        fController = iController;
    }

    /**
     * Convert one node into a string the will assist with what occurred.
     */
    private String convertEditToStringInfo(UndoableEdit iEdit) {
        StringBuilder lText = new StringBuilder();

        // A "! " prefix flags edits that can no longer be undone.
        if (!iEdit.canUndo()) {
            lText.append("! ");
        }
        lText.append(iEdit);

        /* Append the presentation name. */
        lText.append(" (");
        lText.append(iEdit.getPresentationName());
        lText.append(")");

        /* Append the document label and hashcode. */
        assert iEdit instanceof DocumentProvider;
        // Every edit shown must be a DocumentProvider. With assertions off, any other edit fails
        // on the cast. A null document simply omits the suffix.
        if (((DocumentProvider) iEdit).getTinaDocument() != null) {
            TinaDocument lDoc = ((DocumentProvider) iEdit).getTinaDocument();
            lText.append(":" + lDoc.getHierarchialEditorLabel() + " " + System.identityHashCode(lDoc));
        }

        return lText.toString();
    }

    /**
     * This method will rebuild the information for the stack so that it can be dumped into a different tab.
     */
    private synchronized void updateStackView() {
        // Until setStackView is called, no text is built.
        if (fStackView == null) {
            return;
        }

        StringBuilder lText = new StringBuilder();

        /* Form the stack so the most important stuff is on the top. */
        for (int i = edits.size() - 1; i >= 0; i--) {
            /* Mark the next spot to add. If it is past the end of all of the edits, it is a special case. */
            if (fIndexOfNextAdd == i + 1) {
                // The star goes just above the edit the next undo would revert. Example: with 3
                // edits and fIndexOfNextAdd 2, it marks index 1, and index 2 above it is the redo
                // candidate.
                lText.append("* ");
            }

            lText.append(convertEditToStringInfo(edits.get(i)));
            lText.append("\n");
        }

        /* Add the mark at the end if the the bottom of the stack should be selected. This means that there are no undos. */
        if (fIndexOfNextAdd == 0) {
            lText.append("* Nothing to undo\n");
        }

        fStackView.setContent(lText.toString());
    }

    /**
     * Call the undo method in the system and update the expected information here.
     */
    @Override
    public void undo() {
        try {
            // Ends any field edit in progress before the stack moves, as redo and beginUpdate also
            // do.
            TinaFieldEditor.stopCurrentEditing();

            // There is no canUndo check here; the superclass throws when nothing can be undone.
            // The index is then left unchanged, and the finally block still refreshes.
            super.undo();

            assert fIndexOfNextAdd > 0;
            fIndexOfNextAdd--;

            // After the decrement the index points at the edit just undone.
            logInformation("Undo edit: " + fIndexOfNextAdd + " " + convertEditToStringInfo(edits.elementAt(fIndexOfNextAdd)));
        } finally {
            refreshUndoRedo();
        }
    }

    /**
     * Call the redo method in the system and update the expected information here.
     */
    @Override
    public void redo() {
        try {
            /* If we were editing the entry, this is the time to stop editing the field. */
            TinaFieldEditor.stopCurrentEditing();

            if (canRedo()) {
                super.redo();

                assert fIndexOfNextAdd <= edits.size();

                // Logged before the increment, so the index names the edit just redone.
                logInformation("Redo edit: " + fIndexOfNextAdd + " " + convertEditToStringInfo(edits.elementAt(fIndexOfNextAdd)));

                fIndexOfNextAdd++;
            }
        } finally {
            refreshUndoRedo();
        }
    }

    /**
     * Add an edit and set the index where the next element will be added.
     */
    @Override
    public synchronized boolean addEdit(UndoableEdit anEdit) {
        if (anEdit instanceof AbstractTinaUndoableEdit) {
            ((AbstractTinaUndoableEdit) anEdit).setController(fController);
            ((AbstractTinaUndoableEdit) anEdit).setActiveTool(fActiveTool);
        }

        boolean lReturnStatus = true;

        if (!fIgnoreEdits) {
            if (fUpdateLevel == 0) {
                try {
                    // The superclass drops any redoable edits above the current position and may
                    // merge or trim for its limit. The index is therefore reset from edits.size()
                    // rather than incremented.
                    lReturnStatus = super.addEdit(anEdit);

                    // This logs the position before the add.
                    logInformation("Added edit: " + fIndexOfNextAdd + " " + convertEditToStringInfo(anEdit));

                    fIndexOfNextAdd = edits.size();
                } finally {
                    refreshUndoRedo();
                }
            } else if (fCompoundEdit != null) {
                // Inside an update nothing is refreshed; listeners and the stack view see the
                // change only when endUpdate adds the compound.
                lReturnStatus = fCompoundEdit.addEdit(anEdit);
            } else {
                /* An update is in progress but there is no compound edit to collect into, so reset the update level. */
                fUpdateLevel = 0;

                // In this state the edit is not stored anywhere, yet true is returned.
                MessageLogger.getInstance().write(
                        MessageLogger.ERROR,
                        TinaUndoManager.class,
                        "Undo is imporper state. Most likely an exception was thrown that did not allow endUpdate() to be called.",
                        false
                );
            }

            /* We will alway notify all of the addition listeners. */
            for (UndoManagerAddEditListener l : fAdditionListeners) {
                // Addition listeners are notified only when fIgnoreEdits is false.
                l.addEdit(anEdit);
            }
        }

        return lReturnStatus;
    }

    /**
     * Add the edit and perform the redo at the same time.
     */
    public boolean addAndDo(UndoableEdit anEdit) {
        // The edit is applied first; if redo throws, it is never added.
        anEdit.redo();
        return addEdit(anEdit);
    }

    /**
     * Dump the info into the log.
     */
    private void logInformation(String iMessage) {
        MessageLogger.getInstance().write(MessageLogger.DEBUG, TinaUndoManager.class, iMessage, false);
    }

    /**
     * If ignore edits is true, no undos will be added.
     *
     * @param iIgnoreEdits True if edits should be ignored and false if normal undo functionality is expected.
     */
    public void setIgnoreEdits(boolean iIgnoreEdits) {
        this.fIgnoreEdits = iIgnoreEdits;
    }

    /**
     * When an edit comes in, it is useful to be able to start a block that will help to give a hint for what we are dealing with.
     *
     * If called, the caller should always call endUpdate() after the edits have been added.
     */
    public synchronized void beginUpdate(String iName) {
        // Only the outermost beginUpdate's container is used; names passed to nested calls are
        // ignored.
        beginUpdate(new TinaCompoundEdit(iName));
    }

    /**
     * When an edit comes in, it is useful to be able to start a block that will help to give a hint for what we are dealing with.
     *
     * If called, the caller should always call endUpdate() after the edits have been added.
     */
    public synchronized void beginUpdate(TinaCompoundEdit iEditContainer) {
        assert fUpdateLevel >= 0;

        if (fUpdateLevel == 0) {
            TinaFieldEditor.stopCurrentEditing();

            // Nested calls keep the outermost container and only raise the level.
            fCompoundEdit = iEditContainer;
        }

        fUpdateLevel++;
    }

    /**
     * Once we have reached the end of the edits, this method should be called.
     */
    public synchronized void endUpdate() {
        assert fUpdateLevel >= 1;

        // The level must reach zero before addEdit below, or the compound would be added into
        // itself.
        fUpdateLevel--;

        if (fUpdateLevel == 0) {
            /*
             * There is no checking for the edits that were added. When beginUpdate was called, we do not know if there are edits coming. So,
             * as soon as endUpdate is called, we will be adding the edit (if it is good to be added).
             */
            fCompoundEdit.end();

            // A compound whose canUndo is false after end() is dropped rather than pushed.
            if (fCompoundEdit.canUndo()) {
                addEdit(fCompoundEdit);
            }

            fCompoundEdit = null;
        }
    }

    /**
     * Discards all edits and resets the index of the next add.
     */
    @Override
    public synchronized void discardAllEdits() {
        super.discardAllEdits();

        fIndexOfNextAdd = 0;

        refreshUndoRedo();
    }

    /**
     * This method will remove all of the undo members for a specific document.
     *
     * Every edit on the stack must be a DocumentProvider; otherwise an UnsupportedOperationException is thrown.
     */
    public synchronized void removeUndosForDocument(TinaDocument iDocument) {

        // The loop walks backwards so trimEdits(i, i) never shifts an index still to be visited.
        for (int i = edits.size() - 1; i >= 0; i--) {
            /* We can only work with edits that provide documents. */
            if (!(edits.get(i) instanceof DocumentProvider)) {
                // Thrown mid-loop, so removals already made for later indices stay in effect and
                // no refresh happens.
                throw new UnsupportedOperationException("This type of undo is not supported: " + edits.get(i).getClass());
            }

            if (((DocumentProvider) edits.get(i)).getTinaDocument() == iDocument) {
                trimEdits(i, i);

                /*
                 * If fIndexOfNextAdd is after the latest thing that was removed, it needs to be adjusted to keep up to date with the next undo
                 * and redo.
                 */
                if (i + 1 <= fIndexOfNextAdd) {
                    // Example: with edits A, B, C and fIndexOfNextAdd 2, removing B (i = 1) gives
                    // 1; removing C (i = 2) leaves it at 2.
                    fIndexOfNextAdd--;
                }
            }
        }

        logInformation("Cleared undo for " + iDocument.getHierarchialEditorLabel() + " " + System.identityHashCode(iDocument));

        /* Debug what we have */
        for (UndoableEdit e : edits) {
            logInformation("Curent stack: " + convertEditToStringInfo(e));
        }

        refreshUndoRedo();
    }

    /**
     * Set the visibility for the stack.
     *
     * @param iVisible True if the stack should be made visible. False is the default.
     */
    public void setUndoStackVisible(boolean iVisible) {
        this.fUndoStackVisible = iVisible;

        if (fStackView != null) {
            fStackView.setVisible(iVisible);
        }
    }

    /**
     * Check to see if the stack should be visible.
     *
     * @return True if the stack is supposed to be visible and false if it is not.
     */
    public boolean isUndoStackVisible() {
        // Once a view is set, its real visibility wins over the stored flag.
        if (fStackView != null) {
            return fStackView.isVisible();
        }

        return fUndoStackVisible;
    }


    /** Utility method for comparing generic objects, like strings. */
    public static <T> boolean areValuesTheSame(T iOne, T iTwo) {
        // Any String pairing, including one side null, goes to the String overload, so null and ""
        // count as equal. Two nulls fall through to the identity check below.
        if ((iOne instanceof String && iTwo instanceof String) || (iOne instanceof String && iTwo == null) || (iOne == null && iTwo instanceof String)) {
            return areValuesTheSame((String) iOne, (String) iTwo);
        }

        return iOne == iTwo || (iOne != null && iOne.equals(iTwo));
    }

    /**
     * This method checks to see that the two strings will be viewed as the same.
     *
     * The rules are: 1) They are the same object or equal 2) One is null and the other is an empty string
     */
    public static boolean areValuesTheSame(String iOne, String iTwo) {
        // Example: (null, "") and ("", null) are true, while (null, " ") is false. The second
        // argument is dereferenced only when the first is null and they differ, so it is non-null
        // there.
        return iOne == iTwo || (iOne != null && iOne.equals(iTwo)) || (iOne == null && iTwo.isEmpty())
                || ((iOne != null && iOne.isEmpty() && iTwo == null));

    }

    /**
     * Set the stack that will be used to display the current undo edits.
     */
    public void setStackView(UndoStackView iStackView) {
        this.fStackView = iStackView;
    }

    /** Return the index at which the next edit will be added. */
    public int getCurrentUndoIndex() {
        return fIndexOfNextAdd;
    }
}
