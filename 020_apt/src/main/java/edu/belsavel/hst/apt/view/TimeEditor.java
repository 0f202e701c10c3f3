/*
 * Edits a Time value as a number field followed by a units selector, serving as the table cell
 * editor for a TimeField. getTableCellEditorComponent binds the field and calls update, which
 * copies the stored value and units into the widgets under the fUpdating guard. Edits flow back
 * through stopCellEditing or focus loss, and getCellEditorValue rebuilds a Time from the text and
 * the selected unit. When the field has fixed units, the selector is swapped for a plain grey
 * label, but its selection still feeds the built value.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.hst.apt.model.Time;
import edu.belsavel.hst.apt.model.TimeField;
import edu.belsavel.tina.table.DoubleField;
import edu.belsavel.tina.table.TinaAccessibleComboBox;
import edu.belsavel.tina.table.TinaFieldEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * 
 * User interface for a Time object.
 * 
 *  @see TimeField
 * 
 */
public class TimeEditor extends TinaFieldEditor {	
	

	private static final Color UNITS_LABEL_COLOR = new Color(0x404040);
	
	protected TimeField fTime;
	
  	protected DoubleField fValue 					= new DoubleField();
  	/**
  	 * Offers the units from Time.getUnitsVector(); its selection is read by getCellEditorValue
  	 * even after it is removed from fBox for fixed units.
  	 */
  	protected JComboBox<String> fUnits			= new TinaAccessibleComboBox<String>(Time.getUnitsVector());
  	protected JLabel fFixedUnitsLabel				= new JLabel();
	protected Box fBox								= Box.createHorizontalBox();
    
    /**
     * Shown while the value field is not focused; SELECTEDBORDER replaces it while focused,
     * through setBorderHighlight.
     */
    protected BevelBorder DEFAULTBORDER			= new BevelBorder( BevelBorder.LOWERED );
  	protected Border SELECTEDBORDER				= BorderFactory.createLineBorder(Color.black, 2);

  	/**
  	 * True only while update is writing into the widgets, so that the action events those writes
  	 * may fire do not push a value back into fTime.
  	 */
  	protected boolean fUpdating;

  	public TimeEditor() {
 		super();
	  		
  		fBox.add(fValue);
  		fBox.add(fUnits);
  		
  		fValue.setBorder( DEFAULTBORDER );
  		
  		// Choosing a unit ends the edit at once, so a unit change commits without leaving the
  		// field.
  		fUnits.addActionListener(new ActionListener() {
  			public void actionPerformed(ActionEvent iEvent) {
  				
  				stopCellEditing();

  			}
  		}
  		);

  	
    	fValue.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent iEvent) {
    			// Transfer focus out of the field, which will add our editor
    			// to the undo manager.
    			fValue.transferFocus();
    		}
    	});
       	
        // Focus gain starts field editing and focus loss stops it, with the border tracking the
        // state.
        fValue.addFocusListener(new FocusAdapter() {

            @Override
			public void focusLost(FocusEvent iEvent) {
        		if ( !iEvent.isTemporary() )
        		{
        			// Temporary focus changes are ignored.
        			setBorderHighlight( DEFAULTBORDER );
        			stopFieldEditing();

        		}
        	}

            @Override
			public void focusGained(FocusEvent iEvent) {
        		if ( !iEvent.isTemporary() )
        		{
        			// Temporary focus changes are ignored.
        			setBorderHighlight( SELECTEDBORDER );
        			startFieldEditing();
       		}
        	}

    	});

    	fUpdating = false;

  	}

    public Component getTableCellEditorComponent( JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn ) {

		// Values that are not a TimeField leave fTime and the widgets as they were, and the same
		// box is still returned.
		if(iValue instanceof TimeField){

			fTime = (TimeField) iValue;

			String lFixedUnits = fTime.getFixedUnits(); 
			// With fixed units the selector is replaced by a label, so the user sees the unit but
			// cannot change it.
			if (lFixedUnits != null) {

				fBox.remove(fUnits);

				// Display simple units label:  			    			
				fFixedUnitsLabel.setText(lFixedUnits);
				fFixedUnitsLabel.setForeground(UNITS_LABEL_COLOR);

				Time lTimeObj = fTime.getValue();

				// A missing value is replaced by a fresh Time here only, so the conversion below
				// has an object to work on; fTime itself is not changed.
				if (lTimeObj == null) {  	
					lTimeObj = new Time();
				}			
				if (!lFixedUnits.equals(fTime.getFixedUnits())) 
				{
					lTimeObj.setValue(lTimeObj.getValueInUnits(fTime.getFixedUnits()));
					lTimeObj.setUnits("<html><font color=#404040>" + lFixedUnits);
				}

				fBox.add(Box.createHorizontalStrut(2));
				fBox.add(fFixedUnitsLabel);

			} 
			// Always runs for a TimeField, fixed units or not, to load the text, the selection and
			// the editable state.
			update();

		}
		return fBox;
		
	}

    public boolean stopCellEditing() {

        // During update the combo box may fire and reach this method; skipping pushValue then
        // keeps a half-loaded state from being written back.
        if ( !fUpdating ) {
        	pushValue();
        }
    	
        return super.stopCellEditing();
    }

	public Time getCellEditorValue() {
		String lValue = fValue.getValue();
		String lUnits = (String) fUnits.getSelectedItem();
    	// An empty or unparsable field yields null rather than a Time, whatever unit is selected.
    	if ( lValue == null ) return null;
		return new Time ( lValue, lUnits );
	}  
  	
    public void update() { 
    	try {
        	fUpdating = true;

        	Time lTime = fTime.getValue();

			// With no stored value the text is cleared and the unit falls back in order: fixed
			// units, then default units, then "Secs"; for example a field with neither set shows
			// "Secs".
			if ( lTime == null ) {
				fValue.setText("");
				if ( fTime.getFixedUnits() != null ) {
		  			fUnits.setSelectedItem(fTime.getFixedUnits());
		  		} else if ( fTime.getDefaultUnits() != null ) {
		  			fUnits.setSelectedItem(fTime.getDefaultUnits());
		  		}
		  		else {
		  			fUnits.setSelectedItem("Secs");
		  		}
			}
			else {
				fValue.setText(lTime.getStringValue());
		  		fUnits.setSelectedItem(lTime.getUnits());
			}

			// Read-only fields keep their text visible but block both typing and unit changes.
			fValue.setEditable(fTime.isEditable());
	    	fUnits.setEnabled(fTime.isEditable());
    	
	    	String lToolTipText = fTime.getHTMLFormattedToolTipText();
	    	fBox.setToolTipText( lToolTipText );
			fValue.setToolTipText( lToolTipText );
			
		} finally {
			fUpdating = false;
		}
    }
    
    protected void setBorderHighlight(Border iBorder)
    {
     	// Read-only fields keep their existing border, so focus does not make them look editable.
     	if ( fValue.isEditable() ) {
    		fValue.setBorder( iBorder );
    	}
     }
    
    protected void commitValue() {
    	// The undo entry is recorded with the old value before fTime changes, so undoing restores
    	// what was there; getCellEditorValue builds a new Time on each of the two calls.
    	registerUndo(fTime, fTime.getValue(), getCellEditorValue(), getToolName());
    	fTime.setValue(getCellEditorValue());
    }

	public AccessibleContext getAccessibleContext(Component iEditorComponent) {
		// Accessibility queries for the editor are answered by the number field, not by the
		// surrounding box.
		return fValue.getAccessibleContext();
	}

}
