package edu.belsavel.tina.table;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.form.AbstractEditorHook;
import edu.belsavel.tina.form.EditorHook;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.undo.TinaFieldEditDirect;
import edu.belsavel.tina.undo.TinaFieldEditThroughString;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.awt.Component;
import java.util.Collection;
import java.util.Collections;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractCellEditor;

/**
 * Base of the field editors. {@link #pushValue()} commits the edited value through
 * {@link #commitValue()}, with the editor's hooks run around it; the commit records its change for
 * undo through {@link #registerUndo} or {@link #createThroughStringUndo}.
 */
@SuppressWarnings("serial")
public abstract class TinaEditorWithHook extends AbstractCellEditor implements TinaTableCellEditor {

    private String fToolName = "";
    private Collection<? extends EditorHook> fHooks = Collections.emptyList();

    @Override
    public void setToolName(String iToolName) {
        fToolName = iToolName;
    }

    public String getToolName() {
        return fToolName;
    }

    @Override
    public void setHooks(Collection<? extends EditorHook> iHooks) {
        fHooks = iHooks == null ? Collections.emptyList() : iHooks;
    }

    public Collection<? extends EditorHook> getHooks() {
        return fHooks;
    }

    /**
     * Whether the editor's component fills the width it is given, or keeps its preferred width.
     */
    public boolean shouldGrowToFill() {
        return true;
    }

    /**
     * The accessible context to report for the editor component.
     */
    public AccessibleContext getAccessibleContext(Component iEditorComponent) {
        return iEditorComponent.getAccessibleContext();
    }

    /**
     * Writes the edited value into the field.
     */
    protected abstract void commitValue();

    /**
     * Commits the edited value, with the hooks run around the commit. Every hook's end() runs,
     * even when the commit fails.
     */
    protected void pushValue() {
        try {
            for (EditorHook lHook : fHooks) {
                lHook.begin();
            }
            for (EditorHook lHook : fHooks) {
                lHook.beforeValueCommitted();
            }
            commitValue();
            for (EditorHook lHook : fHooks) {
                lHook.afterValueCommitted();
            }
        } finally {
            for (EditorHook lHook : fHooks) {
                lHook.end();
            }
        }
    }

    /**
     * Records the change of iField from iOld to iNew for undo, and reports the edit to the usage
     * statistics. Nothing is recorded when the value is unchanged.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void registerUndo(TinaField iField, Object iOld, Object iNew, String iToolName) {
        if (!TinaUndoManager.areValuesTheSame(iOld, iNew)) {
            trackEdit(iField, iToolName);
            TinaUndoManager.getInstance().addEdit(new TinaFieldEditDirect(iField, iOld, iNew));
        }
    }

    /**
     * Records the change of iField, through its string form, for undo. A hook that makes undo
     * records (an {@link AbstractEditorHook}) makes it instead, so it can check the entry first.
     */
    public void createThroughStringUndo(TinaField iField, String iOldValue, String iNewValue, String iToolName) {
        if (TinaUndoManager.areValuesTheSame(iOldValue, iNewValue)) {
            return;
        }
        trackEdit(iField, iToolName);
        for (EditorHook lHook : fHooks) {
            if (lHook instanceof AbstractEditorHook lUndoHook) {
                lUndoHook.createThroughStringUndo(iField, iOldValue, iNewValue, iToolName);
                return;
            }
        }
        TinaUndoManager.getInstance().addEdit(new TinaFieldEditThroughString(iField, iOldValue, iNewValue));
    }

    private static void trackEdit(TinaField<?> iField, String iToolName) {
        AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FIELD_EDIT,
                TinaFieldEditor.getPathToProposal(iField.getContainer()) + iField.getName() + "/" + iToolName);
    }
}
