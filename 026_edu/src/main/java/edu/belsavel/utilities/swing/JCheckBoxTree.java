package edu.belsavel.utilities.swing;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Every node in the model must be a CheckBoxTreeNode, because clicks on a checkbox cast the node
 * without a check.
 */
public class JCheckBoxTree extends JTree {

  public JCheckBoxTree(TreeModel model) {

    super(model);
    setCellRenderer(new CheckBoxTreeRenderer());
    setEditable(true);

  }

  @Override
  protected void processMouseEvent(MouseEvent iEvent) {

    // Handled before super.processMouseEvent, so the normal row selection still follows a checkbox
    // click.
    if (iEvent.getID() == MouseEvent.MOUSE_PRESSED && !iEvent.isConsumed()) {

      if (isEnabled()) {

        int lClickX = iEvent.getX();
        int lClickY = iEvent.getY();

        int lRow = getRowForLocation(lClickX, lClickY);

        if (lRow != -1) {

          // Now, if the click was on the checkbox (as opposed to the label), AND
          // we've got an editable node, then update the checked state of the node
          // to the new state. For a tristate checkbox, don't allow setting
          // the node to its "partial" state.

          // Get the bounding rectangle of the row that was clicked.

          Rectangle lRowBounds = getRowBounds(lRow);

          if (lRowBounds != null) {

            // Get the renderer associated with the row.
            CheckBoxTreeRenderer lRenderer = (CheckBoxTreeRenderer) getCellRenderer();
            // The click is made relative to the row's top-left corner before the hit test.
            if (lRenderer.isClickOnCheckbox(lClickX - lRowBounds.x, lClickY - lRowBounds.y)) {
              // We're on the checkbox. Get the selected state of the node and the
              // editable state of the node. If we have an editable node, toggle the
              // selected state of the node.
              Optional.ofNullable(getPathForLocation(lClickX, lClickY))
                  .map(TreePath::getLastPathComponent)
                  .map(CheckBoxTreeNode.class::cast)
                  .filter(CheckBoxTreeNode::isEditable)
                  .ifPresent(n -> n.setChecked(!n.isChecked()));
            }
            // END: get de bounding rectangle of row that was clicked.
          }
          // END: on a row (not a blank spot in the distance.)
        }
        // END: Adjust if the tree is enabled.
      }
      // END: Mouse click
    }
    // Pass the event on to the default handling.
    super.processMouseEvent(iEvent);
    // END: processMouseEvent
  }


  public static class CheckBoxTreeRenderer implements TreeCellRenderer {

    /**
     * One component set is reused for every row. Each call has to reset everything shown for the
     * row.
     */
    private final Box fBox = Box.createHorizontalBox();
    private final TristateCheckBox fCheckBox = new TristateCheckBox();
    private final JLabel fLabel = new JLabel();

    public CheckBoxTreeRenderer() {
      fBox.add(fCheckBox);
      fBox.add(fLabel);
    }

    @Override
    public Component getTreeCellRendererComponent(
        JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

      // Show the node's text, plus its checkbox state if the node has a checkbox.

      fLabel.setText(value.toString());

      if (value instanceof CheckBoxTreeNode) {
        CheckBoxTreeNode checkBoxNode = (CheckBoxTreeNode) value;
        fCheckBox.setVisible(checkBoxNode.isCheckBoxEnabled());
        fCheckBox.setEnabled(checkBoxNode.isEditable());
        if (checkBoxNode.isCheckBoxEnabled()) {
          // setSelected clears the partial flag, so it has to come before setPartialSelected.
          fCheckBox.setSelected(checkBoxNode.isChecked());
          fCheckBox.setPartialSelected(checkBoxNode.isPartial());
        }
      }

      return fBox;

    }

    /**
     * Only the horizontal offset is tested. An x from 6 to 20 inclusive counts as a hit at any y.
     */
    public boolean isClickOnCheckbox(int x, int y) {
      return (6 <= x && x <= 20);
    }


  }

}
