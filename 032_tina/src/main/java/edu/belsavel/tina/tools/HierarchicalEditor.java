package edu.belsavel.tina.tools;

import edu.belsavel.CoSI.Propagator;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaEditListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.TinaTreeRules;
import edu.belsavel.tina.undo.TinaDocumentElementRemoveEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * The tree editor: the tree of the open documents' elements, shown by a HierarchicalEditorView
 * whose selection drives the context. It keeps the context's list of all elements up to date and
 * carries out the Edit menu's commands on the selected elements under their tree rules.
 */
public class HierarchicalEditor implements TinaEditListener, TinaDocumentTreeModel.ElementsListener {

    private final TinaController fController;
    private final TinaDocumentTreeModel fModel;
    private final HierarchicalEditorView fView;
    private TinaContext fContext = null;
    /**
     * Copies of what was last cut or copied, used as templates for each paste.
     */
    private final List<TinaDocumentElement> fClipboard = new ArrayList<>();

    /**
     * @param iController the controller whose actions the tree's menus perform
     * @param iRoot the invisible root whose children are the documents
     */
    public HierarchicalEditor(TinaController iController, TinaDocumentElement iRoot) {
        fController = iController;
        fModel = new TinaDocumentTreeModel(TinaDocumentTreeNode.getTreeNode(iRoot));
        fModel.addElementsListener(this);
        fView = new HierarchicalEditorView(iController, fModel, "Documents");
    }

    /**
     * @return the tree view, for the browser
     */
    public JComponent getView() {
        return fView;
    }

    /**
     * Makes the tree's selection the context's selection, and gives the context the elements
     * already in the tree.
     */
    public void synchronizeWithContext(TinaContext iContext) {
        fContext = iContext;
        fView.synchronizeWithContext(iContext);
        iContext.addElements(fModel.getRoot().getUserObject().getChildren());
    }

    /**
     * What the tree reads of the elements as it is rebuilt doesn't make the caller (the
     * controller's constraint on the preferred mask) depend on it, so edits don't rebuild it.
     */
    public void setChildrenMask(ChildrenMask iMask) {
        Propagator.runWithoutDependencies(() -> fView.setChildrenMask(iMask));
    }

    // Selection, kept by the tree.

    public void setLeadSelection(TinaDocumentElement iElement) {
        fView.setLeadSelection(iElement);
    }

    public void setSelections(TinaDocumentElement[] iElements) {
        fView.setSelections(iElements);
    }

    public void addSelections(TinaDocumentElement[] iElements) {
        fView.addSelections(iElements);
    }

    public void toggleSelection(TinaDocumentElement iElement) {
        fView.toggleSelection(iElement);
    }

    public void selectFromAnchor(TinaDocumentElement iElement) {
        fView.selectFromAnchor(iElement);
    }

    public void addSelectionsFromAnchor(TinaDocumentElement iElement) {
        fView.addSelectionsFromAnchor(iElement);
    }

    public void clearSelectionsOfType(Class iClass) {
        fView.clearSelectionsOfType(iClass);
    }

    // The context's list of all elements.

    @Override
    public void elementsAdded(List<TinaDocumentElement> iElements) {
        if (fContext != null) {
            fContext.addElements(iElements);
        }
    }

    @Override
    public void elementsRemoved(List<TinaDocumentElement> iElements) {
        if (fContext != null) {
            fContext.removeElements(iElements);
        }
    }

    // The Edit menu's commands.

    private List<TinaDocumentElement> getSelection() {
        return fContext == null ? new ArrayList<>() : new ArrayList<>(fContext.getCurrentDocumentElements());
    }

    @Override
    public void copySelection() {
        List<TinaDocumentElement> lCopies = new ArrayList<>();
        for (TinaDocumentElement lElement : getSelection()) {
            TinaTreeRules lRules = lElement.getTreeRules();
            if (!lRules.isCopyAcceptable()) {
                refuse(lRules, "Cannot copy " + lElement + ".");
                return;
            }
            lCopies.add(lRules.makeCopy());
        }
        if (!lCopies.isEmpty()) {
            fClipboard.clear();
            fClipboard.addAll(lCopies);
        }
    }

    @Override
    public void cutSelection() {
        List<TinaDocumentElement> lSelection = getSelection();
        for (TinaDocumentElement lElement : lSelection) {
            if (!lElement.getTreeRules().isCutAcceptable()) {
                refuse(lElement.getTreeRules(), "Cannot cut " + lElement + ".");
                return;
            }
        }
        copySelection();
        TinaUndoManager.getInstance().beginUpdate("Cut");
        try {
            for (TinaDocumentElement lElement : lSelection) {
                lElement.getTreeRules().cuttingElement();
                removeElement(lElement);
            }
        } finally {
            TinaUndoManager.getInstance().endUpdate();
        }
    }

    /**
     * Pastes a fresh copy of each clipboard element into the lead element, or beside it when the
     * lead does not take it.
     */
    @Override
    public void pasteAtSelection() {
        TinaDocumentElement lTarget = fContext == null ? null : fContext.getLeadDocumentElement();
        if (lTarget == null || fClipboard.isEmpty()) {
            return;
        }
        List<TinaDocumentElement> lPasted = new ArrayList<>();
        TinaUndoManager.getInstance().beginUpdate("Paste");
        try {
            for (TinaDocumentElement lTemplate : fClipboard) {
                TinaDocumentElement lCopy = lTemplate.getTreeRules().makeCopy();
                if (lCopy != null && (dropInto(lTarget, lCopy, TinaDocumentTreeNode.AT_END) || dropBeside(lTarget, lCopy))) {
                    lPasted.add(lCopy);
                } else {
                    refuse(lTarget.getTreeRules(), "Cannot paste " + lTemplate + " into " + lTarget + ".");
                }
            }
        } finally {
            TinaUndoManager.getInstance().endUpdate();
        }
        select(lPasted);
    }

    @Override
    public void duplicateSelection() {
        duplicate(1);
    }

    @Override
    public void multipleDuplicateSelection() {
        String lAnswer = TinaOptionPane.showInputDialog(fView, "Number of duplicates:", "2");
        if (lAnswer == null) {
            return;
        }
        try {
            int lCount = Integer.parseInt(lAnswer.trim());
            if (lCount > 0) {
                duplicate(lCount);
            }
        } catch (NumberFormatException ex) {
            TinaOptionPane.showMessageDialog(fView, "'" + lAnswer + "' is not a whole number.", "Multiple Duplicate", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Puts iCount copies of each selected element right after it.
     */
    private void duplicate(int iCount) {
        List<TinaDocumentElement> lCopies = new ArrayList<>();
        TinaUndoManager.getInstance().beginUpdate("Duplicate");
        try {
            for (TinaDocumentElement lElement : getSelection()) {
                TinaTreeRules lRules = lElement.getTreeRules();
                if (!lRules.isCopyAcceptable() || !lRules.isPasteAcceptable()) {
                    refuse(lRules, "Cannot duplicate " + lElement + ".");
                    continue;
                }
                for (int i = 0; i < iCount; i++) {
                    TinaDocumentElement lCopy = lRules.makeCopy();
                    if (lCopy != null && dropBeside(lElement, lCopy)) {
                        lCopies.add(lCopy);
                    }
                }
            }
        } finally {
            TinaUndoManager.getInstance().endUpdate();
        }
        select(lCopies);
    }

    @Override
    public void deleteSelection() {
        List<TinaDocumentElement> lSelection = getSelection();
        for (TinaDocumentElement lElement : lSelection) {
            if (!lElement.getTreeRules().isDeleteAcceptable()) {
                refuse(lElement.getTreeRules(), "Cannot delete " + lElement + ".");
                return;
            }
        }
        TinaUndoManager.getInstance().beginUpdate("Delete");
        try {
            for (TinaDocumentElement lElement : lSelection) {
                removeElement(lElement);
            }
        } finally {
            TinaUndoManager.getInstance().endUpdate();
        }
    }

    /**
     * Grouping is done by the group actions of the tree's menu.
     */
    @Override
    public void groupSelection() {
    }

    /**
     * Moves the children of the lead element up into its parent, where it stood, and removes it.
     */
    @Override
    public void ungroupSelection() {
        TinaDocumentElement lGroup = fContext == null ? null : fContext.getLeadDocumentElement();
        if (lGroup == null || lGroup.getParent() == null) {
            return;
        }
        if (!lGroup.getTreeRules().isUngroupAcceptable()) {
            refuse(lGroup.getTreeRules(), "Cannot ungroup " + lGroup + ".");
            return;
        }
        TinaDocumentElement lParent = lGroup.getParent();
        TinaUndoManager.getInstance().beginUpdate("Ungroup");
        try {
            int lIndex = TinaDocumentTreeNode.getTreeNode(lParent).getInsertionIndex(lGroup);
            for (TinaDocumentElement lChild : lGroup.getChildren()) {
                lParent.getTreeRules().drop(lChild, lIndex++);
            }
            removeElement(lGroup);
        } finally {
            TinaUndoManager.getInstance().endUpdate();
        }
    }

    @Override
    public void editOwnershipLost() {
    }

    private static void removeElement(TinaDocumentElement iElement) {
        TinaDocumentElement lParent = iElement.getParent();
        if (lParent != null) {
            TinaUndoManager.getInstance().addEdit(new TinaDocumentElementRemoveEdit(iElement));
            lParent.remove(iElement);
        }
    }

    private static boolean dropInto(TinaDocumentElement iTarget, TinaDocumentElement iElement, int iPosition) {
        TinaTreeRules lRules = iTarget.getTreeRules();
        if (lRules.isPasteAcceptable() && lRules.isDropAcceptable(iElement, iPosition)) {
            lRules.drop(iElement, iPosition);
            return true;
        }
        return false;
    }

    /**
     * Drops the element into the sibling's parent, right after the sibling.
     */
    private static boolean dropBeside(TinaDocumentElement iSibling, TinaDocumentElement iElement) {
        TinaDocumentElement lParent = iSibling.getParent();
        return lParent != null && dropInto(lParent, iElement, TinaDocumentTreeNode.getTreeNode(lParent).getInsertionIndex(iSibling) + 1);
    }

    private void select(List<TinaDocumentElement> iElements) {
        if (!iElements.isEmpty()) {
            fController.setSelections(iElements.toArray(new TinaDocumentElement[0]));
        }
    }

    /**
     * Tells the user why the rules refused, with the rules' own message when they have one.
     */
    private void refuse(TinaTreeRules iRules, String iDefaultMessage) {
        String lMessage = iRules.getCutCopyPasteMsg();
        TinaOptionPane.showMessageDialog(fView, lMessage == null ? iDefaultMessage : lMessage, "Edit", JOptionPane.WARNING_MESSAGE);
    }
}
