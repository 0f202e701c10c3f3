/*
 * Exposes the FOV member hierarchy as a Swing tree model and turns model events into tree events.
 * The constructor walks the whole hierarchy depth first and registers this object as a listener on
 * each node, choosing the listener interfaces by the node's type. When members or FOVs are
 * inserted, removed or replaced, it registers or unregisters listeners on the affected node and
 * fires the matching nodesWereInserted, nodesWereRemoved or nodeStructureChanged event. Property
 * changes fire nodeChanged only for properties shown in the tree.
 */
package edu.belsavel.fov.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * DefaultAllFovTreeModel is an implementation of the TreeModel empowered to
 * represent the FOV list.  It references the FOV model object as well in
 * order to implement certain necessary action when nodes are added or changed
 * in the tree.
 */
public class DefaultAllFovTreeModel extends DefaultTreeModel implements AllFovListener, FovGroupListener, PropertyChangeListener {


    protected AllFovModel fAllFovModel = null;


    public DefaultAllFovTreeModel(AllFovModel iAllFovModel) {
        super(iAllFovModel);
        fAllFovModel = iAllFovModel;
        initialize(fAllFovModel);
    }


    /**
     * Recursive and depth first. Each child is cast to AllFovMember, so a child of any other type
     * throws ClassCastException.
     */
    protected void initialize(AllFovMember iMember) {
        // add some listeners
        addListeners(iMember);

        // initialize the children
        int lNumChildren = iMember.getChildCount();
        for (int i = 0; i < lNumChildren; i++) {
            initialize((AllFovMember) iMember.getChildAt(i));
        }
    }


    /**
     * Adds the appropriate listeners to the given allFovMember.
     */
    protected void addListeners(AllFovMember iAllFovMember) {
        // The first matching type wins, so a FovGroupModel gets only the group and property
        // listeners, whatever else it implements. A member of none of the three types gets no
        // listener at all.
        if (iAllFovMember instanceof FovGroupModel) {
            ((FovGroupModel) iAllFovMember).addFovGroupListener(this);
            ((FovGroupModel) iAllFovMember).addPropertyChangeListener(this);
        } else if (iAllFovMember instanceof FovModel) {
            addListeners((FovModel) iAllFovMember);
        } else if (iAllFovMember instanceof AllFovModel) {
            addListeners((AllFovModel) iAllFovMember);
        }
    }


    protected void addListeners(FovModel iFovModel) {
        iFovModel.addPropertyChangeListener(this);
    }


    protected void addListeners(AllFovModel iAllFovModel) {
        iAllFovModel.addAllFovListener(this);
        iAllFovModel.addPropertyChangeListener(this);
    }


    protected void removeListeners(AllFovMember iAllFovMember) {
        if (iAllFovMember instanceof FovGroupModel) {
            ((FovGroupModel) iAllFovMember).removeFovGroupListener(this);
            ((FovGroupModel) iAllFovMember).removePropertyChangeListener(this);
        } else if (iAllFovMember instanceof FovModel) {
            removeListeners((FovModel) iAllFovMember);
        } else if (iAllFovMember instanceof AllFovModel) {
            removeListeners((AllFovModel) iAllFovMember);
        }
    }


    protected void removeListeners(FovModel iFovModel) {
        iFovModel.removePropertyChangeListener(this);
    }


    protected void removeListeners(AllFovModel iAllFovModel) {
        iAllFovModel.removeAllFovListener(this);
        iAllFovModel.removePropertyChangeListener(this);
    }



    //======================================================================
    // propertyChange() action method.
    //


    public void propertyChange(PropertyChangeEvent evt) {
        // The event source is cast to TreeNode, so an event from a source that is not a TreeNode
        // throws ClassCastException.
        TreeNode iSource = (TreeNode) evt.getSource();
        String lProp = evt.getPropertyName();

        // Only properties shown in the tree cause the node to be redrawn
        if (lProp.equals("Show") ||
                lProp.equals("InContext") ||
                lProp.equals("UniqueLabel") ||
                lProp.equals("UserLabel") ||
                lProp.equals("Label")) {
            nodeChanged(iSource);
        }
    }


    //======================================================================
    // Implementation of the AllFovListener interface.
    //


    public void memberInserted(AllFovModel iSource, AllFovMember iNewGroup, int iIndex) {
        // Only the inserted member itself is hooked up. Its descendants get no listeners here,
        // unlike the recursive walk in initialize.
        addListeners(iNewGroup);
        nodesWereInserted(iSource, new int[]{iIndex});
    }


    public void memberRemoved(AllFovModel iSource, AllFovMember iOldGroup, int iIndex) {
        removeListeners(iOldGroup);
        // The removed node is passed along with its old index because it is no longer under
        // iSource.
        nodesWereRemoved(iSource, new int[]{iIndex}, new Object[]{iOldGroup});
    }


    //======================================================================
    // Implementation of the FovGroupListener interface.
    //


    public void fovAdded(FovGroupModel iSource, FovModel iNewFov, int iIndex) {
        addListeners(iNewFov);
        nodesWereInserted(iSource, new int[]{iIndex});
    }


    public void fovRemoved(FovGroupModel iSource, FovModel iOldFov, int iIndex) {
        removeListeners(iOldFov);
        nodesWereRemoved(iSource, new int[]{iIndex}, new Object[]{iOldFov});
    }


    public void fovReplaced(FovGroupModel iSource, FovModel iOldFov, FovModel iNewFov, int iIndex) {
        removeListeners(iOldFov);
        addListeners(iNewFov);
        // Reports the whole subtree under the group as changed rather than a single node at
        // iIndex.
        nodeStructureChanged(iSource);
    }


}
