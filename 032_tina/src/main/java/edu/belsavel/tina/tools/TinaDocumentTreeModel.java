package edu.belsavel.tina.tools;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The tree model of the tree editor. It listens to every element below its root, so the tree
 * follows the documents: a change of an element's children fires the insertions and removals of
 * the children the mask shows, and any other property change redraws the element's row. An
 * ElementsListener hears of every element that joins or leaves the tree, shown or not.
 */
public class TinaDocumentTreeModel extends DefaultTreeModel {

    /**
     * Hears of the elements that join or leave the tree.
     */
    public interface ElementsListener {

        /**
         * @param iElements the elements added; their descendants came with them
         */
        void elementsAdded(List<TinaDocumentElement> iElements);

        /**
         * @param iElements the elements removed, with all their descendants
         */
        void elementsRemoved(List<TinaDocumentElement> iElements);
    }

    private ChildrenMask fMask = ChildrenMask.VISIBLE_ONLY;
    /**
     * The active children of each element, as last seen.
     */
    private final Map<TinaDocumentElement, List<TinaDocumentElement>> fKnownChildren = new IdentityHashMap<>();
    private final List<ElementsListener> fElementsListeners = new ArrayList<>();
    private final PropertyChangeListener fElementListener = this::elementChanged;

    public TinaDocumentTreeModel(TinaDocumentTreeNode iRoot) {
        super(iRoot, true);
        watch(iRoot.getUserObject());
    }

    @Override
    public TinaDocumentTreeNode getRoot() {
        return (TinaDocumentTreeNode) super.getRoot();
    }

    public void addElementsListener(ElementsListener iListener) {
        fElementsListeners.add(iListener);
    }

    /**
     * Shows the children the mask lets through, and rebuilds the tree when the mask changes (the
     * controller's constraint sets it again whenever what the rebuilt tree showed changes).
     */
    public void setChildrenMask(ChildrenMask iMask) {
        if (iMask == fMask) {
            return;
        }
        fMask = iMask;
        reload();
    }

    // The tree's view of the nodes, through the mask.

    @Override
    public Object getChild(Object iParent, int iIndex) {
        return fMask.getChildAt((TinaDocumentTreeNode) iParent, iIndex);
    }

    @Override
    public int getChildCount(Object iParent) {
        return fMask.getChildCount((TinaDocumentTreeNode) iParent);
    }

    @Override
    public boolean isLeaf(Object iNode) {
        return fMask.isLeaf((TinaDocumentTreeNode) iNode);
    }

    @Override
    public int getIndexOfChild(Object iParent, Object iChild) {
        if (iParent == null || iChild == null) {
            return -1;
        }
        return shownChildren(((TinaDocumentTreeNode) iParent).getUserObject().getChildren()).indexOf(iChild);
    }

    /**
     * Changes the document; the tree follows from the element's change event.
     */
    @Override
    public void insertNodeInto(MutableTreeNode iChild, MutableTreeNode iParent, int iIndex) {
        iParent.insert(iChild, iIndex);
    }

    /**
     * Changes the document; the tree follows from the element's change event.
     */
    @Override
    public void removeNodeFromParent(MutableTreeNode iNode) {
        MutableTreeNode lParent = (MutableTreeNode) iNode.getParent();
        if (lParent != null) {
            lParent.remove(iNode);
        }
    }

    // Following the elements.

    private void watch(TinaDocumentElement iElement) {
        if (fKnownChildren.containsKey(iElement)) {
            return;
        }
        List<TinaDocumentElement> lChildren = iElement.getChildren();
        fKnownChildren.put(iElement, lChildren);
        iElement.addPropertyChangeListener(fElementListener);
        for (TinaDocumentElement lChild : lChildren) {
            watch(lChild);
        }
    }

    private void unwatch(TinaDocumentElement iElement, List<TinaDocumentElement> oRemoved) {
        List<TinaDocumentElement> lChildren = fKnownChildren.remove(iElement);
        if (lChildren == null) {
            return;
        }
        iElement.removePropertyChangeListener(fElementListener);
        oRemoved.add(iElement);
        for (TinaDocumentElement lChild : lChildren) {
            unwatch(lChild, oRemoved);
        }
    }

    private void elementChanged(PropertyChangeEvent iEvent) {
        if (!(iEvent.getSource() instanceof TinaDocumentElement lElement) || !fKnownChildren.containsKey(lElement)) {
            return;
        }
        String lName = iEvent.getPropertyName();
        if (TinaDocumentElement.ELEMENTS.equals(lName) || TinaDocumentElement.ADDELEMENT.equals(lName)
                || TinaDocumentElement.REMOVEELEMENT.equals(lName)) {
            childrenChanged(lElement);
        } else {
            nodeChanged(TinaDocumentTreeNode.getTreeNode(lElement));
        }
    }

    private void childrenChanged(TinaDocumentElement iElement) {
        List<TinaDocumentElement> lOld = fKnownChildren.get(iElement);
        List<TinaDocumentElement> lNew = iElement.getChildren();
        fKnownChildren.put(iElement, lNew);

        List<TinaDocumentElement> lAdded = new ArrayList<>(lNew);
        lAdded.removeAll(lOld);
        List<TinaDocumentElement> lRemoved = new ArrayList<>();
        for (TinaDocumentElement lChild : lOld) {
            if (!lNew.contains(lChild)) {
                unwatch(lChild, lRemoved);
            }
        }
        for (TinaDocumentElement lChild : lAdded) {
            watch(lChild);
        }

        fireChildrenChanged(TinaDocumentTreeNode.getTreeNode(iElement), shownChildren(lOld), shownChildren(lNew));

        if (!lRemoved.isEmpty()) {
            for (ElementsListener lListener : new ArrayList<>(fElementsListeners)) {
                lListener.elementsRemoved(lRemoved);
            }
        }
        if (!lAdded.isEmpty()) {
            for (ElementsListener lListener : new ArrayList<>(fElementsListeners)) {
                lListener.elementsAdded(lAdded);
            }
        }
    }

    /**
     * Fires the removals (indices in the old list) and then the insertions (indices in the new
     * list); when the remaining nodes changed their order the node's structure is reloaded.
     */
    private void fireChildrenChanged(TinaDocumentTreeNode iNode, List<TinaDocumentTreeNode> iOld, List<TinaDocumentTreeNode> iNew) {
        TreePath lPath = new TreePath(iNode.getPath());
        List<TinaDocumentTreeNode> lKept = new ArrayList<>(iOld);
        lKept.retainAll(iNew);
        List<TinaDocumentTreeNode> lNewKept = new ArrayList<>(iNew);
        lNewKept.retainAll(iOld);
        if (!lKept.equals(lNewKept)) {
            fireTreeStructureChanged(this, lPath.getPath(), null, null);
            return;
        }
        fireOrdered(lPath, iOld, iNew, false);
        fireOrdered(lPath, iNew, iOld, true);
    }

    /**
     * Fires the nodes of iList that are missing from iOther, as removed or as inserted.
     */
    private void fireOrdered(TreePath iPath, List<TinaDocumentTreeNode> iList, List<TinaDocumentTreeNode> iOther, boolean iInserted) {
        List<Integer> lIndices = new ArrayList<>();
        List<Object> lNodes = new ArrayList<>();
        for (int i = 0; i < iList.size(); i++) {
            if (!iOther.contains(iList.get(i))) {
                lIndices.add(i);
                lNodes.add(iList.get(i));
            }
        }
        if (lIndices.isEmpty()) {
            return;
        }
        int[] lIndexArray = lIndices.stream().mapToInt(Integer::intValue).toArray();
        if (iInserted) {
            fireTreeNodesInserted(this, iPath.getPath(), lIndexArray, lNodes.toArray());
        } else {
            fireTreeNodesRemoved(this, iPath.getPath(), lIndexArray, lNodes.toArray());
        }
    }

    private List<TinaDocumentTreeNode> shownChildren(List<TinaDocumentElement> iChildren) {
        List<TinaDocumentTreeNode> lShown = new ArrayList<>();
        for (TinaDocumentElement lChild : iChildren) {
            TinaDocumentTreeNode lNode = TinaDocumentTreeNode.getTreeNode(lChild);
            if (fMask.isNodeVisible(lNode)) {
                lShown.add(lNode);
            }
        }
        return lShown;
    }

    /**
     * Redraws the node's row, when the node is shown.
     */
    @Override
    public void nodeChanged(TreeNode iNode) {
        TinaDocumentTreeNode lNode = (TinaDocumentTreeNode) iNode;
        TinaDocumentTreeNode lParent = lNode.getParent();
        if (lParent == null) {
            if (lNode == getRoot()) {
                fireTreeNodesChanged(this, lNode.getPath(), null, null);
            }
            return;
        }
        int lIndex = getIndexOfChild(lParent, lNode);
        if (lIndex >= 0) {
            fireTreeNodesChanged(this, lParent.getPath(), new int[]{lIndex}, new Object[]{lNode});
        }
    }
}
