package edu.belsavel.util.view.checktree;

import edu.belsavel.util.propertychange.PropertyChangeDispatcher;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The SubtreeTreeModel filters a portion of an input tree based on a property of all tree nodes.
 * <p>
 * A Tree View is hooked up to a tree model.  The tree model is backed by some sort of data mechanism--
 * in this case a different instance of TreeModel.  This layer is inserted to allow a programmer to
 * hide nodes based on a boolean property.
 * </p>
 *     
 * A node is shown when its getProperty() method returns 'true'.
 *     
 */
public class SubtreeTreeModel implements TreeModel, TreeModelListener, PropertyChangeListener
{
   // HashSet of TreeModel listeners.
   HashSet fListeners = new HashSet();
      
   // The TreeModel we wrap.
   TreeModel fOtherTreeModel = null;
   
   // The dispatcher that allows us to listen on objects in the other tree as if they were in the
   // current tree and thus avoid duplicated code.
   PropertyChangeDispatcher fChangeDispatcher = new PropertyChangeDispatcher();

   // A reflectively located  method that returns the current value for the property.
   Method fPropertyGetter = null;
   
   // A reflectively located method that changes the value for the property.
   Method fPropertySetter = null;
   
   // The property that we're finding subtrees for.
   String fProperty = null;
  
   /**
    * Construction
    * @param iOtherTreeModel The other tree model--this is the backing store of data.
    * @param iClass The class of the metadata objects to watch.
    * @param iProperty The property to interrogate that declares if a node is 'active' or not.
    * 
    * Note that the 'iOtherTreeModel' had better contain nodes of type 'iClass' or this will fail summarily.
    */
   public SubtreeTreeModel(TreeModel iOtherTreeModel, Class iClass, String iProperty) {
	   // Nodes of the backing tree must be instances of iClass for the reflective getter and
	   // setter to apply.
	   initialize(iOtherTreeModel, iClass, iProperty);
   }
   
   public void initialize(TreeModel iOtherTreeModel, Class iClass, String iProperty) {
       // Find the node getter and setter.
       try {
           // If either lookup fails, the error is printed and the accessor stays null. Every later
           // get or set on a node then goes through a null Method.
           fPropertyGetter = iClass.getMethod("get"+iProperty, (Class []) null);
           fPropertySetter = iClass.getMethod("set"+iProperty, new Class[] {Boolean.TYPE});
       } catch (SecurityException e) {
           System.err.println("Error getting tree node accessors: "+e);
           e.printStackTrace();
       } catch (NoSuchMethodException e) {
           System.err.println("Error getting tree node accessors: "+e);
           e.printStackTrace();
       }
       fProperty = iProperty;
       
       // Fire up a 'change dispatcher'.   This makes it so we can register for changes on objects in the
       // *other* tree as if they were in *our* tree and our change notifications can link the changes in 
       // an object in the other tree to itself.
       fOtherTreeModel = iOtherTreeModel;
       // Every node of the backing tree is registered, including hidden ones. This way, a hidden
       // node whose property turns true is still heard.
       fChangeDispatcher.addObjectsFromTree(fOtherTreeModel, fOtherTreeModel.getRoot());
       fChangeDispatcher.addPropertyChangeListener(iClass, this, Arrays.asList(new String[0]));
       
       // Register to get notifications of changes in the other tree.      
       fOtherTreeModel.addTreeModelListener(this);       
   }

   /**
    * A node is visible only when this returns true. A failing getter therefore hides the node.
    */
   protected boolean getPropertyValue(Object iNode) {
       boolean lBooleanValue = false;
       try {
           Boolean lWrappedAnswer = (Boolean) fPropertyGetter.invoke(iNode, (Object []) null);
           lBooleanValue = lWrappedAnswer.booleanValue();
       } catch (InvocationTargetException e) {
           System.err.println("Error getting value for "+iNode+": "+e);
           e.printStackTrace();
       } catch (IllegalAccessException e) {
           System.err.println("Error getting value for "+iNode+": "+e);
           e.printStackTrace();
       }
       return lBooleanValue;
   }

   protected void setPropertyValue(Object iNode, boolean iValue) {
       try {
           fPropertySetter.invoke(iNode, new Object[] {new Boolean(iValue)});
       } catch (InvocationTargetException e) {
           System.err.println("Error setting value for "+iNode+": "+e);
           e.printStackTrace();
       } catch (IllegalAccessException e) {
           System.err.println("Error setting value for "+iNode+": "+e);
           e.printStackTrace();
       }
   }

   /**
    * Collect all nodes of the given type in a given subtree.
    */
   protected void collectNodesOfType(Collection iSet, TreeModel iTreeModel, Object iTreeNode, Class iClass) {
       int lChildCount = iTreeModel.getChildCount(iTreeNode);
       for (int i = 0; i < lChildCount; i++) {
           Object lChild = iTreeModel.getChild(iTreeNode, i);
           if (iClass.isInstance(lChild)) {
               iSet.add(lChild);
           }
           collectNodesOfType(iSet, iTreeModel, lChild,  iClass);
       }
   }

   /**
    * Return all nodes of the given type that are visible in this filtered tree.
    */
   public <T> Vector<T> getNodesOfType(Class<T> iClass) {
       // Walks this filtered model, so the root is excluded and only nodes reachable through
       // visible ancestors are returned.
       Vector<T> lAllFovMembers = new Vector<T>();
       collectNodesOfType(lAllFovMembers, this, getRoot(), iClass);
       return lAllFovMembers;
   }
   
   protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
       // One event object is shared by all listeners. Listeners sit in a HashSet, so the
       // notification order is unspecified.
       Iterator lIter = fListeners.iterator();
       TreeModelEvent e = null;
       while (lIter.hasNext()) {
           TreeModelListener lListener = (TreeModelListener) lIter.next();
           // Only construct the event if at least one listener cares...
           if (e == null) {
               e = new TreeModelEvent(source, path, childIndices, children);
           }
           lListener.treeNodesInserted(e);
       }    
   }
   
   protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
       Iterator lIter = fListeners.iterator();
       TreeModelEvent e = null;
       while (lIter.hasNext()) {
           TreeModelListener lListener = (TreeModelListener) lIter.next();
           // Only construct the event if at least one listener cares...
           if (e == null) {
               e = new TreeModelEvent(source, path, childIndices, children);
           }
           lListener.treeNodesRemoved(e);
       }        
   }

   protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
       Iterator lIter = fListeners.iterator();
       TreeModelEvent e = null;
       while (lIter.hasNext()) {
           TreeModelListener lListener = (TreeModelListener) lIter.next();
           // Only construct the event if at least one listener cares...
           if (e == null) {
               e = new TreeModelEvent(source, path, childIndices, children);
           }
           lListener.treeNodesChanged(e);
       }
   }

   protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
       Iterator lIter = fListeners.iterator();
       TreeModelEvent e = null;
       while (lIter.hasNext()) {
           TreeModelListener lListener = (TreeModelListener) lIter.next();
           // Only construct the event if at least one listener cares...
           if (e == null) {
               e = new TreeModelEvent(source, path, childIndices, children);
           }
           lListener.treeStructureChanged(e);
       }
   }

   /**
    * Counts the visible siblings before child, and counts child itself whatever its own value. For
    * children [A shown, B hidden, C], C gives -1 + 1 + 1 = 1. That is C's filtered index both just
    * after it is shown and just before it was hidden.
    */
   public int getIndexOfAnyChild(Object parent, Object child) {
       // Get the index of this child amongst the *external* set of children under the parent
       boolean lFound = false;
       int lNumAllChildren = fOtherTreeModel.getChildCount(parent);
       int lChildIndex = -1;
       for (int i = 0; i < lNumAllChildren && !lFound; i++) {
           Object lThisChild = fOtherTreeModel.getChild(parent, i);
           if (child == lThisChild) {
               lFound = true;
               lChildIndex++;
           } else {
               if (getPropertyValue(lThisChild)) {
                   lChildIndex++;
               }
           }
       }
       // The number of active children to the left of this one.
       return lChildIndex;
   }
   
   /**
    * We hear about changes in the other tree, and since they're only meaningful if they
    * are for a node that's included in *our* set of nodes (ie active nodes) we need to
    * act on them.
    */
   public void propertyChange(PropertyChangeEvent evt) {
       // The property must be boolean, since the new value is cast to Boolean. A full structure
       // change is fired when the source is not a TreeNode, has no parent, or has a parent not
       // reachable through visible nodes.
       Object lSource = evt.getSource();
       String lPropName = evt.getPropertyName();

       // Fall back to a structure change unless a specific insert or remove can be fired.
       boolean lNeedStructureChanged = true;
       
       // If this isn't the property we're listening for, the change event actually means
       // a different node changed.
       if (lPropName.equals(fProperty)) {
           // Our specific property changed
           if (lSource instanceof TreeNode) {
               boolean lNewValue = ((Boolean)evt.getNewValue()).booleanValue();
               // Find the parent in the other tree
               TreeNode lParent = ((TreeNode) lSource).getParent();
               if (lParent != null) {
                   // See if the child referred to by lSource is in the index
                   int lIndex = getIndexOfAnyChild(lParent, lSource);
                   if (lIndex >= 0) {
                       // Find the path to this parent
                       Object[] lPathToParent = getPathArrayToNode(getRoot(), lParent);
                       if (lPathToParent != null) {
                           if (lNewValue) {
                               // Something that was hidden, now isn't.
                               fireTreeNodesInserted(this, lPathToParent, new int[] {lIndex}, new Object[] {lSource});
                               lNeedStructureChanged = false;
                           } else {
                               // Something that was not hidden, now is.
                               fireTreeNodesRemoved(this, lPathToParent, new int[] {lIndex}, new Object[] {lSource});
                               lNeedStructureChanged = false;
                           }
                       } 
                   } 
               } 
           }
           if (lNeedStructureChanged) {
               fireTreeStructureChanged(this, new Object [] {getRoot()}, null, null);
           }
           
       } else {
           // We don't actually know how many nodes changed or 
           // anything about them in this case, we just know something is different somewhere.
           TreePath lPathToNode = getPathToNode(getRoot(), lSource);
           if (lPathToNode != null) {
               // Nota bene, valueForPathChanged() *in this class* only fires its own events without
               // further chasing down the rabbit hole of things that should have happened.
               valueForPathChanged(lPathToNode, lSource);
           }
       }
   }

   // TODO: Put this into a utility class.
   public TreePath getPathToNode(Object iStartNode, Object iFindNode) {
       // Returns null when iFindNode is iStartNode or is not reachable through visible nodes.
       Object [] lPathArrayToNode = getPathArrayToNode(iStartNode, iFindNode);
       TreePath lPathToNode = null;
       if (lPathArrayToNode != null) {
           lPathToNode = new TreePath(lPathArrayToNode);
       }
       return lPathToNode;
   }

   // TODO: Put this into a utility class.
   protected Object[] getPathArrayToNode(Object iStartNode, Object iFindNode) {
       // The vector is built leaf first, so it is reversed. For root R, then A, then B, [B, A, R]
       // becomes [R, A, B].
       Object[] lPathArrayToNode = null;
       Vector lVectorFromNode = getVectorFromNode(iStartNode, iFindNode);
       if (lVectorFromNode != null) {
           Collections.reverse(lVectorFromNode);
           lPathArrayToNode = lVectorFromNode.toArray();
       }
       return lPathArrayToNode;
   }

   /**
    * This uses this model's getChild and getChildCount, so hidden subtrees are never searched. The
    * depth-first search keeps the first match.
    */
   protected Vector getVectorFromNode(Object iStartNode, Object iFindNode) {
       Vector lVector = null;
       int lChildCount = getChildCount(iStartNode);
       for (int i = 0; i < lChildCount && lVector == null; i++) {
           Object lChild = getChild(iStartNode, i);
           if (lChild == iFindNode) {
               lVector = new Vector();
               lVector.add(lChild);
               lVector.add(iStartNode);
           } else {
               lVector = getVectorFromNode(lChild, iFindNode);
               if (lVector != null) {
                   lVector.add(iStartNode);
               }
           }
       }
       return lVector;
   }
   
   /**
    * The root is always shown, whatever its property value.
    */
   public Object getRoot() {
       return fOtherTreeModel.getRoot();
   }

   /**
    * Returns the index-th visible child. For [A shown, B hidden, C shown], index 1 gives C. It
    * returns null for a negative or too-large index.
    */
   public Object getChild(Object parent, int index) {
       Object lChild = null;

       int lNumAllChildren = fOtherTreeModel.getChildCount(parent);
       int lChildCount = -1;
       for (int i = 0; i < lNumAllChildren && lChild == null; i++) {
           Object lThisChild = fOtherTreeModel.getChild(parent, i);
           if (getPropertyValue(lThisChild)) {
               if (index == ++lChildCount) {
                   lChild = lThisChild;
               }
           }           
       }
       return lChild;      
   }

   public int getChildCount(Object parent) {
       int lNumAllChildren = fOtherTreeModel.getChildCount(parent);
       int lChildCount = 0;
       for (int i = 0; i < lNumAllChildren; i++) {
           Object lThisChild = fOtherTreeModel.getChild(parent, i);
           if (getPropertyValue(lThisChild)) {
               lChildCount++;
           }
       }
       return lChildCount;
   }

   /**
    * A node whose children are all hidden shows as a leaf.
    */
   public boolean isLeaf(Object node) {
       return (getChildCount(node) == 0);
   }

   /**
    * Nothing is written to the backing model; only a change event is fired. A path of length one
    * is the root.
    */
   public void valueForPathChanged(TreePath path, Object newValue) {
       if (path.getPathCount() == 1) {
           // The root node changed.
           fireTreeNodesChanged(this, path.getPath(), null, null);
       } else {
           TreePath lParentTreePath = path.getParentPath();
           Object [] lParentPath = lParentTreePath.getPath();
           Object lParent = lParentTreePath.getLastPathComponent();
           int lChildIndex = getIndexOfChild(lParent, newValue);
           if (lChildIndex >= 0) {
               fireTreeNodesChanged(this, lParentPath, new int [] {lChildIndex}, new Object [] {newValue});
           }
       }
   }

   /**
    * This is the position among visible children. For [A shown, B hidden, C shown], C gives 1.
    */
   public int getIndexOfChild(Object parent, Object child) {
       boolean lFound = false;
       int lNumAllChildren = fOtherTreeModel.getChildCount(parent);
       int lChildIndex = -1;
       for (int i = 0; i < lNumAllChildren && !lFound; i++) {
           Object lThisChild = fOtherTreeModel.getChild(parent, i);
           if (getPropertyValue(lThisChild)) {
               lChildIndex++;
               if (child == lThisChild) {
                   lFound = true;
               }
           }
       }
       return lChildIndex;
   }

   public void addTreeModelListener(TreeModelListener l) {
       // The listeners are held in a HashSet, so adding the same listener twice registers it once.
       fListeners.add(l);
   }

   public void removeTreeModelListener(TreeModelListener l) {
       fListeners.remove(l);
   }

   // TreeModelListener interface
   
   public void treeNodesChanged(TreeModelEvent e) {
       // Ignored; node changes are tracked through property change events.
   }

   public void treeNodesInserted(TreeModelEvent e) {
       // Register new children
       Object[] lNodes = e.getChildren();
       // Only the listed children are registered with the dispatcher, not their descendants.
       for (int i = 0; i < lNodes.length; i++) {
           fChangeDispatcher.objectAdded(lNodes[i]);
       }
       
       // A single node got added.  This may or may not cause new nodes on the end of
       // the list, so fire a structure change rather than computing the exact indices.
       fireTreeStructureChanged(this, new Object [] {getRoot()}, null, null);
   }

   public void treeNodesRemoved(TreeModelEvent e) {
       // Deregister removed children
       Object[] lNodes = e.getChildren();
       for (int i = 0; i < lNodes.length; i++) {
           fChangeDispatcher.objectRemoved(lNodes[i]);
       }
       
       // A single node got removed.  This may or may not cause nodes to be displayed
       // at the end of the tree.  We allow for this by firing structure changed
       // instead of getting clever with off-by-one errors.
       fireTreeStructureChanged(this, new Object [] {getRoot()}, null, null);
   }

   public void treeStructureChanged(TreeModelEvent e) {
       // This is a signal to 'rebuild everything', so put the client's tree
       // into a full rebuild.
       fireTreeStructureChanged(this, new Object [] {getRoot()}, null, null);
   }
}
