package edu.belsavel.util.DnDTree;

import java.io.Serializable;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 *  A PasteableNode is one which can be pasted in another location in the tree.
 * It holds the child node being pasted, the parent it goes into and the
 * index within that parent.
 */
public class PasteableNode implements Serializable {

/**
 * The child of this PasteableNode
 */
  private DefaultMutableTreeNode fChild;

/**
 * The parent of this Pasteable Node.
 */
  private DefaultMutableTreeNode fParent;

/**
 * The index of this node within it's parent
 */
  private int fIndex;

/**
 * The old Parent of this child
 */
  private DefaultMutableTreeNode fOldParent;

/**
 * The old index
 */
  private int fOldIndex;

/**
 * The constructor for PasteableNode
 */
  public PasteableNode(DefaultMutableTreeNode iChild,
      DefaultMutableTreeNode iParent, int iIndex) {
    // The child is only recorded here, not attached; the index is stored as given, with no check
    // against the parent's child count.
    fChild = iChild;
    fParent = iParent;
    fIndex = iIndex;
  }

/**
 * Get the child
 */
  public DefaultMutableTreeNode getChild() {
    return fChild;
  }

/**
 * Return the parent
 */
  public DefaultMutableTreeNode getParent() {
    return fParent;
  }

/**
 * Sets the child
 */
  public void setChild(DefaultMutableTreeNode iChild) {
    fChild = iChild;
  }

/**
 * Sets the parent
 */
  public void setParent(DefaultMutableTreeNode iParent) {
    fParent = iParent;
  }

/**
 * Sets the index
 */
  public void setIndex(int i) {
    fIndex = i;
  }

/**
 * Gets the index
 */
  public int getIndex() {
    // May exceed the parent's current child count by the time it is used, which is why the undo of
    // TreeNodeRemoveEdit clamps it.
    return fIndex;
  }
}
