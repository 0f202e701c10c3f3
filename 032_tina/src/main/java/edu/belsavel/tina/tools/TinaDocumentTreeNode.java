package edu.belsavel.tina.tools;

import edu.belsavel.tina.adapter.TinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.TinaTreeRules;
import edu.belsavel.tina.util.TinaContextUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * The tree node of one document element. It keeps no children of its own: its children are the
 * nodes of the element's active children, and its parent is the node of the element's parent, so
 * the tree always shows the document as it is. Adding and removing through the node changes the
 * document under the elements' tree rules.
 */
public class TinaDocumentTreeNode extends DefaultMutableTreeNode {

    /**
     * Position for paste: at the end of the children.
     */
    public static final int AT_END = -2;
    /**
     * Position for paste: before the lead element when it is a child, else at the end.
     */
    public static final int AT_LEAD = -1;

    public TinaDocumentTreeNode(TinaDocumentElement iElement) {
        super(iElement, true);
    }

    /**
     * Registers the tree rules an element class follows in the tree editor.
     *
     * @param iTreeRulesClass an adapter class implementing TinaTreeRules
     * @param iElementClass the elements it applies to, subclasses included
     */
    public static void registerAdapter(Class<? extends TinaAdapter> iTreeRulesClass, Class<?> iElementClass) {
        TinaAdapterFactory.registerTinaAdapter(iTreeRulesClass, iElementClass, TinaTreeRules.class);
    }

    /**
     * @return the element's node, or null for no element
     */
    public static TinaDocumentTreeNode getTreeNode(TinaDocumentElement iElement) {
        return iElement == null ? null : (TinaDocumentTreeNode) iElement.getTreeNode();
    }

    @Override
    public TinaDocumentElement getUserObject() {
        return (TinaDocumentElement) super.getUserObject();
    }

    /**
     * @return the nodes of the element's active children, in order
     */
    public List<TinaDocumentTreeNode> typedChildren() {
        List<TinaDocumentTreeNode> lNodes = new ArrayList<>();
        for (TinaDocumentElement lChild : getUserObject().getChildren()) {
            lNodes.add(getTreeNode(lChild));
        }
        return lNodes;
    }

    /**
     * @return false for the elements the tree editor leaves to their parents' forms
     */
    public boolean isElementVisibleInHE() {
        return TinaContextUtilities.isVisibleInHE(getUserObject());
    }

    /**
     * @return the index of the child among the element's active children, -1 when it is none
     */
    public int getInsertionIndex(TinaDocumentElement iChild) {
        return getUserObject().getChildren().indexOf(iChild);
    }

    /**
     * Moves the node's element into this node's element under this element's tree rules. The
     * position is an index among the active children, AT_END or AT_LEAD.
     */
    public void paste(TinaDocumentTreeNode iNode, int iPosition) {
        int lPosition = iPosition;
        if (lPosition == AT_LEAD) {
            TinaController lController = AbstractTinaController.getController();
            TinaDocumentElement lLead = lController == null ? null : lController.getContext().getLeadDocumentElement();
            int lLeadIndex = lLead == null ? -1 : getInsertionIndex(lLead);
            lPosition = lLeadIndex < 0 ? AT_END : lLeadIndex;
        }
        getUserObject().getTreeRules().drop(iNode.getUserObject(), lPosition);
    }

    // The children and the parent come from the elements.

    @Override
    public TinaDocumentTreeNode getParent() {
        return getTreeNode(getUserObject().getParent());
    }

    @Override
    public TreeNode getChildAt(int iIndex) {
        return getTreeNode(getUserObject().getChildren().get(iIndex));
    }

    @Override
    public int getChildCount() {
        return getUserObject().getChildren().size();
    }

    @Override
    public int getIndex(TreeNode iNode) {
        return (iNode instanceof TinaDocumentTreeNode lNode) ? getInsertionIndex(lNode.getUserObject()) : -1;
    }

    @Override
    public Enumeration<TreeNode> children() {
        return Collections.enumeration(new ArrayList<TreeNode>(typedChildren()));
    }

    @Override
    public boolean isLeaf() {
        return getChildCount() == 0;
    }

    @Override
    public void insert(MutableTreeNode iChild, int iIndex) {
        paste((TinaDocumentTreeNode) iChild, iIndex);
    }

    @Override
    public void remove(int iIndex) {
        getUserObject().remove(getUserObject().getChildren().get(iIndex));
    }

    @Override
    public void remove(MutableTreeNode iChild) {
        getUserObject().remove(((TinaDocumentTreeNode) iChild).getUserObject());
    }

    @Override
    public String toString() {
        return String.valueOf(getUserObject());
    }
}
