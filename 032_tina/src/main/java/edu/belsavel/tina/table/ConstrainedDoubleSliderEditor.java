/*
 * Edits a bounded double in a table cell with a horizontal slider and a DoubleField side by side
 * in a left-aligned panel. The slider holds ints, so values are multiplied by precisionScalar
 * going in and divided by it coming out. The limits and the start value come from the selection
 * given to the constructor, and the value argument only gates the setup by its type. Listeners
 * keep the slider, the field and the model in step, and changes are pushed on mouse release, on
 * Enter or through stopCellEditing.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.ConstrainedDoubleSelection;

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

public class ConstrainedDoubleSliderEditor extends ConstrainedSliderEditor {
  /**
   * Gives a resolution of thousandths: 2.5 maps to 2500 and back to 2.5, while the int cast
   * truncates 0.0004 * 1000 to 0.
   */
  private static int precisionScalar = 1_000;  // Multiply by this to convert between double and int
  private JSlider fDoubleSlider = new JSlider(JSlider.HORIZONTAL);
  private DoubleField fDoubleField;
  private ConstrainedDoubleSelection fConstrainedDouble;

  public ConstrainedDoubleSliderEditor(ConstrainedDoubleSelection iDouble) {
    fDoubleSlider.setPaintTicks(true);
    fDoubleSlider.setMinimumSize(SLIDER_DIMENSION);
    fDoubleSlider.setMaximumSize(SLIDER_DIMENSION);
    fDoubleSlider.setPreferredSize(SLIDER_DIMENSION);

    fDoubleField = new DoubleField();
    fDoubleField.setMinimumSize(FIELD_DIMENSION);
    fDoubleField.setMaximumSize(FIELD_DIMENSION);
    fDoubleField.setPreferredSize(FIELD_DIMENSION);
    fConstrainedDouble = iDouble;
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    if (value instanceof ConstrainedDoubleSelection) {
      // A range of 0.5 to 3.0 becomes slider limits 500 and 3000; the limits are set before the
      // value so that the value is clamped to the new range.
      fDoubleSlider.setMinimum((int)(fConstrainedDouble.getMin() * precisionScalar));
      fDoubleSlider.setMaximum((int)(fConstrainedDouble.getMax() * precisionScalar));
      fDoubleSlider.setValue((int)(fConstrainedDouble.getValue() * precisionScalar));
      fDoubleField.setValue(String.valueOf(fConstrainedDouble.getValue()));
      update();

      if (table == null) {
        fDoubleSlider.addChangeListener(new ChangeListener() {
          @Override
          public void stateChanged(ChangeEvent e) {
            // Each change event rewrites the field text and the model, so both follow the slider
            // during a drag.
            fDoubleField.setValue(String.valueOf((double) fDoubleSlider.getValue() / precisionScalar));
            fConstrainedDouble.setValue(fDoubleField.getValue());
          }
        });

        fDoubleSlider.addMouseListener(new MouseListener() {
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

        fDoubleField.addActionListener(new ActionListener() {

          @Override
          public void actionPerformed(ActionEvent e) {
            // Enter parses the text, scales it and truncates it onto the slider, then pushes; text
            // that is not a number makes parseDouble throw NumberFormatException before the slider
            // moves.
            fDoubleSlider.setValue((int) (Double.parseDouble(fDoubleField.getValue()) * precisionScalar));
            pushValue();
          }
        });

        fDoubleField.addFocusListener(new FocusAdapter() {
          @Override
          public void focusLost(FocusEvent iEvent) {
            // A temporary focus loss, such as switching windows, leaves editing running.
            if (!iEvent.isTemporary()) {
              fDoubleSlider.setValue((int) (Double.parseDouble(fDoubleField.getValue()) * precisionScalar));
              stopFieldEditing();
            }
          }
        });

        fDoubleField.addFocusListener(new FocusAdapter() {
          @Override
          public void focusGained(FocusEvent iEvent) {
            if (!iEvent.isTemporary()) {
              startFieldEditing();
            }
          }
        });
      }
    }

    // A horizontal gap of 10 separates the slider from the field, and the vertical gap of -5
    // shifts both upward in the panel.
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, -5));
    panel.add(fDoubleSlider);
    panel.add(fDoubleField);

    return panel;
  }

  @Override
  public boolean stopCellEditing() {
    pushValue();
    return super.stopCellEditing();
  }

  @Override
  protected void commitValue() {
    // The model's old value is read for undo before setValue overwrites it.
    registerUndo(fConstrainedDouble, fConstrainedDouble.getValue(), getCellEditorValue(), getToolName());
    fConstrainedDouble.setValue(getCellEditorValue());
  }


  @Override
  public Object getCellEditorValue() {
    // Turns slider units back into a double, e.g. 1234 gives 1.234.
    return (double) fDoubleSlider.getValue() / precisionScalar;
  }

  @Override
  public void update() {
    double lDouble = fConstrainedDouble.getValue();
    fDoubleSlider.setEnabled(fConstrainedDouble.isEditable());
    fDoubleField.setEnabled(fConstrainedDouble.isEditable());
    fDoubleSlider.setValue((int) (lDouble * precisionScalar));
    fDoubleSlider.setToolTipText(fConstrainedDouble.getHTMLFormattedToolTipText());
  }
}
