/*
 * Edits a CosiConstrainedDouble with a slider and a text field side by side. Because the slider
 * holds ints, every double is scaled by precisionScalar on the way in and divided by it on the way
 * out. Moving the slider updates the text at once, but the value is committed only on mouse
 * release, on Enter, or through stopCellEditing. The committed value is always read back from the
 * slider, so each path that commits sets the slider before pushValue runs.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.utilities.datastructures.HelperFactory;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Optional;

import javax.accessibility.AccessibleContext;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A JSlider table editor for {@code CosiConstrainedDouble} fields.
 *
 */
@SuppressWarnings("serial")
public class CosiConstrainedDoubleSliderEditor extends ConstrainedSliderEditor {

    public static final HelperFactory<CosiConstrainedDoubleSliderEditor, CosiConstrainedDouble> FACTORY = new HelperFactory<CosiConstrainedDoubleSliderEditor, CosiConstrainedDouble>() {
        @Override
        public CosiConstrainedDoubleSliderEditor makeInstance(CosiConstrainedDouble iField) {
            return new CosiConstrainedDoubleSliderEditor(iField);
        }
    };

    /**
     * Gives three decimal places of slider resolution: a minimum of 0.5 becomes 500. The int casts
     * truncate toward zero, so 1.2349 becomes 1234 and reads back as 1.234.
     */
    private static final int precisionScalar = 1000;
    
    protected final JSlider fDoubleSlider = new JSlider(JSlider.HORIZONTAL);
    private final DoubleField fDoubleField;
    /**
     * The field passed to the constructor is the one edited. The value given to
     * getTableCellEditorComponent is only checked for its type.
     */
    protected final CosiConstrainedDouble fConstrainedDouble;

    public CosiConstrainedDoubleSliderEditor(CosiConstrainedDouble iDouble) {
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

	/**
     * Create the slider bar when we are editing it.
     */
    @Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// A new panel is built on each call, and the same slider and text field are added to it.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, -5));
		panel.add(fDoubleSlider);
		panel.add(fDoubleField);

        // Only do this if the object is valid.
		if (!(value instanceof CosiConstrainedDouble)) { return panel; }

		// Bounds use the same scaling, so a range of 0.0 to 2.5 becomes 0 to 2500 in slider units.
		fDoubleSlider.setMinimum((int) (fConstrainedDouble.getMin() * precisionScalar));
		fDoubleSlider.setMaximum((int) (fConstrainedDouble.getMax() * precisionScalar));
		Double lValue = getEffectiveValue();

		fDoubleSlider.setValue((int) (lValue * precisionScalar));
		fDoubleField.setValue(String.valueOf(lValue));

        update();

        // Listeners are only installed when no table is given.
        if (table != null) { return panel; }

        // Mirrors the slider into the text field during a drag, for example 1234 is shown as
        // "1.234", without committing anything.
        fDoubleSlider.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				fDoubleField.setValue(String.valueOf(fDoubleSlider.getValue() / (double) precisionScalar));
			}
        });

        // Commits once, when the drag ends, rather than on every intermediate slider step.
        fDoubleSlider.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
				pushValue();
			}

			// Ignore all of the other empty methods
			@Override
			public void mousePressed(MouseEvent e) {
			}
			@Override
			public void mouseExited(MouseEvent e) {
			}
			@Override
			public void mouseEntered(MouseEvent e) {
			}
			@Override
			public void mouseClicked(MouseEvent e) {
			}
        });

        fDoubleField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The slider must be moved first, because getCellEditorValue, and therefore
				// commitValue, reads the slider and not the text.
				fDoubleSlider.setValue((int) (Double.parseDouble(getEffectiveEditorValue()) * precisionScalar));
				pushValue();
			}
		});

		fDoubleField.addFocusListener(new FocusAdapter() {
			// Update the slider when the field loses focus.
			public void focusLost(FocusEvent iEvent) {
				if (!iEvent.isTemporary()) {
					// Losing focus syncs the slider with the typed text but only ends field
					// editing, leaving the commit to a later pushValue.
					fDoubleSlider.setValue((int)(Double.parseDouble(getEffectiveEditorValue()) * precisionScalar));
					stopFieldEditing();
				}
			}
		});

		fDoubleField.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent iEvent) {
				if (!iEvent.isTemporary()) {
					startFieldEditing();
				}
			}
		});

		return panel;
	}

	private String getEffectiveEditorValue() {
		// A missing text value is treated as "0.0", so the slider moves to zero.
		return (String) Optional.ofNullable(fDoubleField.getValue()).orElse("0.0");
	}

    @Override
    public boolean stopCellEditing() {
        pushValue();
        return super.stopCellEditing();
    }

    @Override
    protected void commitValue() {
		// The old value is captured before setValue, so undo can restore it.
		registerUndo(fConstrainedDouble, (Double) fConstrainedDouble.getValue(), getCellEditorValue(), getToolName());
		fConstrainedDouble.setValue(getCellEditorValue());

    }

    @Override
    public Double getCellEditorValue() {
        // Converts back from slider units, for example 1234 / 1000 gives 1.234.
        return (double) fDoubleSlider.getValue() / precisionScalar;
    }

    /**
     * Sync up the field and the editor for the JTable case. This can be called multiple times as fields are re-used and then re-referenced by the table
     * GUI.
     */
	@Override
	public void update() {
		// The slider and its enabled state and tooltip are refreshed here, and so is the text
		// field's enabled state; its text is left as it is.
		double lDouble = getEffectiveValue();

		fDoubleSlider.setEnabled(fConstrainedDouble.isEditable());
		fDoubleField.setEnabled(fConstrainedDouble.isEditable());

		fDoubleSlider.setValue((int) (lDouble * precisionScalar));
		fDoubleSlider.setToolTipText(fConstrainedDouble.getHTMLFormattedToolTipText());
	}

	private Double getEffectiveValue() {
		// A null field value is shown as 0.0.
		return Optional.ofNullable((Double) fConstrainedDouble.getValue()).orElse(0.0);
	}

	/**
	 * Table editors, which come and go frequently, distort the accessible focus policy if not explicitly cut out of the equation.
	 */
	@Override
	public AccessibleContext getAccessibleContext(Component iEditorComponent) {
		return fDoubleSlider.getAccessibleContext();
	}

}
