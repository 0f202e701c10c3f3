/*
 * A container node that keeps an ordered Vector of child members and acts as a Swing TreeNode over
 * them. insertAfter and remove update the vector, set or clear the member's parent, and then
 * notify each registered AllFovListener with the member's index, which DefaultAllFovTreeModel
 * turns into tree events. setApertureMap sets the map on this node and then passes it on to each
 * direct child. The unique label starts as a copy of the label.
 */
package edu.belsavel.fov.model;

import edu.belsavel.fov.model.apertures.ApertureMap;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class DefaultAllFovModel extends AbstractAllFovMember implements AllFovModel {

    protected Vector<AllFovMember> fMembers = new Vector<AllFovMember>();
    protected Vector<AllFovListener> fListeners = new Vector<AllFovListener>();
    protected TreeNode fParent = null;


    public DefaultAllFovModel(String iLabel, String iUserLabel, boolean iAllowsManualChildren) {
        // The label is passed twice, so the unique label starts out equal to the label.
        super(iLabel, iLabel, iUserLabel, iAllowsManualChildren);
    }

    /**
     * A null insertion point appends at the end. For example, with members [a, b, c],
     * insertAfter(x, b) computes index 2 and gives [a, b, x, c]. An insertion point that is not a
     * member gives indexOf -1 + 1 = 0, so the member goes at the front. The parent is set before
     * listeners are told, so they see a fully attached node.
     */
    public void insertAfter(AllFovMember iMember, AllFovMember iInsertionPoint) {
        int lIndex = fMembers.size();
        if (iInsertionPoint != null) {
            lIndex = fMembers.indexOf(iInsertionPoint) + 1;
        }

        fMembers.insertElementAt(iMember, lIndex);
        iMember.setParent(this);
        fireMemberInserted(iMember, lIndex);
    }


    /**
     * Returns false and fires nothing when the member is absent. The index reported to listeners
     * is the position the member held before it was removed.
     */
    public boolean remove(AllFovMember iMember) {
        int lIndex = fMembers.indexOf(iMember);
        boolean lRemoved = false;

        if (lIndex != -1) {
            lRemoved = true;
            fMembers.remove(lIndex);
            iMember.setParent(null);
            fireMemberRemoved(iMember, lIndex);
        }

        return lRemoved;
    }


    /**
     * Searches only direct children and returns the first one whose unique label equals iName, or
     * null if none does. A null name throws as soon as there is at least one child.
     */
    public AllFovMember getNamedChild(String iName) {
        AllFovMember lChild = null;
        int lChildCount = getChildCount();

        for (int i = 0; (i < lChildCount) && (lChild == null); i++) {
            AllFovMember lFovMember = (AllFovMember) getChildAt(i);
            String lChildName = lFovMember.getUniqueLabel();

            if (iName.equals(lChildName)) {
                lChild = lFovMember;
            }
        }

        return lChild;
    }


    public void addAllFovListener(AllFovListener iListener) {
        fListeners.add(iListener);
    }


    public void removeAllFovListener(AllFovListener iListener) {
        fListeners.remove(iListener);
    }


    /**
     * Listeners are called in the order they were registered, on the caller's thread.
     */
    protected void fireMemberInserted(AllFovMember iMember, int iIndex) {
        Iterator<AllFovListener> lIter = fListeners.iterator();
        AllFovListener lListener = null;
        while (lIter.hasNext()) {
            lListener = lIter.next();
            lListener.memberInserted(this, iMember, iIndex);
        }
    }


    protected void fireMemberRemoved(AllFovMember iMember, int iIndex) {
        Iterator<AllFovListener> lIter = fListeners.iterator();
        AllFovListener lListener = null;
        while (lIter.hasNext()) {
            lListener = lIter.next();
            lListener.memberRemoved(this, iMember, iIndex);
        }
    }


    /**
     * Falls back to "All FOVs" when the label is null or empty.
     */
    public String toString() {
        String s = "All FOVs";
        if ((fLabel != null) && (!"".equals(fLabel))) s = fLabel;
        return s;
    }


    /**
     * Only direct children are updated here. Going deeper depends on each child's own
     * setApertureMap.
     */
    public void setApertureMap(ApertureMap iFovApertures) {
        super.setApertureMap(iFovApertures);

        Iterator<AllFovMember> lMembers = fMembers.iterator();
        AllFovMember lMember = null;
        while (lMembers.hasNext()) {
            lMember = lMembers.next();
            lMember.setApertureMap(iFovApertures);
        }
    }


    //=========================================================================
    // Methods implementing TreeNode
    //


    /**
     * Sets the reference to the parent tree node in this object.
     */
    public void setParent(TreeNode iParent) {
        fParent = iParent;
    }


    /**
     * Implementation of the TreeNode interface; this node always allows
     * children.
     */
    public boolean getAllowsChildren() {
        return true;
    }


    /**
     * Returns the child of this node which can be found at the specified
     * index.
     */
    public TreeNode getChildAt(int childIndex) {
        // An index at or past the end returns null instead of throwing, but a negative index still
        // throws from Vector.elementAt.
        TreeNode lChild = null;

        if (childIndex < fMembers.size()) {
            lChild = fMembers.elementAt(childIndex);
        }
        return lChild;
    }


    /**
     * Returns the number of child TreeNodes for this object (the number of
     * members).
     */
    public int getChildCount() {
        int lChildCount = fMembers.size();
        return lChildCount;
    }


    /**
     * Returns the parent tree node of this model.
     */
    public TreeNode getParent() {
        return fParent;
    }


    /**
     * Returns the index of the node passed in as parameter if such a node can
     * be found under this parent node.
     */
    public int getIndex(TreeNode node) {
        // Returns -1 when the node is not a direct member.
        int lIndex = fMembers.indexOf(node);
        return lIndex;
    }


    public boolean isLeaf() {
        boolean lIsLeaf = (fMembers.size() == 0);
        return lIsLeaf;
    }


    /**
     * The enumeration reads the live Vector, so changes to membership during iteration affect it.
     */
    public Enumeration<AllFovMember> children() {
        Enumeration<AllFovMember> lChildren = fMembers.elements();
        return lChildren;
    }


    public boolean isValid() {
        return true;
    }


}
