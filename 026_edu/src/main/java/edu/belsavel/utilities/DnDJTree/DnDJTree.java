package edu.belsavel.utilities.DnDJTree;

import edu.belsavel.utilities.DnDTree.DnDMutableTreeNode;
import edu.belsavel.utilities.DnDTree.PasteableNode;
import edu.belsavel.utilities.DnDTree.TransferableArrayList;

import java.awt.GraphicsEnvironment;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree whose selected nodes can be dragged onto another node, becoming its children, or
 * between nodes. The nodes are moved within the tree; a parent that is a DnDMutableTreeNode is
 * told of each node moved within it, removed from it or added to it. Subclasses wrap each drop
 * with beforeDrop and afterDrop, for example to make it one undoable edit.
 */
public class DnDJTree extends JTree {

    public DnDJTree() {
        // Dragging needs a display; a batch run without one keeps the tree without it.
        setDragEnabled(!GraphicsEnvironment.isHeadless());
        setDropMode(DropMode.ON_OR_INSERT);
        setTransferHandler(new NodeMover());
    }

    /** Called just before the dropped nodes are moved. */
    protected void beforeDrop() {
    }

    /** Called once the dropped nodes have been moved. */
    protected void afterDrop() {
    }

    /** Moves the nodes under the new parent, starting at the index (or at its end for -1). */
    protected void moveNodes(List<DefaultMutableTreeNode> iNodes, DefaultMutableTreeNode iNewParent, int iIndex) {
        int lIndex = iIndex < 0 ? iNewParent.getChildCount() : iIndex;
        for (DefaultMutableTreeNode lNode : iNodes) {
            DefaultMutableTreeNode lOldParent = (DefaultMutableTreeNode) lNode.getParent();
            if (lOldParent == iNewParent && lOldParent.getIndex(lNode) < lIndex) {
                lIndex--;
            }
            if (getModel() instanceof DefaultTreeModel lModel) {
                lModel.removeNodeFromParent(lNode);
                lModel.insertNodeInto(lNode, iNewParent, lIndex);
            } else {
                lOldParent.remove(lNode);
                iNewParent.insert(lNode, lIndex);
            }
            lIndex++;
            if (lOldParent == iNewParent) {
                notifyParent(iNewParent, lNode, 0);
            } else {
                notifyParent(lOldParent, lNode, -1);
                notifyParent(iNewParent, lNode, 1);
            }
        }
        if (!(getModel() instanceof DefaultTreeModel)) {
            treeDidChange();
        }
    }

    private static void notifyParent(DefaultMutableTreeNode iParent, DefaultMutableTreeNode iNode, int iChange) {
        if (iParent instanceof DnDMutableTreeNode lParent) {
            if (iChange < 0) {
                lParent.elementRemoved(iNode);
            } else if (iChange > 0) {
                lParent.elementAdded(iNode);
            } else {
                lParent.elementMoved(iNode);
            }
        }
    }

    /** Carries the selected nodes, as PasteableNodes, from drag to drop within this tree. */
    private final class NodeMover extends TransferHandler {

        @Override
        public int getSourceActions(JComponent iComponent) {
            return MOVE;
        }

        @Override
        protected Transferable createTransferable(JComponent iComponent) {
            TreePath[] lPaths = getSelectionPaths();
            if (lPaths == null) {
                return null;
            }
            TransferableArrayList lList = new TransferableArrayList();
            for (TreePath lPath : lPaths) {
                if (lPath.getLastPathComponent() instanceof DefaultMutableTreeNode lNode && lNode.getParent() != null) {
                    DefaultMutableTreeNode lParent = (DefaultMutableTreeNode) lNode.getParent();
                    lList.add(new PasteableNode(lNode, lParent, lParent.getIndex(lNode)));
                }
            }
            return lList;
        }

        @Override
        public boolean canImport(TransferSupport iSupport) {
            if (!iSupport.isDrop() || !iSupport.isDataFlavorSupported(TransferableArrayList.ARRAY_LIST_FLAVOR)) {
                return false;
            }
            JTree.DropLocation lLocation = (JTree.DropLocation) iSupport.getDropLocation();
            if (lLocation.getPath() == null || !(lLocation.getPath().getLastPathComponent() instanceof DefaultMutableTreeNode)) {
                return false;
            }
            DefaultMutableTreeNode lTarget = (DefaultMutableTreeNode) lLocation.getPath().getLastPathComponent();
            TreePath[] lSelected = getSelectionPaths();
            if (lSelected != null) {
                for (TreePath lPath : lSelected) {
                    // A node can't be dropped into itself or into one of its own descendants.
                    if (lPath.getLastPathComponent() instanceof DefaultMutableTreeNode lNode && lNode.isNodeDescendant(lTarget)) {
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        public boolean importData(TransferSupport iSupport) {
            if (!canImport(iSupport)) {
                return false;
            }
            List<?> lData;
            try {
                lData = (List<?>) iSupport.getTransferable().getTransferData(TransferableArrayList.ARRAY_LIST_FLAVOR);
            } catch (Exception e) {
                return false;
            }
            JTree.DropLocation lLocation = (JTree.DropLocation) iSupport.getDropLocation();
            DefaultMutableTreeNode lTarget = (DefaultMutableTreeNode) lLocation.getPath().getLastPathComponent();
            List<DefaultMutableTreeNode> lNodes = new ArrayList<>();
            for (Object lItem : lData) {
                lNodes.add(((PasteableNode) lItem).getChild());
            }
            beforeDrop();
            try {
                moveNodes(lNodes, lTarget, lLocation.getChildIndex());
            } finally {
                afterDrop();
            }
            return true;
        }
    }
}
