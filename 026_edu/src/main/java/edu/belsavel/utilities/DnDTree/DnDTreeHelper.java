package edu.belsavel.utilities.DnDTree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
   Any instance of a class implementing this interface can be
   installed on a DnDTree to assist in moving,
   cloning, and copying of tree node objects.
   <br>
   This interface provides a mechanism for allowing each tree in a multi-tree
   configuration to specify a separate callback for making clones of tree nodes.
 */
public interface DnDTreeHelper {

  
  /**
    Should return an appropriate root class that will contain object
    one of whose descendants is under consideration to be a "drop" of
    the indicated "drag".
  */
  public Class getRootClass();

  
  /**
    Should return a clone of the tree indicated by iNode, and all its
    descendants if they exist.
    
  */
  public DefaultMutableTreeNode cloneDescendants(DefaultMutableTreeNode iNode);
  
  }
