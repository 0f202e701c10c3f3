package edu.belsavel.util.view.checktree;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * MouseListener to process and toggle boolean properties on or off via a mouse click.
 * <p>
 * This mouse listener should be used in conjunction with a JTree.
 * The clicks can be configured so that:
 * <ul><li>Only clicks within the bounds of the checkbox cause the property change.  Thus if 
 * text in the tree is part of the clickable area and a user clicks on the text, the property
 * won't be changed.  
 * Clicks within the checkbox cause the property to flip its state.</li>
 * <li>Clicks need not be within the checkbox bounds to cause a property change.  Thus if the user
 * clicks on the label associated with the treenode, the associated property changes state.</li>
 * <li>Clicks on a TreeNode may propagate to its parent and children nodes.  This allows
 * (for example) a click on a checkbox on a subtree node to cause
 * ALL of the checkboxes underneath the sub-tree to assume the same state as the checkbox
 * belonging to the actual TreeNode that received the click.</li>
 * <li>Clicks need not propagate to parent and children nodes.  The state of the underlying
 * property changes only for the TreeNode that received the click.</li>
 * </ul>
 */
public class CheckTreeNodeListener extends MouseAdapter
{
    /**
     * The tree we're adapting.
     */
    JTree fTree = null;
    
    /**
     * A reflectively discovered method that gets the property
     * for a node.
     */
    Method fPropertyGetter = null;
    
    /**
     * A reflectively discovered method that sets the property for a node.
     */
    Method fPropertySetter = null;
    
    /**
     * Class that can draw a checkbox on each node in the tree.
     */
    CheckTreeCellRenderer fCheckTreeCellRenderer = null;
    
    /**
     * Cached copy of the bounds of the checkbox in each node. 
     */
    Rectangle fCheckBounds = null;

    /**
     * True if clicks on a check box update the associated property on all children.
     */
    boolean fClicksPropagate = false;

    /**
     * True if a mouse click coordinates must be within the checkbox for the click to trigger
     * the property change.
     */
    boolean fClickMustBeInCheckBox = false;
    
    /**
     * Construction.
     * @param iTree The tree to which we're adapting ourselves.
     * @param iPropertyGetter A method that returns the current value of the attribute.
     * @param iPropertySetter A method that lets us change value the attribute.
     * @param iCheckTreeCellRenderer The class that draws the checkboxes (we ask it for the 
     *           bounds of the checkbox so that we know when a mouse click was within the 
     *           checkbox)
     * @param iClicksPropagate True if clicks propagate to parent and child nodes.
     * @param iClickMustBeInCheckBox True if the coordinates of a mouse click must be 'on' the
     *        checkbox for an underlying property change to occur.
     */
    public CheckTreeNodeListener(JTree iTree, 
            Method iPropertyGetter, 
            Method iPropertySetter,
            CheckTreeCellRenderer iCheckTreeCellRenderer, 
            boolean iClicksPropagate, boolean iClickMustBeInCheckBox)
    {
        fTree = iTree;
        fPropertyGetter = iPropertyGetter;
        fPropertySetter = iPropertySetter;
        fCheckTreeCellRenderer = iCheckTreeCellRenderer;

        fClicksPropagate = iClicksPropagate;
        fClickMustBeInCheckBox = iClickMustBeInCheckBox;
    }

    /**
     * Cached on the first call and never refreshed, so the bounds from the first laid-out cell are
     * used for every row. With no renderer, a 20x20 box at the cell origin is assumed.
     */
    protected Rectangle getCheckBounds() {
        if (fCheckBounds == null) {
            if (fCheckTreeCellRenderer != null) {
                fCheckBounds = fCheckTreeCellRenderer.getCheckBounds();
            } else {
                fCheckBounds = new Rectangle(0, 0, 20, 20);
            }
        }
        return fCheckBounds;
    }

    /**
     * Clicks that hit no row are ignored. With propagation, the clicked node and its whole subtree
     * are set first, and then the ancestors are recomputed. That order matters because the
     * ancestor pass reads the children's new values.
     */
    public void mouseClicked(MouseEvent iEvent) {
        // A node got clicked on?
        TreePath lClickedPath = fTree.getPathForLocation(iEvent.getX(), iEvent.getY()); 
        if (lClickedPath != null) {
            if (clickedCheckBox(iEvent, lClickedPath)) {
                // It worked.  Now flip the property of that node.
                Object lNode = lClickedPath.getLastPathComponent();
                boolean lCurrentValue = getPropertyValue(lNode);
                if (fClicksPropagate) {
                    // Set the property on the node and all its descendants.
                    setPropertyIncludingChildren(lNode, !lCurrentValue);
                    // Reset the ancestors based on what's underneath them now.
                    resetPropertyOnAncestors(lNode, !lCurrentValue);
                } else {
                    // Set the property on our node, period.
                    setPropertyValue(lNode, !lCurrentValue);
                }
            }
        }
    }
    
    /**
     * Returns true if the mouse click occurred 'in' the checkbox or we're not concerned about where
     * the click happened.
     */
    protected boolean clickedCheckBox(MouseEvent iEvent, TreePath iClickedPath) {
        // Defaults to true. Any click on the row counts when the box need not be hit, and also
        // when the row has no bounds.
        boolean lClickedCheckBox = true;
        if (fClickMustBeInCheckBox) {
            // Compute the click coordinates, relative to the top left of the node.
            Rectangle lNodeBounds = fTree.getPathBounds(iClickedPath);  
            if (lNodeBounds != null) {
                // Converts to cell-relative coordinates to match getCheckBounds(). For example, a
                // row at (40, 60) clicked at (47, 65) gives (7, 5).
                int lNodeClickX = iEvent.getX() - (int) lNodeBounds.getX();
                int lNodeClickY = iEvent.getY() - (int) lNodeBounds.getY();
                // If the click was outside of the checkbox, note that.
                lClickedCheckBox = getCheckBounds().contains(lNodeClickX, lNodeClickY);
            }
        }
        return lClickedCheckBox;
    }
    
    /**
     * Get the property of a node.
     */
    protected boolean getPropertyValue(Object iNode) {
        // Returns false if the getter throws or cannot be accessed, so a click on such a node sets
        // the property to true.
        boolean lShouldBeChecked = false;
        try {
            Boolean lWrappedAnswer = (Boolean) fPropertyGetter.invoke(iNode, (Object []) null);
            lShouldBeChecked = lWrappedAnswer.booleanValue();
        } catch (InvocationTargetException e) {
            System.err.println("Error getting value for "+iNode+": "+e);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            System.err.println("Error getting value for "+iNode+": "+e);
            e.printStackTrace();
        }
        return lShouldBeChecked;
    }

    /**
     * Set the property of a node.
     */
    protected void setPropertyValue(Object iNode, boolean iValue) {
        try {
            // Reflection unboxes the Boolean into the setter's primitive boolean parameter.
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
     * Given a tree node, set the property on it and all properties on all its children to an input value.
     */
    protected void setPropertyIncludingChildren(Object iNode, boolean iValue) {
        // Set this node's value
        setPropertyValue(iNode, iValue);
        
        // Set all children recursively to the same value.
        if (iNode instanceof TreeNode) {
            // Only TreeNode instances are descended into. Any other node object gets its own value
            // set and nothing more.
            TreeNode lTreeNode = (TreeNode) iNode;
            Enumeration lChildren = lTreeNode.children();
            Object lChild = null;
            if (lChildren != null) {
                while (lChildren.hasMoreElements()) {
                    lChild = lChildren.nextElement();
                    setPropertyIncludingChildren(lChild, iValue);
                }
            }
        }
    }

    /**
     * Clear all the properties from all the tree nodes.
     */
    public void clearAll() {
        // The root is included, so every node reachable through TreeNode.children() ends up false.
        Object lRoot = fTree.getModel().getRoot();
        setPropertyIncludingChildren(lRoot, false);
    }
    
    /**
     * Given a tree node and a boolean value, propagate the boolean value to all the node's ancestors.
     * This is to deal with the operation of "or"-ing all the children of a node and assigning
     * the result to the parent.  This is to keep the parent in a correct state.  In other words,
     * go up the parent chain without using recursion, updating the value of the property to 
     * be "true" if the value was already true *or* if the current descendants are true.  Stop 
     * only when the parent reference of the current node is null.
     */
    protected void resetPropertyOnAncestors(Object iNode, boolean iDescendantsValue) {
        // The OR only accumulates while climbing. Once one ancestor is true, every ancestor above
        // it is set true. Clearing a leaf whose sibling is checked leaves the parent and all
        // higher ancestors true. Each ancestor rescans its whole subtree, so the cost is about
        // depth times subtree size.
        if (iNode instanceof TreeNode) {
            TreeNode lTreeNode = (TreeNode) iNode;
            TreeNode lParent = null;
            while ((lParent = lTreeNode.getParent()) != null) {
                // Set lTreeNode and lParent to the same thing in order to keep a reference to the
                // current node in the loop around into the next cycle.
                lTreeNode = lParent;

                // Compute the "or" of the children and themselves.
                iDescendantsValue |= computeDescendantsValue(lTreeNode);
                
                // set the value on the parent.
                setPropertyValue(lTreeNode, iDescendantsValue);
            }
        }
    }

    /**
     * True if any descendant of iNode has the property set; iNode's own value is not read. The
     * scan stops after the first child whose own value or subtree yields true.
     */
    protected boolean computeDescendantsValue(TreeNode iNode) {
        boolean lValue = false;
        Enumeration lChildren = iNode.children();
        TreeNode lChild = null;
        if (lChildren != null) {
            while (lValue == false && lChildren.hasMoreElements()) {
                // Force the property getter to get called before we try to logically or...
                lChild = (TreeNode) lChildren.nextElement();
                lValue |= getPropertyValue(lChild);
                
                // The child's subtree is always visited; the loop stops once a true value is seen.
                lValue |= computeDescendantsValue(lChild);
            }
        }
        return lValue;
    }

}
