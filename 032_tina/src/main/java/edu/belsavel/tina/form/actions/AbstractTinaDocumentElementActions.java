package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * The actions offered for an element in the tree's popup menu and the form editor's New menu. It
 * is a Tina adapter of the element, registered through {@link TinaActions#register}. By default
 * each creation action of the element becomes a menu action; subclasses add or replace actions.
 */
public class AbstractTinaDocumentElementActions<T extends TinaDocumentElement> extends AbstractTinaAdapter<T> {

    /**
     * The actions for the element, which hand their requests to iPerformer.
     */
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {
        List<Action> lActions = new ArrayList<>();
        for (CreationAction lCreationAction : getCreationActionsToAdapt()) {
            lActions.add(convertToAction(lCreationAction, iPerformer));
        }
        return lActions;
    }

    /**
     * The creation actions that become menu actions: by default those of the element.
     */
    protected List<CreationAction> getCreationActionsToAdapt() {
        return getDelegate().getActions();
    }

    /**
     * Wraps a creation action as a Swing action that creates the element through iPerformer.
     */
    @SuppressWarnings("unchecked")
    public Action convertToAction(CreationAction iAction, TinaActionPerformer iPerformer) {
        return new TinaActions.CreationActionToActionAdapter<>(iAction, iPerformer);
    }
}
