/*
 * Two ways of presenting a TinaDocumentTreeNode's children to a tree. VISIBLE_ONLY counts, indexes
 * and tests leafness over only the children whose isElementVisibleInHE is true. INCLUDE_ALL passes
 * every call straight to the node. Callers choose a constant and use the same one for all four
 * methods, so counts and indexes agree.
 */
package edu.belsavel.tina.tools;

public enum ChildrenMask {

    VISIBLE_ONLY {

        // A node whose children are all hidden counts as a leaf here, even if it has children.
        public boolean isLeaf(final TinaDocumentTreeNode iNode) {
            for (TinaDocumentTreeNode child : iNode.typedChildren()) {
                if (child.isElementVisibleInHE()) {
                    return false;
                }
            }
            return true;
        }

        public TinaDocumentTreeNode getChildAt(final TinaDocumentTreeNode iNode, final int iIndex) {
            if (iNode.children() == null) {
                throw new ArrayIndexOutOfBoundsException("node has no children");
            }
            // iIndex counts only visible children: with children [hidden, visible, visible], index
            // 1 skips the hidden one and returns the third child.
            int visibleIndex = -1;
            for (TinaDocumentTreeNode node : iNode.typedChildren()) {
                if (node.isElementVisibleInHE()) {
                    visibleIndex++;
                    if (visibleIndex == iIndex) {
                        return node;
                    }
                }
            }
            // Reached when iIndex is negative or not below the visible count.
            throw new ArrayIndexOutOfBoundsException(this + " couldn't find index " + iIndex + " in " + iNode.children());
        }

        public int getChildCount(final TinaDocumentTreeNode iNode) {
            int lCount = 0;
            for (TinaDocumentTreeNode node : iNode.typedChildren()) {
                if (node.isElementVisibleInHE()) {
                    lCount++;
                }
            }
            return lCount;
        }

        public boolean isNodeVisible(final TinaDocumentTreeNode iNode) {
            return iNode.isElementVisibleInHE();
        }
    },

    INCLUDE_ALL {

        // Leafness, indexing and counting all come from the node's own tree methods, so hidden
        // children are included.
        public boolean isLeaf(final TinaDocumentTreeNode node) {
            return node.isLeaf();
        }

        public TinaDocumentTreeNode getChildAt(final TinaDocumentTreeNode iNode, final int iIndex) {
            return (TinaDocumentTreeNode) iNode.getChildAt(iIndex);
        }

        public int getChildCount(final TinaDocumentTreeNode iNode) {
            return iNode.getChildCount();
        }

        public boolean isNodeVisible(final TinaDocumentTreeNode iNode) {
            // Every node is treated as shown under this mask.
            return true;
        }
    };

    public abstract boolean isLeaf(TinaDocumentTreeNode iNode);

    public abstract TinaDocumentTreeNode getChildAt(TinaDocumentTreeNode iNode, int iIndex);

    public abstract int getChildCount(TinaDocumentTreeNode iNode);

    public abstract boolean isNodeVisible(TinaDocumentTreeNode iNode);
}
