package edu.belsavel.fov.model;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.fov.model.apertures.ApertureMap;

import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * This class is the default implementation of FovGroupModel.
 * 
 */
public class DefaultFovGroupModel extends AbstractAllFovMember implements FovGroupModel
{

    /**
     * Children in display order. The index a child has here is the index passed to group
     * listeners.
     */
    protected Vector<FovModel> fFovs = new Vector<FovModel>();

    protected Vector<FovGroupListener> fGroupListeners = new Vector<FovGroupListener>();

    protected boolean fSameOrientGroup = false;

    protected boolean fSameOffsetDeltaGroup = false;

    protected TreeNode fParent = null;

    protected OrientNode fOrientNode = new OrientNode(this);

    protected Point2D.Double fOffsetDelta = null;

    /**
     *
     * @param iLabel
     * @param iUniqueLabel
     * @param iUserLabel
     * @param iSameOrientGroup
     *            determines if this is a same orient group
     * @param iAllowsManualChildren
     */
    public DefaultFovGroupModel(String iLabel, String iUniqueLabel, String iUserLabel,
            boolean iSameOrientGroup, boolean iAllowsManualChildren)
    {
        super(iLabel, iUniqueLabel, iUserLabel, iAllowsManualChildren);
        fSameOrientGroup = iSameOrientGroup;
    }

    /**
     * add a listener for changes in the contents of the group
     */
    public void addFovGroupListener(FovGroupListener iListener)
    {
        fGroupListeners.add(iListener);
    }

    /**
     * remove a listener for changes in the contents of the group
     */
    public void removeFovGroupListener(FovGroupListener iListener)
    {
        fGroupListeners.remove(iListener);
    }

    /**
     * Add a Fov inside the group
     *
     */
    public void insertAfter(FovModel iNewFov, FovModel iInsertionPoint)
    {
        // A null insertion point appends at the end. A point not in the group gives indexOf -1, so
        // the new child goes in at index 0.
        int lIndex = fFovs.size();
        if (iInsertionPoint != null)
        {
            lIndex = fFovs.indexOf(iInsertionPoint) + 1;
        }

        // If same-orient group, set the initial orient / proposed orient /
        // orient ranges of the child to match the group.
        if (fSameOrientGroup)
        {
            // The child takes the group's orient values before it is inserted, so listeners never
            // see it with its own values.
            iNewFov.setOrient(this.getOrient());
            iNewFov.setProposedOrient(this.getProposedOrient());
            iNewFov.setOrientRanges(this.getOrientRanges());
        }

        // Insert, set the parent, then fire, so listeners find the child already in place with its
        // parent set.
        fFovs.insertElementAt(iNewFov, lIndex);
        iNewFov.setParent(this);
        fireFovAdded(iNewFov, lIndex);
    }

    /**
     * Remove a Fov from the group
     *
     */
    public boolean remove(FovModel iFov)
    {
        // indexOf matches by equals and removes only the first match. A child not in the group
        // leaves everything unchanged and returns false.
        int lIndex = fFovs.indexOf(iFov);
        boolean lRemoved = false;

        if (lIndex != -1)
        {
            lRemoved = true;
            // Remove by index so listeners get the position the child held before it was removed.
            fFovs.remove(lIndex);
            iFov.setParent(null);
            fireFovRemoved(iFov, lIndex);
        }
        return lRemoved;
    }

    public boolean replace(FovModel iOldFov, FovModel iNewFov)
    {
        int lIndex = fFovs.indexOf(iOldFov);
        boolean lReplaced = false;

        if (lIndex != -1)
        {
            lReplaced = true;
            // The new child keeps the old one's index, and listeners get one replaced event rather
            // than a remove and an add.
            fFovs.remove(lIndex);
            fFovs.insertElementAt(iNewFov, lIndex);
            iOldFov.setParent(null);
            iNewFov.setParent(this);
            fireFovReplaced(iOldFov, iNewFov, lIndex);
        }
        return lReplaced;
    }

    /**
     * Signal that a sub-fov has been added
     *
     */
    protected void fireFovAdded(FovModel iFov, int iIndex)
    {
        // Listeners are called in registration order. A listener must not add or remove group
        // listeners from inside the callback, because the Vector iterator is fail-fast and would
        // throw.
        Iterator lIter = fGroupListeners.iterator();
        FovGroupListener lListener = null;
        while (lIter.hasNext())
        {
            lListener = (FovGroupListener) lIter.next();
            lListener.fovAdded(this, iFov, iIndex);
        }
    }

    /**
     * Signal that a sub-fov has been removed
     *
     */
    protected void fireFovRemoved(FovModel iFov, int iIndex)
    {
        Iterator lIter = fGroupListeners.iterator();
        FovGroupListener lListener = null;
        while (lIter.hasNext())
        {
            lListener = (FovGroupListener) lIter.next();
            lListener.fovRemoved(this, iFov, iIndex);
        }
    }

    /**
     * Signal that a sub-fov has been replaced
     *
     */
    protected void fireFovReplaced(FovModel iOldFov, FovModel iNewFov, int iIndex)
    {
        Iterator lIter = fGroupListeners.iterator();
        FovGroupListener lListener = null;
        while (lIter.hasNext())
        {
            lListener = (FovGroupListener) lIter.next();
            lListener.fovReplaced(this, iOldFov, iNewFov, iIndex);
        }
    }


    /**
     * Sets the parent
     */
    public void setParent(TreeNode iParent)
    {
        fParent = iParent;
    }


    /**
     * Pass the set apertureMap down to the fovModels
     *
     */
    public void setApertureMap(ApertureMap iFovApertures)
    {
        // The group's own map is set first, then every current child gets the same map.
        super.setApertureMap(iFovApertures);
        Iterator lFovs = fFovs.iterator();
        FovModel lFov = null;

        while (lFovs.hasNext())
        {
            lFov = (FovModel) lFovs.next();
            lFov.setApertureMap(iFovApertures);
        }
    }

    public String getProposedOrient()
    {
        return fProposedOrient;
    }

    public void setProposedOrient(String iProposedOrient)
    {
        // Only a rollable group accepts a proposed orient.
        if (fRollable) {
            super.setProposedOrient(iProposedOrient);
            if(fSameOrientGroup){    
                // For same orient group, put proposed orient change in all
                // fovs (not just group)
                int lChildCount = getChildCount();
                for (int i = 0; i < lChildCount; ++i)
                {
                    FovModel lFov = (FovModel) getChildAt(i);
                    // Children get the group's stored value after super has handled it, not the
                    // raw argument.
                    lFov.setProposedOrient(fProposedOrient);
                }
            }
        }

    }

    /**
     * set the display orient. We overide the setOrient method so that we can
     * dispatch the orient to all the subFovs of a same orient group.
     *
     * @param iOrient
     */
    public void setOrient(String iOrient)
    {
        String lOld = fOrient;
        fOrient = iOrient;
        // The group event fires before the children are updated.
        firePropertyChange("Orient", lOld, fOrient);

        if(fSameOrientGroup)
        {
            int lChildCount = getChildCount();
            for (int i = 0; i < lChildCount; ++i)
            {
                FovModel lFov = (FovModel) getChildAt(i);
                lFov.setOrient(iOrient);
            }
        }
    }

    /**
     * set the orient ranges if they changed. We overide the setOrientRanges
     * method so that for a same orient group the orientRanges are dispatched
     * to all the subFovs.
     *
     * @param iOrientRanges
     */
    public void setOrientRanges(List<OrientRange> iOrientRanges)
    {
        List lOld = fOrientRanges;
        // Changes count only when the list really differs: null to null, or an equal list, fires
        // nothing and does not touch the children.
        if (iOrientRanges == null && lOld != null ||
                iOrientRanges != null && !orientRangeListEquals(iOrientRanges, lOld))
        {
            fOrientRanges = OrientRangeImpl.copyRangeList(iOrientRanges);
            firePropertyChange("OrientRanges", lOld, fOrientRanges);

            if (fSameOrientGroup)
            {
                int lChildCount = getChildCount();
                for (int i = 0; i < lChildCount; ++i)
                {
                    FovModel lFov = (FovModel) getChildAt(i);
                    // Children get the group's stored list, not the caller's.
                    lFov.setOrientRanges(fOrientRanges);
                }
            }
        }
    }

    /**
     * Is FOVGroup valid
     */
    public boolean isValid()
    {
        // The group is valid only when its orient is non-null and non-empty.
        boolean lIsValid = (((this.fOrient != null) && (!"".equals(this.fOrient))));
        return lIsValid;
    }

    // --------------------------------------------------------
    // TreeNode methods
    // --------------------------------------------------------
    public TreeNode getChildAt(int childIndex)
    {
        TreeNode lChild = null;

        // An index past the end gives null rather than an exception. A negative index still throws
        // from elementAt.
        if (childIndex < fFovs.size())
        {
            lChild = fFovs.elementAt(childIndex);
        }

        return lChild;
    }

    public int getChildCount()
    {
        int lChildCount = fFovs.size();
        return lChildCount;
    }

    public TreeNode getParent()
    {
        return fParent;
    }

    public int getIndex(TreeNode node)
    {
        int lIndex = fFovs.indexOf(node);
        return lIndex;
    }

    /**
     * children can be added to or removed from this node directly, yes.
     */
    public boolean getAllowsChildren()
    {
        return true;
    }

    public boolean isLeaf()
    {
        // An empty group reports itself as a leaf even though it allows children.
        boolean lIsLeaf = (fFovs.size() == 0);
        return lIsLeaf;
    }

    public Enumeration children()
    {
        // The enumeration runs over the live Vector, so it reflects later adds and removes.
        Enumeration lChildren = fFovs.elements();
        return lChildren;
    }

    public boolean getSameOrientGroup()
    {
        return fSameOrientGroup;
    }

    /**
     * If this is set to true, then all children must have the same orient as
     * the group
     */
    public void setSameOrientGroup(boolean iSameOrientGroup)
    {
        // This only sets the flag. Existing children are synced on the next orient change, not
        // now.
        fSameOrientGroup = iSameOrientGroup;
    }

    public OrientNode getOrientNode()
    {
        return fOrientNode;
    }

    public void setOrientNode(OrientNode orientNode)
    {
        fOrientNode = orientNode;
    }

    public void setSameOffsetDeltaGroup(boolean iSameOffsetDeltaGroup)
    {
        fSameOffsetDeltaGroup = iSameOffsetDeltaGroup;
    }

    public boolean getSameOffsetDeltaGroup()
    {
        return fSameOffsetDeltaGroup;
    }

    public void setOffsetDelta(java.awt.geom.Point2D.Double iOffsetDelta)
    {
        // The delta is stored even when the group is not a same-offset-delta group. In that case
        // it is not passed to the children.
        fOffsetDelta = iOffsetDelta;
        if(fSameOffsetDeltaGroup){
            int lChildCount = getChildCount();

            for (int i = 0; i < lChildCount; ++i)
            {
                FovModel lFov = (FovModel) getChildAt(i);

                Point2D.Double lProposedOffset = null;

                if (iOffsetDelta != null)
                {
                    Point2D.Double lBaseOffset = lFov.getCurrentXYOffset(false, false);
                    // Each child's proposed offset is its own current offset plus the shared
                    // delta. For example, base (10, -5) and delta (2, 3) give (12, -2).
                    lProposedOffset = new Point2D.Double(lBaseOffset.x + iOffsetDelta.x, lBaseOffset.y +iOffsetDelta.y);
                }

                // A null delta clears the proposed offset of every child.
                lFov.setProposedXYOffset(lProposedOffset);
            }
        }
    }
}
