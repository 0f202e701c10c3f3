/*
 * Table cell editor that lets the user pick an MSA slitlet shape from a combo box that shows each
 * shape as an icon. The combo box sits in a horizontal box beside a label, and the table always
 * gets that box as its editor component. The chosen value is read back from the combo box's
 * current selection. The inner renderer draws each list entry with its slitlet icon and the list's
 * selection colors.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;
import edu.belsavel.tina.table.TinaFieldEditor;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class MsaSlitletEditor extends TinaFieldEditor {
  /**
   * Component handed to the table for every edit; it holds fIcon and then fComboBox.
   */
  private final Box fBox;
  /**
   * Sits left of the combo box; no text or icon is ever set on it.
   */
  private final JLabel fIcon;
  private final JComboBox fComboBox;
  private final MsaSlitletRenderer fRenderer;

  public MsaSlitletEditor() {
    super();
    fBox = Box.createHorizontalBox();
    fIcon = new JLabel();
    fComboBox = new JComboBox();
    fRenderer = new MsaSlitletRenderer();

    fBox.add(fIcon);
    fBox.add(fComboBox);

    // Entries appear in this order, so the three-shutter shape is first and is the initial
    // selection.
    fComboBox.addItem(MSA_SLITLET.THREE_SHUTTER);
    fComboBox.addItem(MSA_SLITLET.FIVE_SHUTTER);
    fComboBox.addItem(MSA_SLITLET.TWO_SHUTTER);
    fComboBox.addItem(MSA_SLITLET.ONE_SHUTTER);

    // Gives each drop-down entry a preferred size of 100 by 56 pixels.
    fRenderer.setPreferredSize(new Dimension(100, 56));
    fComboBox.setRenderer(fRenderer);
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    return fBox;
  }

  @Override
  protected void commitValue() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public Object getCellEditorValue() {
    return fComboBox.getSelectedItem();
  }

  @Override
  public void update() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  private class MsaSlitletRenderer extends JLabel implements ListCellRenderer {

    public MsaSlitletRenderer() {
      super();
      setOpaque(true);
      setHorizontalAlignment(LEFT);
      setVerticalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      } else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      // Any value that is not an MSA_SLITLET, such as null, is drawn as the text None with no
      // icon.
      if (value instanceof MSA_SLITLET) {
        MSA_SLITLET slitlet = (MSA_SLITLET) value;
        setIcon(slitlet.getIcon());
        setFont(list.getFont());
      } else {
        setIcon(null);
        setText("None");
      }

      return this;
    }

  }
}
