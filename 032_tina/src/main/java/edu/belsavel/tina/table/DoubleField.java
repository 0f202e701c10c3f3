/*
 * Text field that keeps only text parsing as a double, remembering the last accepted text so bad
 * input can be rolled back; getValue both validates and, on success, makes the current text the
 * new fallback.
 */
package edu.belsavel.tina.table;

import edu.belsavel.utilities.view.TinaOptionPane;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class DoubleField extends JTextField {

	protected String fOriginalValue;

	public DoubleField() {
		super();
	}

	public DoubleField(int iCols) {
		super(iCols);
	}

	public DoubleField(String iValue) {
		this();
		setValue(iValue);
	}

	public Double getDoubleValue() {
		try {
			return Double.parseDouble(getText());
		}
		catch (NumberFormatException ex) {
			return null;
		}
	}

	public String getValue() {

		try {
			String lText = getText();
			// Empty text is accepted as no value, and it becomes the new fallback.
			if ("".equals(lText) || lText == null) {
				setValue(lText);
				return null;
			}
			// validate the text as a number
			Double.parseDouble(lText);
			setValue(lText);
			return lText;
		}
		catch (NumberFormatException ex) {
			// The dialog is posted later on the event thread; the text reverts to the last
			// accepted value, which is also returned.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					TinaOptionPane.showMessageDialog(null, "Value must be a number.", "Error - Not a number", JOptionPane.ERROR_MESSAGE);
				}
			});
			setText(fOriginalValue);
		}
		return fOriginalValue;

	}

	protected void setValue(String iValue) {
		fOriginalValue = iValue;
		setText(iValue == null ? "" : iValue.toString());
	}

}
