/*
 * Edits a bounded integer in a table cell with a horizontal slider and an IntegerField side by
 * side in a left-aligned panel. The slider holds the editor value directly, and its limits and
 * start value come from the selection given to the constructor; the value argument only gates the
 * setup by its type. Listeners copy each slider move into the field and the model, push on mouse
 * release or Enter, and start or stop field editing when focus changes.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.ConstrainedIntSelection;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ConstrainedIntegerSliderEditor extends ConstrainedSliderEditor {
  private JSlider fIntegerSlider = new JSlider(JSlider.HORIZONTAL);
  private IntegerField fIntegerField;
  ConstrainedIntSelection fConstrainedInt;

  public ConstrainedIntegerSliderEditor(ConstrainedIntSelection iConstrainedInt) {
    fIntegerSlider.setPaintTicks(true);
    fIntegerSlider.setMinimumSize(SLIDER_DIMENSION);
    fIntegerSlider.setMaximumSize(SLIDER_DIMENSION);
    fIntegerSlider.setPreferredSize(SLIDER_DIMENSION);

    fIntegerField = new IntegerField();
    fIntegerField.setMinimumSize(FIELD_DIMENSION);
    fIntegerField.setMaximumSize(FIELD_DIMENSION);
    fIntegerField.setPreferredSize(FIELD_DIMENSION);

    fConstrainedInt = iConstrainedInt;
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    if (value instanceof ConstrainedIntSelection) {
      // Min and max are set before the value so that JSlider clamps the value against the new
      // range rather than the old one.
      fIntegerSlider.setMinimum(fConstrainedInt.getMin());
      fIntegerSlider.setMaximum(fConstrainedInt.getMax());
      fIntegerSlider.setValue(fConstrainedInt.getValue());

      // The field copies the slider rather than the model, so it shows the value after any
      // clamping by the slider.
      fIntegerField.setValue((Integer)fIntegerSlider.getValue());
      update();

      if (table == null) {
        fIntegerSlider.addChangeListener(new ChangeListener() {
          @Override
          public void stateChanged(ChangeEvent e) {
            fIntegerField.setValue(fIntegerSlider.getValue());
            // The model is written on every change event, so it follows the slider during a drag.
            fConstrainedInt.setValue(Integer.valueOf(fIntegerSlider.getValue()));
          }
        });

        fIntegerSlider.addMouseListener(new MouseListener() {
          public void mouseReleased(MouseEvent e) {
            pushValue();
          }

          public void mousePressed(MouseEvent e) {
          }

          public void mouseExited(MouseEvent e) {
          }

          public void mouseEntered(MouseEvent e) {
          }

          public void mouseClicked(MouseEvent e) {
          }
        });

        fIntegerField.addActionListener(new ActionListener() {

          @Override
          public void actionPerformed(ActionEvent e) {
            // Enter moves the slider to the typed value, and the slider's change listener then
            // writes the field and the model before the push.
            fIntegerSlider.setValue(fIntegerField.getValue());
            pushValue();
          }
        });

        fIntegerField.addFocusListener(new FocusAdapter() {
          @Override
          public void focusLost(FocusEvent iEvent) {
            if (!iEvent.isTemporary()) {
              // A non-temporary focus loss moves the slider to the field's value before field
              // editing stops.
              fIntegerSlider.setValue(fIntegerField.getValue());
              stopFieldEditing();
            }
          }
        });

        fIntegerField.addFocusListener(new FocusAdapter() {
          @Override
          public void focusGained(FocusEvent iEvent) {
            if (!iEvent.isTemporary()) {
              startFieldEditing();
            }
          }
        });
      }
    }

    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, -5));
    panel.add(fIntegerSlider);
    panel.add(fIntegerField);

    return panel;
  }

  @Override
  public boolean stopCellEditing() {
    pushValue();
    return super.stopCellEditing();
  }

  @Override
  protected void commitValue() {
    // The model's value is read for undo before setValue overwrites it.
    registerUndo(fConstrainedInt, fConstrainedInt.getValue(), (Integer)getCellEditorValue(), getToolName());
    fConstrainedInt.setValue((Integer)getCellEditorValue());
  }


  @Override
  public Object getCellEditorValue() {
    // The slider's int is boxed to Integer, which matches the casts in commitValue.
    return fIntegerSlider.getValue();
  }

  @Override
  public void update() {
    Integer lInt = fConstrainedInt.getValue();
    fIntegerSlider.setEnabled(fConstrainedInt.isEditable());
    fIntegerSlider.setValue(lInt);
    fIntegerSlider.setToolTipText(fConstrainedInt.getHTMLFormattedToolTipText());
  }
}
