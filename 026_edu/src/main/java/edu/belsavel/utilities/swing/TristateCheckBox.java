/*
 * Checkbox that draws a third, partial state by swapping its icon on every paint; partial takes
 * precedence over selected.
 */
package edu.belsavel.utilities.swing;

import java.awt.Graphics;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

public class TristateCheckBox extends JCheckBox {

  private static final Icon CHECKED =
      new ImageIcon(Objects.requireNonNull(TristateCheckBox.class.getResource("Checked.png")));
  private static final Icon UNCHECKED =
      new ImageIcon(Objects.requireNonNull(TristateCheckBox.class.getResource("Unchecked.png")));
  private static final Icon PARTIAL =
      new ImageIcon(Objects.requireNonNull(TristateCheckBox.class.getResource("PartialChecked.png")));
  private boolean fPartialSelected;

  @Override
  public void paint(Graphics g) {
    setIcon(fPartialSelected
        ? PARTIAL
        : isSelected()
        ? CHECKED
        : UNCHECKED);
    super.paint(g);
  }

  @Override
  public void setSelected(boolean iSelected) {
    // Selecting or deselecting always clears partial, so when setting both, set partial last.
    fPartialSelected = false;
    super.setSelected(iSelected);
  }

  public boolean isPartialSelected() {
    return fPartialSelected;
  }

  public void setPartialSelected(boolean iPartialSelected) {
    fPartialSelected = iPartialSelected;
    if (iPartialSelected) {
      // Entering partial also clears the selected flag; clearing partial leaves selection alone
      // and does not repaint.
      super.setSelected(false);
      repaint();
    }
  }

}
