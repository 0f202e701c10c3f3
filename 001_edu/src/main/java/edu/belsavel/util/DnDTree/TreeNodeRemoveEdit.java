package edu.belsavel.util.DnDTree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class TreeNodeRemoveEdit extends AbstractUndoableEdit {

/**
 *  The DefaultTreeModel where the removal took place
 */
  private DefaultTreeModel fDefaultModel;

/**
 *  The node which was removed, with its parent and index
 */
  private PasteableNode fPasteableNode;

/**
 *  The presentation name, changeable through rename
 */
  private String fname = new String("Cut");

/**
 *  TreeNodeRemoveEdit constructor
 */
  public TreeNodeRemoveEdit(DefaultTreeModel iModel,
      PasteableNode iPasteableNode) {

    fDefaultModel = iModel;
    fPasteableNode = iPasteableNode;

  }

/**
 * Redo the previously undone action
 */
  public void redo() throws CannotRedoException {

    DefaultMutableTreeNode lChild = fPasteableNode.getChild();
    System.out.println("Redo Cut/Move: removing "
        + lChild
        + " from " + lChild.getParent());

    // With a live parent the model removes the node and fires the event itself; otherwise the
    // recorded parent and index are used and the event is fired by hand.
    DefaultMutableTreeNode lParent = (DefaultMutableTreeNode) lChild.getParent();

    if (lParent != null) {
      fDefaultModel.removeNodeFromParent(lChild);
    }
    else {
      lParent = fPasteableNode.getParent();
      int i = fPasteableNode.getIndex();
      // Removes whatever child sits at the recorded index, so that slot must still hold lChild.
      lParent.remove(fPasteableNode.getIndex());
      // nodesWereRemoved takes parallel arrays: indices in ascending order and the nodes removed
      // at them.
      int[] childIndex = new int[1];
      Object[] removedArray = new Object[1];
      childIndex[0] = i;
      removedArray[0] = lChild;
      fDefaultModel.nodesWereRemoved(lParent, childIndex, removedArray);
    }

  }

/**
 * Undo the previous action
 */
  public void undo() throws CannotUndoException {

    DefaultMutableTreeNode lChild = fPasteableNode.getChild();
    DefaultMutableTreeNode lParent = fPasteableNode.getParent();

    int lIndex = fPasteableNode.getIndex();
    int lChildCount = lParent.getChildCount();

    // Clamps so insertNodeInto does not throw when the parent lost children meanwhile; e.g. index
    // 5 with 3 children inserts at 3, the end.
    if (lIndex > lChildCount) {
      lIndex = lChildCount;
    }
    lChild.setParent(null);

    System.out.println("Undo Cut/Move: inserting "
        + lChild
        + " into " + lParent + " at " + lIndex);

    fDefaultModel.insertNodeInto(lChild, lParent, lIndex);

  }

  public void rename(String iname) {
    fname = iname;
  }

/**
 * Is <code>undo</code> valid?
 */
  public boolean canUndo() {
    // Always true, so the edit never blocks undo or redo, whatever its current state.
    return true;
  }

/**
 * Is <code>redo</code> valid?
 */
  public boolean canRedo() {
    return true;
  }

/**
 * What should the undo menu item say when this is done?
 */
  public String getPresentationName() {
    // "Cut" unless rename was called.
    return fname;
  }

}
