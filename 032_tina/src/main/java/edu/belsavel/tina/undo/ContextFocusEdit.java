/*
 * Undoable edit that moves the editor's context focus: undo selects the old element and redo the
 * new one, each through an action run by the given performer. The new element must be non-null
 * because its document is read at construction, while the old element may be null.
 */
package edu.belsavel.tina.undo;

import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.ChangeTinaDocumentAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;

public class ContextFocusEdit extends AbstractTinaUndoableEdit {

    final TinaDocumentElement fOldContextElement;
    final TinaDocumentElement fNewContextElement;
    final TinaActionPerformer fActionPerformer;
    
    public ContextFocusEdit(TinaDocumentElement iOldContextElement, TinaDocumentElement iNewContextElement, TinaActionPerformer iActionPerformer) {
        super(iNewContextElement.getTinaDocument());
        fOldContextElement = iOldContextElement;
        fNewContextElement = iNewContextElement;
        fActionPerformer = iActionPerformer;
    }

    @Override
    public String getPresentationName() {
        return "Switch context";
    }

    private static String contextName(TinaDocumentElement iContext) {
        return iContext == null ? "no context" : iContext.toString();
    }

    @Override
    public String toString() {
        return "From " + contextName(fOldContextElement) + " to " + contextName(fNewContextElement);
    }

    @Override
    public void undo() {
        changeContext(fOldContextElement);
    }

    @Override
    public void redo() {
        changeContext(fNewContextElement);
    }

    /**
     * Without a performer, both undo and redo do nothing. A null target, or one that no longer
     * belongs to a document, leads to a ChangeTinaDocumentAction with null instead of selecting
     * the element.
     */
    private void changeContext(TinaDocumentElement iToSelect) {
        
        if (fActionPerformer == null) {
            return;
        }
        
        if (iToSelect != null && iToSelect.getTinaDocument() != null) {
            fActionPerformer.performAction(new ChangeContextAction(iToSelect));
        } else {
            fActionPerformer.performAction(new ChangeTinaDocumentAction(null));
        }
    }
    
}
