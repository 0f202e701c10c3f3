package edu.belsavel.utilities.DnDTree;

import java.io.Serializable;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A structure representing all the information needed to instruct the Tree model to perform
 * inserts and moves.
 */

public class PasteableNode implements Serializable
{

  // Member Variables

  private DefaultMutableTreeNode fChild;
  /**
   * Position where fChild sits or is to be inserted, as a parent and a child index within it.
   * TreeNodeRemoveEdit reads both to remove the child on redo and reinsert it on undo.
   */
  private DefaultMutableTreeNode fParent;
  private int                    fIndex;

  private DefaultMutableTreeNode fOldParent;
  private int                    fOldIndex;

  // ctor
  public PasteableNode( DefaultMutableTreeNode iChild, DefaultMutableTreeNode iParent, int iIndex )
  {
    fChild  = iChild;
    fParent = iParent;
    fIndex  = iIndex;
  }

  // Methods

  // Getters
  public DefaultMutableTreeNode getChild()
  { return fChild; }

  public DefaultMutableTreeNode getParent()
  { return fParent; }



  // Setters    
  public void setChild( DefaultMutableTreeNode iChild )
  { fChild = iChild; }

  public void setParent( DefaultMutableTreeNode iParent )
  { fParent = iParent; }


  public void setIndex( int i )
  { fIndex = i; }


  public int getIndex()
  { return fIndex; }


  }
