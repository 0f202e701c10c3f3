package edu.belsavel.tina.undo;

import edu.belsavel.tina.model.TinaDocument;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * An edit made in a tool rather than in a form: undo and redo bring back the tool that was
 * active when the edit was made, then apply the change.
 */
public abstract class AbstractToolUndoableEdit extends AbstractTinaUndoableEdit {

    protected AbstractToolUndoableEdit(TinaDocument iTinaDocument) {
        super(iTinaDocument);
    }

    public abstract void performUndo();

    public abstract void performRedo();

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        activateTool();
        performUndo();
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        activateTool();
        performRedo();
    }

    private void activateTool() {
        if (getController() != null && fActiveTool != null) {
            getController().setActiveTool(fActiveTool, false);
        }
    }
}
