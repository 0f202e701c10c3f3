package edu.belsavel.jwst.apt.actions;

import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.undo.TinaFieldEditThroughString;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * A base class for string field edits that run a query after being undone or redone.
 * The query is the same no matter whether the edit is undone or redone, so we can be a thin layer
 * on top of TinaFieldEditThroughString.
 */
public abstract class StringEditThenQuery<T> extends TinaFieldEditThroughString {

    private final T fContainer;
    private final TinaActionPerformer fPerformer;

    protected StringEditThenQuery(TinaField iField, String iOldObject, String iNewObject,
            T iContainer, TinaActionPerformer iPerformer) {
        super(iField, iOldObject, iNewObject);
        fContainer = iContainer;
        fPerformer = iPerformer;
    }

    @Override
    public void undo() throws CannotUndoException {
        // The field value is restored first, so the query sees the value after the undo.
        super.undo();
        runQuery(fContainer, fPerformer);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        runQuery(fContainer, fPerformer);
    }

    /**
     * Runs after both undo and redo with the same container and performer. The initial edit does
     * not trigger it here.
     */
    public abstract void runQuery(T iContainer, TinaActionPerformer iPerformer);

}
