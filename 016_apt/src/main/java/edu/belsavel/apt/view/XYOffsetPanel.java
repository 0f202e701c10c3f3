package edu.belsavel.apt.view;

import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.tina.table.DoubleField;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * A panel for the editing of XYOffset objects. The units are presumed
 * to be in arcsecond.
 */
public class XYOffsetPanel extends JComponent 
implements ActionListener, FocusListener {
	/** The labels for the axes, X and Y. */
	protected JLabel  fXLabel, fYLabel;
	
	/** The units labels */
	protected JLabel  fXUnits, fYUnits;
	
	/** The text fields. */
	protected DoubleField fXField, fYField;
	
	/** The previous offset that <b>the panel used</b> to represent. */ 
	protected XYOffset fOldOffset;
	
	/** The previous offset as expressed in the text field. */
	protected String fOldXString, fOldYString;
	
	/** The vertical or horizontal flag. */
	protected int fOrientation;
	
	
	protected final static String XOFFSET_PROPERTY = "XOffset";
	protected final static String YOFFSET_PROPERTY = "YOffset";

	/** The property name for the XYoffset property. */
	public  final static String XYOFFSET_PROPERTY = "XYOffset";

	/** The orientation constant for horizontal layout. */
	public static final int HORIZONTAL = 0;
	/** The orientation constant for vertical layout. */
	public static final int VERTICAL = 1;
	
	// A JavaBeans public constructor
	public XYOffsetPanel() {
		// GridBagLayout is required because setConstraints casts getLayout() to it; replacing the
		// layout breaks every orientation change.
		setLayout(new GridBagLayout());
		fXLabel = new JLabel("X:");
		fXField = new DoubleField(12);
 	    // One tooltip string is shared by both labels and both fields.
 	    String tooltip = "Offset formats should be: +/-##.##, units are arcsec";
 	    fXLabel.setToolTipText(tooltip);
 	    fXField.setToolTipText(tooltip);
		fXUnits = new JLabel("arcsec");
		fYLabel = new JLabel("Y:");
		fYField = new DoubleField(12);
	    fYLabel.setToolTipText(tooltip);
	    fYField.setToolTipText(tooltip);
		fYUnits = new JLabel("arcsec");

		// These constants are checked by reference in actionPerformed, so the command must be
		// exactly these objects.
		fXField.setActionCommand(XOFFSET_PROPERTY);
		fXField.addActionListener(this);
		fXField.addFocusListener(this);
		fYField.setActionCommand(YOFFSET_PROPERTY);
		fYField.addActionListener(this);
		fYField.addFocusListener(this);

		
		// Components are added without constraints; setOrientation below assigns their grid cells.
		add(fXLabel); add(fXField); add(fXUnits);
		add(fYLabel); add(fYField); add(fYUnits);
		
		fOldOffset = null;
		
		// Must run after the components are added, since it sets their constraints through the
		// layout.
		setOrientation(HORIZONTAL);
	}
	
	// A JavaBeans public method
	public XYOffset getXYOffset() {
		// Returns the last offset set or committed, not a parse of the current text; may be null.
		return fOldOffset;
	}
	
	// A JavaBeans public method
	public void setXYOffset(XYOffset aXYOffset) {
		// Remember the offset.
		fOldOffset = aXYOffset;		
		// Save the old strings.
		fOldXString = fXField.getText();
		fOldYString = fYField.getText();
		// Set the new strings.
		String lXString = "";
		// A null offset clears both fields to empty text.
		String lYString = "";
		if (aXYOffset != null) {
			lXString = aXYOffset.getXAsString();
			lYString = aXYOffset.getYAsString();
		}
		// Only rewrite a field whose text actually changes, so an unchanged field keeps its text
		// and caret.
		if (!fOldXString.equals(lXString)) {
			fXField.setText(lXString);
		}
		if (!fOldYString.equals(lYString)) {
			fYField.setText(lYString);
		}
	}
	
	/**
	 * Fields are made non-editable rather than disabled, so their text stays readable.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	    fXField.setEditable(enabled);
	    fYField.setEditable(enabled);
	}

	/**
	 * One constraints object is reused for every component; GridBagLayout copies it when it is
	 * set.
	 */
	GridBagConstraints constraint = new GridBagConstraints();
	private void setConstraints(JComponent aComp, int x, int y, int w, int h, int a) {
		// Equal horizontal weight on every cell spreads extra width across all columns.
		constraint.weightx = 1.0;
		constraint.insets = new Insets(2,2,2,2); 
		constraint.gridx = x;
		constraint.gridy = y;
		constraint.gridheight = h;
		constraint.gridwidth = w;
		constraint.anchor = a;
		((GridBagLayout)this.getLayout()).setConstraints(aComp, constraint);
	}
	
	// A JavaBeans public method
	public void setOrientation(int anOrientation) {
		// Remember the orientation for future reference.
		fOrientation = anOrientation;
		
		// Vertical: one row per axis, each with its own units label.
		if (fOrientation == VERTICAL) {
			setConstraints(fXLabel, 0, 0, 1, 1, GridBagConstraints.EAST);
			setConstraints(fXField, 1, 0, 1, 1, GridBagConstraints.WEST);
			setConstraints(fXUnits, 2, 0, 1, 1, GridBagConstraints.WEST);
			fXUnits.setVisible(true);
			setConstraints(fYLabel, 0, 1, 1, 1, GridBagConstraints.EAST);
			setConstraints(fYField, 1, 1, 1, 1, GridBagConstraints.WEST);
			setConstraints(fYUnits, 2, 1, 1, 1, GridBagConstraints.WEST);
		} else {
			setConstraints(fXLabel, 0, 0, 1, 1, GridBagConstraints.EAST);
			setConstraints(fXField, 1, 0, 1, 1, GridBagConstraints.WEST);
			setConstraints(fXUnits, 2, 0, 1, 1, GridBagConstraints.WEST);
			// Horizontal: a single row of six columns; the X units label is hidden so only one
			// "arcsec" trails the row.
			fXUnits.setVisible(false);
			setConstraints(fYLabel, 3, 0, 1, 1, GridBagConstraints.EAST);
			setConstraints(fYField, 4, 0, 1, 1, GridBagConstraints.WEST);
			setConstraints(fYUnits, 5, 0, 1, 1, GridBagConstraints.WEST);
		}
	}
	
	
	/**
	 * Convert the string values of the text fields to an XYOffset object.
	 * @return a new XY Offset, or <code>null</code> if both text fields
	 * 	have no text.
	 */
	protected XYOffset textFieldToOffset()
	throws NumberFormatException, IllegalArgumentException {	
		String lXString = fXField.getText();
		String lYString = fYField.getText();
		// Null is returned only when both texts are null; empty strings still go to the XYOffset
		// constructor.
		if ((lXString == null) && (lYString == null)) {
			return null;
		}
		return new XYOffset(lXString, lYString);
	}
	
	/**
	 * Enter in a field moves focus away, and focusLost then validates and commits.
	 */
	public void actionPerformed(ActionEvent e) {
		// If there is an edit to one of the X/Y text fields:
		if (e.getActionCommand() == XOFFSET_PROPERTY) { // X
			// Force the internal value to be updated by changing focus.
			fXField.transferFocus();
		}
		// Reference comparison works because the command strings are the constants set in the
		// constructor.
		if (e.getActionCommand() == YOFFSET_PROPERTY) { // Y
			// Force the internal value to be updated by changing focus.
			fYField.transferFocus();
		}
	}
	
	/**
	 * Show an error dialog describing the expected offset format.
	 */
	public void showErrorDialog() {
	    String message = "Invalid format. Offsets should be\n"
	      + "entered in the following format: ##.## arcsec";
	    TinaOptionPane.showMessageDialog(this, 
	        message, "Invalid XYOffset", JOptionPane.ERROR_MESSAGE);
	}
	
	public void focusGained(FocusEvent e) {
	}

	/**
	 * Validation happens only when focus leaves a field; focusGained does nothing.
	 */
	public void focusLost(FocusEvent e) {

		// Ensure that both strings represent double values. If not, then
		// restore the strings to their last legal state. 
		
		// Each editor is checked separately and errors are announced
		// immediately upon detection.
		
		String lNewXString, lNewYString;
		
		if (e.getSource() == fXField) {
			try {
				// A NumberFormatException from getValue leaves the field reverted to its last
				// accepted text.
				lNewXString = fXField.getValue();
				fXField.setText(lNewXString);
				fOldXString = lNewXString; // remember it
				// If we have not focused back to the other field,
				// then go ahead and allow (client) illegal XY states.
				if (e.getOppositeComponent() != fYField) {
					// When focus moves straight to the Y field, the commit waits so a half-edited
					// pair is not published.
					commitNewOffset();
				}

			} catch (NumberFormatException ex) {
				// Restore the last accepted X text before showing the dialog.
				fXField.setText(fOldXString);
				showErrorDialog();
			}
		} else if (e.getSource() == fYField) {
			try {
				lNewYString = fYField.getValue();
				fYField.setText(lNewYString);
				fOldYString = lNewYString; // remember it
				// If we have not focused back to the other field,
				// then go ahead and allow (client) illegal XY states.
				if (e.getOppositeComponent() != fXField) {
					// Same rule as for X: moving to the X field defers the commit.
					commitNewOffset();
				}
			} catch (NumberFormatException ex) {
				fYField.setText(fOldYString);
				showErrorDialog();
			}
		}
	}
	
	/**
	 * Force a PropertyChangeEvent in order to induce an updating of this
	 * component's client. This is called upon  determining a focus-lost
	 * from the text fields. At that time it is possible for the user to leave
	 * an inconsistent XY offset value. If the user returns to the other text field
	 * from which focus was lost, then this may be permitted. However, if focus
	 * goes elsewhere then the likelihood is that whatever is going on will not
	 * permit an illegal XYOffset to percolate upwards as a legitimate offset.
	 *
	 */
	public void commitNewOffset() {
	    // Because we may be allowing illegal XY pairs
	    // internally (i.e. in one text field or the other, but
	    // not both), we must force this edit here.
		XYOffset lNewOffset = textFieldToOffset();
		// Captured before setXYOffset replaces fOldOffset, so the event carries the previous
		// value.
		XYOffset lOldOffset = 
			fOldOffset;
		// Identity comparison: any newly built offset differs from the stored one, so this fires
		// on every commit unless both are null.
		if (lNewOffset != lOldOffset) {
			setXYOffset(lNewOffset);
			firePropertyChange(XYOFFSET_PROPERTY, 
					lOldOffset, lNewOffset);
		}
	}
	
	/**
	 * Test this class.
	 * @param args
	 */
	public static void main(String[] args) {
		// Manual check: the panel opens showing 5.0 / 5.0 in a confirm dialog.
		XYOffset xy = new XYOffset(5.0d, 5.0d);
		XYOffsetPanel xyPanel = new XYOffsetPanel();
		xyPanel.setXYOffset(xy);
		TinaOptionPane.showConfirmDialog(null, xyPanel);
	}

}
