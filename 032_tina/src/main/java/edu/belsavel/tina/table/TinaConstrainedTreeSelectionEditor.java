/*
 * Edits a tree-arranged choice through a button that shows the field's current value and, when
 * pressed, opens a popup with a JTree built from the field's legal values. Selecting a leaf stores
 * its text as the pending choice and stops editing. Stopping pushes that text through the hooks
 * into the field's string parser and records undo with the old and new strings. The pending choice
 * is cleared after each commit, so stopping without a new pick writes nothing.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.ConstrainedTreeSelection;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Editor for a choice arranged in a tree: a button showing the value opens the tree of choices,
 * and picking one of its leaves commits it.
 */
@SuppressWarnings("serial")
public class TinaConstrainedTreeSelectionEditor extends TinaFieldEditor {

    private final JButton fButton = new JButton();
    private final JPopupMenu fPopup = new JPopupMenu();
    private ConstrainedTreeSelection fField;
    /**
     * Text of the leaf picked in the tree and not yet committed; null when nothing new has been
     * picked since the last commit.
     */
    private String fChoice;
    /**
     * The field's string before the commit, taken in stopCellEditing just before pushValue so that
     * commitValue can record it for undo.
     */
    private String fOldValue;

    public TinaConstrainedTreeSelectionEditor() {
        fButton.addActionListener(e -> showTree());
    }

    private void showTree() {
        // The field must already be bound by getTableCellEditorComponent; a field with no tree of
        // legal values makes the button do nothing.
        TreeNode lRoot = fField.getLegalValuesTree();
        if (lRoot == null) {
            return;
        }
        JTree lTree = new JTree(lRoot);
        lTree.addTreeSelectionListener(e -> {
            Object lNode = e.getPath().getLastPathComponent();
            // Selecting an inner node commits nothing and leaves the popup open; only a leaf
            // closes it and commits.
            if (lNode instanceof TreeNode lTreeNode && lTreeNode.isLeaf()) {
                fPopup.setVisible(false);
                // A DefaultMutableTreeNode contributes the text of its user object, and any other
                // node contributes its own toString.
                fChoice = String.valueOf(lNode instanceof DefaultMutableTreeNode lMutable ? lMutable.getUserObject() : lNode);
                stopCellEditing();
            }
        });
        JScrollPane lScrollPane = new JScrollPane(lTree);
        lScrollPane.setPreferredSize(new Dimension(300, 250));
        // A new tree is built on every press, so the previous one is dropped and the popup holds
        // only the current tree.
        fPopup.removeAll();
        fPopup.add(lScrollPane);
        fPopup.show(fButton, 0, fButton.getHeight());
    }

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        if (iValue instanceof ConstrainedTreeSelection) {
            fField = (ConstrainedTreeSelection) iValue;
            update();
        }
        return fButton;
    }

    @Override
    public void update() {
        String lValue = fField.getValue();
        // A field with no value shows the same "none selected" text as the selection combo box.
        fButton.setText(lValue == null ? ConstrainedSelection.NONE_SELECTED : lValue);
        fButton.setEnabled(fField.isEditable());
        fButton.setToolTipText(fField.getHTMLFormattedToolTipText());
    }

    @Override
    public String getCellEditorValue() {
        return fChoice;
    }

    @Override
    public boolean stopCellEditing() {
        // fChoice is cleared only after pushValue returns, because commitValue reads it; a stop
        // with no new pick commits nothing.
        if (fField != null && fChoice != null) {
            fOldValue = fField.getValueAsString();
            pushValue();
            fChoice = null;
        }
        return super.stopCellEditing();
    }

    @Override
    protected void commitValue() {
        fField.setValueFromString(fChoice);
        // The new string is read back after parsing, so undo holds the field's own form and
        // nothing is recorded if it equals the old one.
        createThroughStringUndo(fField, fOldValue, fField.getValueAsString(), getToolName());
    }
}
