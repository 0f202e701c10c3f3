package edu.belsavel.utilities.DnDTree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
   A mutable tree node that is notified about the nodes that were
   moved, removed or added as a result of a drop.
 */
public interface DnDMutableTreeNode extends MutableTreeNode {


/**
   All changes resulting from a drag and drop of a single selection
   are made before the tree model is notified that changes have
   occurred, with a separate callback for each type of affected node.
   <p>
   The methods elementXXXX(Node) may therefore be called during a
   series of changes to the tree.  If other changes to the tree need
   to be performed in response to the callback, the changes should be
   pushed onto a LIFO queue.
*/

/**
   Called for any nodes which had their position changed as a
   result of the drop.  The reordering has already occurred
   when this method is called.  If additional changes in the
   tree structure need to be made, push these changes onto
   a LIFO queue and perform them later.
*/
public void elementMoved(DefaultMutableTreeNode iNode);

/**
   Called for any nodes which had been removed from this node as a
   result of the drop.

   This method is called for a node that has moved from this node
   to a different parent or has been duplicate into an entirely
   new tree.
   The removal of the node has already occurred when this method
   is called.  If additional changes in the
   tree structure need to be made, push these changes onto
   a LIFO queue and perform them later.
*/
public void elementRemoved(DefaultMutableTreeNode iNode);

/**
   Called for any nodes which had been added to this node as a
   result of the drop.

   This method is called for a node that has moved to this node
   from a different parent or has been duplicate into an entirely
   new tree.
   The addition of the node has already occurred when this method
   is called.  If additional changes in the
   tree structure need to be made, push these changes onto
   a LIFO queue and perform them later.
*/
public void elementAdded(DefaultMutableTreeNode iNode);

}
