package edu.belsavel.utilities.swing;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class CheckBoxTreeNode extends DefaultMutableTreeNode {

    /**
     * Possible CheckBox's tri-state
     */
    protected enum TRISTATE_CHECKBOX_STATE {
        CHECKED, PARTIAL, UNCHECKED
    }

    private final boolean fCheckBoxEnabled;
    private boolean fEditable = true;

    /**
     * New nodes start UNCHECKED until set directly or recomputed from their children.
     */
    private TRISTATE_CHECKBOX_STATE fState = TRISTATE_CHECKBOX_STATE.UNCHECKED;

    public CheckBoxTreeNode(final boolean iCheckBoxEnabled) {
        super();
        fCheckBoxEnabled = iCheckBoxEnabled;
    }

    /**
     * Call this method when the current node CheckBox is set by a user interaction (checked or not).
     * The state is passed down to the check-box-enabled, editable descendants, and the ancestors
     * update their state from their children.
     *
     * @param iChecked true if marked as checked.
     */
    public void setChecked(final boolean iChecked) {
        // This node takes the state even when it is not editable or not check-box enabled; only
        // its descendants are filtered.
        final TRISTATE_CHECKBOX_STATE lState = iChecked ? TRISTATE_CHECKBOX_STATE.CHECKED : TRISTATE_CHECKBOX_STATE.UNCHECKED;
        propagateStateDown(lState);
        // Every ancestor then recomputes its state from its children, up to the root.
        _getParent().ifPresent(CheckBoxTreeNode::propagateStateUp);
    }

    public boolean isChecked() {
        return TRISTATE_CHECKBOX_STATE.CHECKED.equals(fState);
    }

    public boolean isPartial() {
        return TRISTATE_CHECKBOX_STATE.PARTIAL.equals(fState);
    }

    /**
     * Return whether a node can be checked.
     *
     * @return true if enabled
     */
    public boolean isCheckBoxEnabled() {
        return fCheckBoxEnabled;
    }

    /**
     * Set whether the node is editable. This information is used when propagating
     * the check box state down the tree.
     *
     * @param iEditable true if the node is editable
     */
    public void setEditable(boolean iEditable) {
        this.fEditable = iEditable;
    }

    /**
     * Get whether the node is editable. This information is used when propagating
     * the check box state down the tree.
     *
     * @return true if the node is editable
     */
    public boolean isEditable() {
        return fEditable;
    }

    protected void setState(final TRISTATE_CHECKBOX_STATE iState) {
        fState = iState;
    }

    /**
     * Method to be called to add new a child
     * and update this node's and its ancestors' checked/partial state if the check box is enabled. This
     * method is to be preferred over the
     * superclass' ones (add, insert, ...) unless there is no need to update the parents.
     *
     * @param iChild The new child.
     */
    public void addChild(final CheckBoxTreeNode iChild) {
        // Appended as the last child. Ancestors are recomputed only when this node is check-box
        // enabled.
        insert(iChild, getChildCount());
        if (isCheckBoxEnabled()) {
            propagateStateUp();
        }
    }

    private List<CheckBoxTreeNode> getChildren() {
        // Every child must be a CheckBoxTreeNode, or the cast throws ClassCastException.
        return Collections.list(children()).stream().map(CheckBoxTreeNode.class::cast).collect(Collectors.toList());
    }

    private Optional<CheckBoxTreeNode> _getParent() {
        return Optional.ofNullable((CheckBoxTreeNode) getParent());
    }

    /**
     * Up the hierarchy, visit the children to update the current node's CheckBox state. The state of the
     * node's CheckBox depend on the child nodes CheckBox state.
     */
    private void propagateStateUp() {
        // Only enabled children count. With none, this node keeps its state, but the walk still
        // continues to the parent.
        final List<CheckBoxTreeNode> lChildren = getChildren().stream().filter(CheckBoxTreeNode::isCheckBoxEnabled).toList();
        if (!lChildren.isEmpty()) {
            // Children CHECKED and CHECKED give CHECKED; CHECKED and UNCHECKED give PARTIAL; one
            // PARTIAL child gives PARTIAL; all UNCHECKED give UNCHECKED.
            if (lChildren.stream().allMatch(CheckBoxTreeNode::isChecked)) {
                setState(TRISTATE_CHECKBOX_STATE.CHECKED);
            } else if (lChildren.stream().anyMatch(n -> n.isChecked() || n.isPartial())) {
                setState(TRISTATE_CHECKBOX_STATE.PARTIAL);
            } else {
                setState(TRISTATE_CHECKBOX_STATE.UNCHECKED);
            }
        }
        _getParent().ifPresent(CheckBoxTreeNode::propagateStateUp);
    }

    /**
     * Down the hierarchy, visit the children to propagate the state.
     * The current node CheckBox state is passed on to its descendants, if they exist.
     */
    private void propagateStateDown(final TRISTATE_CHECKBOX_STATE iState) {
        setState(iState);
        // A non-editable or disabled child stops the walk, so its whole subtree keeps its current
        // state.
        getChildren().stream().filter(CheckBoxTreeNode::isCheckBoxEnabled).filter(CheckBoxTreeNode::isEditable)
                .forEach(node -> node.propagateStateDown(iState));
    }

    /**
     * Editability is set bottom-up: the node is editable only if it doesn't have children or all of its
     * children are editable.
     *
     * Note: this method has to be called after all children have been added to the node.
     */
    public void completeConfiguration() {
        // Call on children before parents. A leaf always becomes editable, since allMatch on no
        // children is true, which overrides an earlier setEditable(false).
        setEditable(getChildren().stream().allMatch(CheckBoxTreeNode::isEditable));
    }

}
