package edu.belsavel.tina.form.actions;

import java.util.List;

import javax.swing.Action;

/**
 * The actions that belong to a whole document: besides the element actions, the import actions
 * that the controller's Import menu offers for it.
 */
public interface TinaDocumentActions {

    /**
     * Told when the document's list of import actions changes, so that menus can be rebuilt.
     */
    interface ImportListListener {
        void importListChanged();
    }

    void addImportListListener(ImportListListener iListener);

    void removeImportListListener(ImportListListener iListener);

    /**
     * The import actions for the document, which hand their requests to iPerformer.
     */
    List<Action> getImportActions(TinaActionPerformer iPerformer);
}
