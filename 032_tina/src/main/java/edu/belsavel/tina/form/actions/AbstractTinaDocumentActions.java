package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.model.TinaDocument;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;

/**
 * The actions of a document. Besides the element actions it offers import actions, and tells its
 * listeners when they change. It is also the default for documents that register no actions of
 * their own; then it offers no import actions.
 */
public class AbstractTinaDocumentActions<T extends TinaDocument> extends AbstractTinaDocumentElementActions<T>
        implements TinaDocumentActions {

    private final List<ImportListListener> fImportListListeners = new CopyOnWriteArrayList<>();

    @Override
    public void addImportListListener(ImportListListener iListener) {
        if (!fImportListListeners.contains(iListener)) {
            fImportListListeners.add(iListener);
        }
    }

    @Override
    public void removeImportListListener(ImportListListener iListener) {
        fImportListListeners.remove(iListener);
    }

    @Override
    public List<Action> getImportActions(TinaActionPerformer iPerformer) {
        return Collections.emptyList();
    }

    /**
     * Tells the listeners that {@link #getImportActions} now gives other actions.
     */
    protected void fireImportListChanged() {
        for (ImportListListener lListener : fImportListListeners) {
            lListener.importListChanged();
        }
    }
}
