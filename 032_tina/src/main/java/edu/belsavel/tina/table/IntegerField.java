/*
 * Text field for an optional integer that reverts to the value last given to setValue when its
 * text does not parse, showing an error dialog afterwards on the event thread.
 */
package edu.belsavel.tina.table;

import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Toolkit;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class IntegerField extends JTextField {

	protected Toolkit fToolkit;
	protected Integer fOriginalValue = null;

	public IntegerField() {
		fToolkit = Toolkit.getDefaultToolkit();
	}

	public IntegerField(Integer iValue) {
		this();
		setValue(iValue);
	}

	public Integer getValue() {
		try {
			String lText = getText();
			if ("".equals(lText)) {
				return null;
			}
			// A leading plus is removed from the shown text, so "+5" becomes "5" and returns 5.
			if (lText != null && lText.startsWith("+"))
			{
				// strip plus sign off and set parsable value back into GUI
				lText = lText.replaceFirst("\\+","");
				setText(lText);
			}
			return Integer.valueOf(lText);
		}
		catch (NumberFormatException ex) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					TinaOptionPane.showMessageDialog(null, "Value must be an integer.", "Error - Not an integer", JOptionPane.ERROR_MESSAGE);
				}
			});
			// Only setValue updates the fallback; a valid parse in getValue leaves it unchanged.
			setText("" + (fOriginalValue == null ? "" : fOriginalValue));
		}
		return fOriginalValue;
	}

	public void setValue(Integer iValue) {
		fOriginalValue = iValue;
		setText(iValue == null ? "" : iValue.toString());
	}

}
