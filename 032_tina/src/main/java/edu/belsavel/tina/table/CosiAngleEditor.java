package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.angle.AngleUnits;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.EnumSet;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Table cell editor for CosiAngleField values. It shows an override button, a text field for the
 * number and a units selector in one horizontal box. The cell value is the number text followed by
 * a space and the selected unit.
 */
public class CosiAngleEditor extends TinaFieldEditor {

	protected BevelBorder DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
	protected Border SELECTEDBORDER = javax.swing.BorderFactory.createLineBorder(java.awt.Color.black, 2);

	protected Color EDITABLE_BACKGROUND = Color.WHITE;
	protected Color UNEDITABLE_BACKGROUND = Color.LIGHT_GRAY;

	protected final CosiObject<CosiAngleField> fField = new CosiObject<CosiAngleField>();
	protected JTextField fTextField = new JTextField();
	protected JComboBox<AngleUnits> fUnits = new TinaAccessibleComboBox<AngleUnits>();
	protected final Box fBox = Box.createHorizontalBox();
	protected String fOldValue;
	/**
	 * The press handler returns the value to keep in fOldValue, so each press sees the value left
	 * by the previous one.
	 */
	private final JButton fOverrideButton = new JButton(new AbstractAction("") {
		public void actionPerformed(ActionEvent e) {
			fOldValue = DefaultTinaCosiFieldEditor.overrideButtonPress((CosiTinaField) fField.get(), CosiAngleEditor.this, getHooks(), fOldValue, getToolName());
		}
	});
		
	/**
	 * Used to keep some constraint-driven changes from clobbering current editing operations.
	 */
	protected boolean fUpdating;

	protected void setupBox() {
		final int MIN_WIDTH  = 40;
		final int HEIGHT     = 10;
		final int PREF_WIDTH = 60;

		fTextField.setBorder(DEFAULTBORDER);
		fTextField.setPreferredSize(new Dimension(PREF_WIDTH, HEIGHT));
		fTextField.setMinimumSize(new Dimension(MIN_WIDTH, HEIGHT));

		fBox.add(fOverrideButton);
		fBox.add(fTextField);

		// The units control is added after the button and the text field, so it sits at index 2 of
		// the box. update() relies on that index when it swaps the combobox for a single-unit
		// label.
		addUnits();

		final Dimension lUnitsPSize = fUnits.getPreferredSize();
		final Dimension lTextFieldPSize = fUnits.getPreferredSize();
		final int lSumWidth = lUnitsPSize.width + lTextFieldPSize.width;
		final int lUnitsHeight = lUnitsPSize.height;

		// The box width is the sum of two preferred widths, and its height follows the units
		// control.
		fBox.setPreferredSize(new Dimension(lSumWidth,lUnitsHeight));

		// make sure when we get focus, we actually pass it on to the inner text field
		fBox.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				if (!e.isTemporary()) {
					fTextField.requestFocusInWindow();
				}
			}
		});
	}

	protected void addUnits() {
		fBox.add(fUnits);
	}

	public CosiAngleEditor() {
		fOverrideButton.setBorder(BorderFactory.createEmptyBorder());
		fOverrideButton.setBorderPainted(true);
		fUpdating = false;
		setupBox();
		// This call is kept last so the box is fully assembled before Cosi initialization runs.
		Cosi.completeInitialization(this, CosiAngleEditor.class);
		
	}

	/**
	 * Sight cues for when field is in edit mode.
	 */
	protected void setBorderHighlight(Border iBorder) {
		if (fTextField.isEditable()) {
			fTextField.setBorder(iBorder);
		}
	}

	public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
		// Null is accepted and leaves the editor with no field. With no field, stopCellEditing()
		// and update() do nothing.
		if (iValue != null && !(iValue instanceof CosiAngleField)) {
			throw new IllegalArgumentException("This editor is only to be used to edit CosiAngleField");
		}

		// Force out any pending edits before switching to the new field.
		stopCellEditing();

		// The new field is bound only after the pending edit has been pushed into the old one.
		// update() then loads the new field's value into the controls.
		fField.set((CosiAngleField) iValue);
		update();

		// Only install listeners when the editor is not given a table.
		if (iTable == null) {
			// Choosing a unit commits the cell straight away.
			fUnits.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent iEvent) {
					stopCellEditing();
				}
			});
			fUnits.getAccessibleContext().setAccessibleName("Angle Units");

			fTextField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent iEvent) {
					// Enter only moves focus on. The focusLost handler below then commits and
					// reloads the value.
					fTextField.transferFocus();
				}
			});

			fTextField.addFocusListener(new FocusAdapter() {
				// Focus gained -- adds sight cues for the selected field and starts field editing.
				public void focusGained(FocusEvent iEvent) {
					if (! iEvent.isTemporary()) {
						setBorderHighlight(SELECTEDBORDER);
						startFieldEditing();
					}
				}

				// Focus lost -- removes the sight cues, stops field editing and reads
				// the value back from the model.
				public void focusLost(FocusEvent iEvent) {
					if (! iEvent.isTemporary()) {
						setBorderHighlight(DEFAULTBORDER);
						stopFieldEditing();
						update();
					}
				}
			});

		}

		return fBox;
	}

	/**
	 * Pushes the edited value into the field unless an update is in progress or there is no field.
	 */
	public boolean stopCellEditing() {

		boolean lStopCellEditing = false;

		// While update() writes model values into the controls, combobox events call back here.
		// fUpdating stops them from pushing half-loaded text into the field. Returns false
		// whenever nothing was pushed.
		if(fUpdating == false ){
			if (fField.get() != null) {
				pushValue();
				lStopCellEditing = super.stopCellEditing();
			}
		}

		return lStopCellEditing;
	}

	protected void commitValue() {
		final CosiAngleField lField = fField.get();
		String lOldValue = lField.getValueAsString();
		// The old string is captured before the set so the undo entry can restore it. The new undo
		// value is read back from the field, not taken from the editor text.
		lField.setValueFromString(getCellEditorValue());
		createThroughStringUndo(lField, lOldValue, lField.getValueAsString(), getToolName());
	}

	/**
	 * Table editors, which come and go frequently, distort the accessible focus policy if not explicitly cut out
	 * of the equation.
	 */
	public AccessibleContext getAccessibleContext(Component iEditorComponent) {
		return fTextField.getAccessibleContext();
	}

	public String getCellEditorValue() {
		// Use .trim() to remove leading and trailing whitespace.
		String text = fTextField.getText().trim();
		// Blank text commits an empty string with no unit. Otherwise " 12.5 " becomes "12.5 "
		// followed by the selected unit's toString().
		if (text.equals("")) {
			return "";
		} else {
			return text + " " + fUnits.getSelectedItem();
		}
	}

	/**
	 * Sync up the field and the editor for the JTable case.  This can be called multiple
	 * times as fields are re-used and then re-referenced by the table GUI.
	 */
	public void update() {

		if (fField.get() != null) {

			try {
				// The flag is set before any control changes, and the finally block clears it even
				// if a field call throws.
				fUpdating = true;

				DefaultTinaCosiFieldEditor.setOverrideButtonState(fField.get(), fOverrideButton);

				final EnumSet<AngleUnits> lCurrentLegalUnits = EnumSet.noneOf(AngleUnits.class);
				// Collects the units now in the combobox. Items that are not AngleUnits are
				// skipped.
				for (int i = 0; i < fUnits.getItemCount(); i++) {
					final  Object o = fUnits.getItemAt(i);
					if (o instanceof AngleUnits) {
						lCurrentLegalUnits.add((AngleUnits) o);
					}
				}

				final EnumSet<AngleUnits> lLegalUnits = fField.get().getLegalUnitsSet();

				// Avoid making the drop down list anew if it hasn't changed.
				if (!lLegalUnits.equals(lCurrentLegalUnits)){
					fUnits.removeAllItems();
					for (AngleUnits lLegalUnit : lLegalUnits) {
						fUnits.addItem(lLegalUnit);
					}
				}

				boolean lOnlyOneOption = (fUnits.getItemCount() == 1);
				// Index 2 holds either fUnits or the single-unit label. The button is at 0 and the
				// text field at 1.
				boolean lCurrentlyShowingCombobox = fBox.getComponentCount() > 2 && fBox.getComponent(2) == fUnits;

				// only switch the view when it doesn't match the number of options
				if (lCurrentlyShowingCombobox == lOnlyOneOption) {
					fBox.remove(2); // remove the combobox or the single label replacing it

					// Given only 1 unit, label the edit box; otherwise show the combobox
					if (lOnlyOneOption){
						// Gray HTML label showing the one legal unit.
						JLabel lUnitLabel = new JLabel("<html>" + "<font color=#404040>"+ "&nbsp;" +fUnits.getItemAt(0).toString());
						fBox.add(lUnitLabel);
					}else{
						fBox.add(fUnits);
					}

				}

				fUnits.setEnabled(lLegalUnits.size() > 1);

				final String lAngleString = fField.get().getValueAsString();

				String[] lParts = CosiAngleField.splitCosiStringValue(lAngleString);

				// A null split empties the text and leaves the unit selection unchanged.
				if(lParts==null){
					fTextField.setText("");
				}else{
					AngleUnits lUnits;
					lUnits = AngleUnits.stringToValue(lParts[1]);
					// A stored unit outside the legal set is shown as the field's default unit.
					if(!lLegalUnits.contains(lUnits)){
						lUnits = fField.get().getDefaultUnits();
					}

					fTextField.setText(lParts[0]);
					fUnits.setSelectedItem(lUnits);
				}

			if (fField.get() != null) {
				DefaultTinaCosiFieldEditor.setValueEditablity(fField.get(), fTextField);
				fTextField.setBackground(fField.get().isEditable() ? EDITABLE_BACKGROUND : UNEDITABLE_BACKGROUND);
				fTextField.setToolTipText(fField.get().getHTMLFormattedToolTipText());
				// This replaces the enablement set above. Units can change only when there is more
				// than one choice and the field is editable.
				fUnits.setEnabled(lLegalUnits.size() > 1 && fField.get().isEditable());
				fUnits.setToolTipText(fField.get().getHTMLFormattedToolTipText());
			}
			} finally {
				fUpdating = false;
			}
		}
	}

	// This is `called` by Cosi when the value changes.
	@CosiConstraint
	private void cosiUpdateValueChanged() {
		// If the value changed send the new value out to the ui.
		update();
	}

}
