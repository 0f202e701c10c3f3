/*
 * Edits a TinaField as a single-line text box, either as a JTable cell editor or, when no table is
 * passed, as a standalone field driven by focus. Each request for the editor component binds the
 * field and reloads text, editability and tooltip through update. In standalone mode Enter moves
 * focus on; gaining focus highlights the border and starts field editing, and losing it restores
 * the border, stops editing and reloads the field's value. Committing records an undo step and
 * hands the trimmed text to the field to parse.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

@SuppressWarnings("serial")
public class DefaultTinaFieldEditor extends TinaFieldEditor {

	protected JTextField fTextField = new JTextField();
	protected TinaField fField;

	/**
	 * The lowered bevel is the resting border; the thick black line marks the field that owns
	 * focus in standalone mode.
	 */
	protected BevelBorder DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
	protected Border SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);

	public DefaultTinaFieldEditor() {
		fTextField.setBorder(DEFAULTBORDER);
	}

	public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
		if (iValue instanceof TinaField) {
			fField = (TinaField)iValue;
			update(); // initialize editor data fields...
			if (iTable == null) { // being used like an editor with a dialog...
				fTextField.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent iEvent) {
						fTextField.transferFocus();
					}
				});
				fTextField.addFocusListener(new FocusAdapter() {
					public void focusGained(FocusEvent iEvent) {
						// Temporary focus changes, such as to a popup, are ignored so they neither
						// end the edit nor drop the highlight.
						if (!iEvent.isTemporary()) {
							setBorderHighlight(SELECTEDBORDER);
							startFieldEditing();
						}
					}
					public void focusLost(FocusEvent iEvent) {
						if (!iEvent.isTemporary()) {
							setBorderHighlight(DEFAULTBORDER);
							stopFieldEditing();
							update(); // revert the value of the editor...
						}
					}
				});
			}
		}
		return fTextField;
	}

	public boolean stopCellEditing() {
		pushValue();
		return super.stopCellEditing();
	}

	protected void setBorderHighlight(Border iBorder) {
		// Read-only fields keep their resting border, so focus never makes them look editable.
		if (fTextField.isEditable()) {
			fTextField.setBorder(iBorder);
		}
	}

	public void update() {
		Object lValue = fField.getValue();
		fTextField.setText(lValue == null ? "" : lValue.toString());
		fTextField.setEditable(fField.isEditable());
		fTextField.setToolTipText(fField.getHTMLFormattedToolTipText());
	}

	public String getCellEditorValue() {
		// Surrounding blanks are dropped, so "  42 " yields "42".
		return fTextField.getText().trim();
	}

	protected void commitValue() {
		registerUndo(fField, fField.getValue() == null ? null : fField.getValue(), getCellEditorValue(), getToolName());
		fField.setValueFromString(getCellEditorValue());
	}

	@Override
	public AccessibleContext getAccessibleContext(Component iEditorComponent) {
		return fTextField.getAccessibleContext();
	}

}
