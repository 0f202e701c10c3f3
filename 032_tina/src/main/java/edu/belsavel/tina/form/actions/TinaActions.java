package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.ActionWrapper;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;

/**
 * Registry of the actions classes of document elements. An actions class is a Tina adapter of
 * the element class it is registered for; the nearest registered class wins.
 */
public final class TinaActions {

    static {
        // Documents that register nothing of their own still answer the document questions.
        TinaAdapterFactory.registerTinaAdapter(AbstractTinaDocumentActions.class, TinaDocument.class, TinaDocumentActions.class);
    }

    private TinaActions() {
    }

    /**
     * Makes iActionsClass the actions of iElementClass and its subclasses. Document actions also
     * serve the document questions of {@link #adapt(TinaDocument)}.
     */
    public static void register(Class<? extends AbstractTinaDocumentElementActions> iActionsClass, Class<?> iElementClass) {
        if (TinaDocumentActions.class.isAssignableFrom(iActionsClass)) {
            TinaAdapterFactory.registerTinaAdapter(iActionsClass, iElementClass,
                    AbstractTinaDocumentElementActions.class, TinaDocumentActions.class);
        } else {
            TinaAdapterFactory.registerTinaAdapter(iActionsClass, iElementClass, AbstractTinaDocumentElementActions.class);
        }
    }

    /**
     * The actions object of an element.
     */
    @SuppressWarnings("unchecked")
    public static AbstractTinaDocumentElementActions<TinaDocumentElement> adapt(TinaDocumentElement iElement) {
        return TinaAdapterFactory.adaptTo(iElement, AbstractTinaDocumentElementActions.class);
    }

    /**
     * The document actions of a document.
     */
    public static TinaDocumentActions adapt(TinaDocument iDocument) {
        return TinaAdapterFactory.adaptTo(iDocument, TinaDocumentActions.class);
    }

    /**
     * The menu actions for an element, which hand their requests to iPerformer.
     */
    public static List<Action> getActions(TinaDocumentElement iElement, TinaActionPerformer iPerformer) {
        return adapt(iElement).assembleActions(iPerformer);
    }

    /**
     * The import actions of a document, which hand their requests to iPerformer.
     */
    public static List<Action> getImportActions(TinaDocument iDocument, TinaActionPerformer iPerformer) {
        return adapt(iDocument).getImportActions(iPerformer);
    }

    /**
     * A Swing action that runs a creation action: it makes the element and adds it through the
     * performer, as one step on the undo stack. Its name, icon, tooltip and enabled state come
     * from the creation action.
     */
    public static class CreationActionToActionAdapter<T extends TinaDocumentElement> extends ActionWrapper {

        private final CreationAction<T> fDelegate;
        private final TinaActionPerformer fPerformer;

        public CreationActionToActionAdapter(CreationAction<T> iDelegate, TinaActionPerformer iPerformer) {
            super(iDelegate.getName());
            fDelegate = iDelegate;
            fPerformer = iPerformer;
            updateFromCreationAction(iDelegate);
            setEnabled(iDelegate.isEnabled());
            iDelegate.addPropertyChangeListener(e -> setEnabled(fDelegate.isEnabled()));
        }

        public CreationAction<T> getDelegate() {
            return fDelegate;
        }

        public TinaActionPerformer getPerformer() {
            return fPerformer;
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            TinaUndoManager.getInstance().beginUpdate(String.valueOf(getValue(Action.NAME)));
            try {
                executeActions();
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
        }

        /**
         * Makes the element and adds it; subclasses make more.
         */
        protected void executeActions() {
            fDelegate.performCreation(fPerformer);
        }
    }
}
