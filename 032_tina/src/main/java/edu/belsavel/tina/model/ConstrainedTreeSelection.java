package edu.belsavel.tina.model;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A text selection whose choices are arranged in a tree; the legal values are the leaves.
 */
public class ConstrainedTreeSelection extends ConstrainedString {

    private TreeNode fLegalValuesTree;

    public ConstrainedTreeSelection(TinaDocumentElement iContainer, String iName, String iValue, TreeNode iLegalValuesTree) {
        super(iContainer, iName, iValue);
        setLegalValuesTree(iLegalValuesTree);
    }

    public TreeNode getLegalValuesTree() {
        return fLegalValuesTree;
    }

    /**
     * Replaces the tree of choices; its leaves become the legal values, in tree order.
     */
    public void setLegalValuesTree(TreeNode iLegalValuesTree) {
        fLegalValuesTree = iLegalValuesTree;
        List<String> lLeaves = new ArrayList<>();
        if (iLegalValuesTree != null) {
            collectLeaves(iLegalValuesTree, lLeaves);
        }
        setLegalValues(lLeaves, null);
    }

    private static void collectLeaves(TreeNode iNode, List<String> oLeaves) {
        if (iNode.isLeaf()) {
            Object lValue = (iNode instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) iNode).getUserObject() : iNode;
            oLeaves.add(String.valueOf(lValue));
        } else {
            for (Enumeration<? extends TreeNode> lChildren = iNode.children(); lChildren.hasMoreElements();) {
                collectLeaves(lChildren.nextElement(), oLeaves);
            }
        }
    }
}
