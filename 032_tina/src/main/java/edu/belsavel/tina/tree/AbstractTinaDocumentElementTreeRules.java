package edu.belsavel.tina.tree;

import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.undo.TinaDocumentElementRemoveEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

/**
 * Tree rules that adapt a TinaDocumentElement delegate. Drag, cut and delete are allowed only for
 * editable elements, copy and paste always, and drops are refused unless a subclass overrides
 * isDropPermitted.
 */
public class AbstractTinaDocumentElementTreeRules<T extends TinaDocumentElement> extends AbstractTinaAdapter<T> implements TinaTreeRules<T> {

    private final boolean fDifferentDocumentTypesAccepted;

    /**
     * Defaults to rejecting drops from elements of a different document type.
     */
    public AbstractTinaDocumentElementTreeRules() {
        fDifferentDocumentTypesAccepted = false;
    }

    protected AbstractTinaDocumentElementTreeRules(boolean iDifferentDocumentTypesAccepted) {
        fDifferentDocumentTypesAccepted = iDifferentDocumentTypesAccepted;
    }

    @Override
    public boolean isUngroupAcceptable() {
        // If the element type doesn't implement deletechildren - Don't allow it to be ungrouped
        return false;
    }

    @Override
    public boolean deleteChildren() {
        // If the element type doesn't implement deletechildren - assume we want to
        // delete the children so we don't have parents with no children.
        // Like dereferenceGroup
        return true;
    }

    @Override
    public boolean cutChildren() {
        // If the element type doesn't implement cutchildren - assume we want to
        // cut the children when cutting the parent.
        // Like dereferenceGroup
        return true;
    }

    @Override
    public boolean isDragAcceptable() {
        // If we are a nonEditableObject we would prefer not to be dragged.
        // This is to avoid problems where deletion of a group also causes
        // deletion of internally held elements, which can cause constraint
        // errors if done in the wrong order.
        // This should be overridden by anything that needs to be dragged
        // despite being non-editable (such as XdfStc_ScienceConfigurationData).
        return (((TinaDocumentElement) getDelegate()).isEditable());
    }

    /**
     * Subclasses override this to accept drops. It only runs after the document-type check in
     * isDropAcceptable has passed.
     */
    protected boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
        return false;
    }

    @Override
    public final boolean isDropAcceptable(TinaDocumentElement iElement, int iLocation) {
        // This method is final, so the document-type check always runs before isDropPermitted and
        // subclasses cannot skip it.
        if (!fDifferentDocumentTypesAccepted) {
            if (matchingDocumentTypes(iElement)) {
                // Drops from other document types are rejected.
                return false;
            }
        }

        return isDropPermitted(iElement, iLocation);
    }

    /**
     * This would be better if it was always false, then overridden by the exceptions
     */
    protected boolean matchingDocumentTypes(TinaDocumentElement iElement) {

        // True only when both elements have a document type and the two types differ. A null type
        // on either side counts as compatible.
        return (((TinaDocumentElement) getDelegate()).getTinaDocumentType() != null
         && iElement.getTinaDocumentType() != null
         && !((TinaDocumentElement) getDelegate()).getTinaDocumentType().equals(iElement.getTinaDocumentType()));
    }

    @Override
    public boolean isCutAcceptable() {
        return (((TinaDocumentElement) getDelegate()).isEditable());
    }

    @Override
    public boolean isCopyAcceptable() {
        return true;
    }

    @Override
    public boolean isPasteAcceptable() {
        return true;
    }

    @Override
    public boolean isDeleteAcceptable() {
        // If we are a nonEditableObject we would prefer not to be deleted.
        // This is to avoid problems where deletion of a group also causes
        // deletion of internally held elements, which can cause constraint
        // errors if done in the wrong order.
        // This should be overridden by anything that needs to be deleted
        // despite being non-editable (such as XdfStc_ScienceConfigurationData).
        return (((TinaDocumentElement) getDelegate()).isEditable());
    }

    @Override
    public String getCutCopyPasteMsg() {
        return null;
    }

    protected void preDrop(TinaDocumentElement iElement, int iInsertAt) {
        // To be implemented by subclasses
    }

    /**
     * See {@link TinaTreeRules#drop(TinaDocumentElement, int)} for precondition and postcondition contract
     */
    protected void onDrop(TinaDocumentElement iElement, int iInsertAt) {

        // A same-parent move removes the element first, so later indices shift down by one. For
        // example, moving index 1 to slot 4 becomes an insert at 3.
        final TinaDocumentElement lParent = iElement.getParent();

        if (lParent == getDelegate()) {
            int lIndex = TinaDocumentTreeNode.getTreeNode((TinaDocumentElement) getDelegate()).getInsertionIndex(iElement);
            if (lIndex < iInsertAt) {
                iInsertAt--;
            }
        }

        // The remove edit is recorded before the removal and the add edit after the insertion, so
        // undo replays them as a pair. An element with no parent is only inserted.
        if (lParent != null) {
            TinaUndoManager.getInstance().addEdit(new TinaDocumentElementRemoveEdit(iElement));
            lParent.remove(iElement);
        }

        // -2 means insert at the end
        if (iInsertAt == -2) {
            ((TinaDocumentElement) getDelegate()).add(iElement, true);
            TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(iElement));
        } else {
            // Need to check for disabled objects
            int iPosition = iInsertAt;

            // iInsertAt counts active children only. Each inactive child before the target pushes
            // the position one further. The loop bound grows with it, so newly reached children
            // are checked too. For example, slot 2 over [active, inactive, active] becomes
            // position 3.
            for (int i = 0; i < iPosition; i++) {

                if (!((TinaDocumentElement) ((TinaDocumentElement) getDelegate()).getChildrenWithoutDependencies().get(i)).isActive()) {
                    iPosition++;
                }
            }

            ((TinaDocumentElement) getDelegate()).insert(iElement, iPosition, true);
            TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(iElement));
        }
    }

    protected void postDrop(TinaDocumentElement iElement, int iInsertAt) {
        // To be implemented by subclasses
    }

    @Override
    public final void drop(TinaDocumentElement iElement, int iInsertAt) {
        // Groups preDrop, onDrop and postDrop into a single "Drop" undo step.
        TinaUndoManager.getInstance().beginUpdate("Drop");
        preDrop(iElement, iInsertAt);
        onDrop(iElement, iInsertAt);
        postDrop(iElement, iInsertAt);
        TinaUndoManager.getInstance().endUpdate();
    }

    @Override
    public void cuttingElement() {
        // Do Nothing
    }

    @Override
    public TinaDocumentElement makeCopy() {

        // Returns null if the delegate cannot be cloned.
        try {
            return (TinaDocumentElement) ((TinaDocumentElement) getDelegate()).clone();
        } catch (CloneNotSupportedException e) {
            // This shouldn't happen
            e.printStackTrace();
        }

        return null;
    }

}
