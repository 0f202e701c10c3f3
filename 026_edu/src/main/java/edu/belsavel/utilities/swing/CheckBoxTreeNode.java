/*
 * Tree node holding a three-state checkbox whose state stays consistent with its children.
 * Checking a node pushes the state down through checkbox-enabled, editable descendants. It then
 * recomputes every ancestor from its children: all checked gives CHECKED, any checked or partial
 * gives PARTIAL, otherwise UNCHECKED. Every child and parent is cast to CheckBoxTreeNode, so
 * mixing in other node types throws ClassCastException.
 */
package edu.belsavel.utilities.swing;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class CheckBoxTreeNode extends DefaultMutableTreeNode {

  private final boolean fCheckBoxEnabled;

  private boolean fEditable = true;

  private TRISTATE_CHECKBOX_STATE fState = TRISTATE_CHECKBOX_STATE.UNCHECKED;

  public CheckBoxTreeNode(boolean iCheckBoxEnabled) {

    fCheckBoxEnabled = iCheckBoxEnabled;

  }

  public void setChecked(boolean iChecked) {

    TRISTATE_CHECKBOX_STATE lState = iChecked ? TRISTATE_CHECKBOX_STATE.CHECKED : TRISTATE_CHECKBOX_STATE.UNCHECKED;
    // Sets this node's own state directly, even when non-editable children keep a different state.
    propagateStateDown(lState);
    _getParent().ifPresent(CheckBoxTreeNode::propagateStateUp);

  }

  public boolean isChecked() {
    return TRISTATE_CHECKBOX_STATE.CHECKED.equals(fState);
  }

  public boolean isPartial() {
    return TRISTATE_CHECKBOX_STATE.PARTIAL.equals(fState);
  }

  public boolean isCheckBoxEnabled() {
    return fCheckBoxEnabled;
  }

  public void setEditable(boolean iEditable) {
    fEditable = iEditable;
  }

  public boolean isEditable() {
    return fEditable;
  }

  protected void setState(TRISTATE_CHECKBOX_STATE iState) {
    fState = iState;
  }

  public void addChild(CheckBoxTreeNode iChild) {
    insert(iChild, getChildCount());
    if (isCheckBoxEnabled()) {
      // Recomputes from the children, which now include the new one, and then updates every
      // ancestor.
      propagateStateUp();
    }
  }

  private List<CheckBoxTreeNode> getChildren() {
    return Collections.list(children()).stream()
        .map(CheckBoxTreeNode.class::cast)
        .collect(Collectors.toList());
  }

  private Optional<CheckBoxTreeNode> _getParent() {
    return Optional.ofNullable((CheckBoxTreeNode) getParent());
  }

  private void propagateStateUp() {

    List<CheckBoxTreeNode> lChildren = getChildren().stream()
        .filter(CheckBoxTreeNode::isCheckBoxEnabled)
        .collect(Collectors.toList());

    // With no checkbox-enabled children, this node keeps its state but ancestors are still
    // recomputed. Example: children CHECKED and UNCHECKED give PARTIAL, and two UNCHECKED give
    // UNCHECKED.
    if (!lChildren.isEmpty()) {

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
   * Stops at children that are disabled or not editable, so their subtrees keep their existing
   * states.
   */
  private void propagateStateDown(TRISTATE_CHECKBOX_STATE iState) {
    setState(iState);
    getChildren().stream()
        .filter(CheckBoxTreeNode::isCheckBoxEnabled)
        .filter(CheckBoxTreeNode::isEditable)
        .forEach(node -> node.propagateStateDown(iState));
  }

  /**
   * Looks only at direct children, so call it bottom-up once children are final; for a leaf,
   * allMatch over no children is true and the node becomes editable.
   */
  public void completeConfiguration() {
    setEditable(getChildren().stream().allMatch(CheckBoxTreeNode::isEditable));
  }

  protected enum TRISTATE_CHECKBOX_STATE {
    CHECKED,
    PARTIAL,
    UNCHECKED
  }

}
