package edu.belsavel.utilities.DnDTree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

// Undoable edit recording the removal of a node from the tree.  Redo
// removes the node again; undo inserts it back at its recorded position.
public class TreeNodeRemoveEdit extends AbstractUndoableEdit
{

  // Member Variables
  private DefaultTreeModel  fDefaultModel;
  private PasteableNode     fPasteableNode;

  private String            fname = "Cut";

  // Methods
  public TreeNodeRemoveEdit( DefaultTreeModel iModel, PasteableNode iPasteableNode )
  {
    fDefaultModel    = iModel;
    fPasteableNode   = iPasteableNode;

  }


  public void redo() throws CannotRedoException
  {

    DefaultMutableTreeNode lChild = fPasteableNode.getChild();

    System.out.println("Redo Cut/Move: removing " + lChild + " from " + lChild.getParent());

    // If the child still has a parent, remove it through the model;
    // otherwise remove the entry at the recorded index of the recorded parent.
    DefaultMutableTreeNode lParent = (DefaultMutableTreeNode)lChild.getParent();
    // A child that is still attached is removed through the model, which also fires the removal
    // event.
    if (lParent != null)
    {
      fDefaultModel.removeNodeFromParent(lChild);

    }
    else
    {
      // A detached child: remove the entry at the recorded index of the recorded parent, then
      // notify the model by hand, because DefaultMutableTreeNode.remove does not fire events.
      lParent =  fPasteableNode.getParent();
      int i   =  fPasteableNode.getIndex();

      lParent.remove(fPasteableNode.getIndex());

      fDefaultModel.nodesWereRemoved(lParent, new int[]{ i }, new Object[]{ lChild } );

    }

  }


  public void undo() throws CannotUndoException
  {

    DefaultMutableTreeNode lChild  = fPasteableNode.getChild();


    DefaultMutableTreeNode lParent = fPasteableNode.getParent();

    int lIndex    = fPasteableNode.getIndex();


    int lChildCount = lParent.getChildCount();

    // Clamp the index so that, if siblings were removed since, the child goes at the end instead
    // of making insert throw.
    if ( lIndex > lChildCount )
    { lIndex = lChildCount; }

    // Clearing the parent link keeps insert from first detaching the child from a stale parent.
    lChild.setParent(null);

    System.out.println("Undo Cut/Move: inserting " + lChild + " into " + lParent + " at " + lIndex);

    fDefaultModel.insertNodeInto(lChild, lParent, lIndex);

  }

  // Sets the name returned by getPresentationName.
  public void rename(String iname)
  {

    fname = iname;

  }

  public boolean canUndo()
  {

    return true;

  }

  public boolean canRedo()
  {

    return true;

  }

  public String getPresentationName()
  {

    return fname;

  }

  }
