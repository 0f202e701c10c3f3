/*
 * Base for Swing undoable edits that are bound at construction to the document they change, and
 * that get an optional controller and active tool afterwards through setters; canUndo and canRedo
 * report true whatever the superclass's done or undone state.
 */
package edu.belsavel.tina.undo;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.model.TinaDocument;

import gov.nasa.gsfc.util.MessageLogger;

import javax.swing.undo.AbstractUndoableEdit;

public abstract class AbstractTinaUndoableEdit extends AbstractUndoableEdit implements DocumentProvider {


    private TinaController fController;
    protected TinaToolController fActiveTool;
    private final TinaDocument fTinaDocument;

    /**
     * A null document is accepted: only a warning naming the concrete subclass is logged, and
     * getTinaDocument then returns null.
     */
    protected AbstractTinaUndoableEdit(TinaDocument iTinaDocument) {
        if (iTinaDocument == null) {
            MessageLogger.getInstance().writeWarning(
                    "AbstractTinaUndoableEdit",
                    "Edit is created, but it does not belong to a document. This can only happen during testing, otherwise it is a programming error. "
                    + "Please, report a bug. Class: " + this.getClass().getSimpleName());
        }

        this.fTinaDocument = iTinaDocument;
    }
    public boolean canUndo() {
        return true;
    }

    public boolean canRedo() {
        return true;
    }

    public void setController(TinaController iController) {
        this.fController = iController;
    }

    public void setActiveTool(TinaToolController iActiveTool) {
        this.fActiveTool = iActiveTool;
    }

    protected TinaController getController() {
        return fController;
    }

    /**
     * Final, so every subclass reports the document fixed at construction.
     */
    @Override
    public final TinaDocument getTinaDocument() {
        return this.fTinaDocument;
    }

}
