package edu.belsavel.tina.form;

import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.undo.TinaFieldEditThroughString;
import edu.belsavel.tina.undo.TinaUndoManager;

/**
 * An editor hook that does nothing by default. It also makes the undo record of edits that go
 * through a field's string form, so that a hook can check an entry before it is kept.
 */
public abstract class AbstractEditorHook<T> implements EditorHook<T> {

    @Override
    public void begin() {
    }

    @Override
    public void beforeValueCommitted() {
    }

    @Override
    public void afterValueCommitted() {
    }

    @Override
    public void end() {
    }

    /**
     * Records a string edit of iField for undo, unless the value did not change.
     */
    public void createThroughStringUndo(TinaField iField, String iOldValue, String iNewValue, String iToolName) {
        if (!TinaUndoManager.areValuesTheSame(iOldValue, iNewValue)) {
            TinaUndoManager.getInstance().addEdit(new TinaFieldEditThroughString(iField, iOldValue, iNewValue));
        }
    }
}
