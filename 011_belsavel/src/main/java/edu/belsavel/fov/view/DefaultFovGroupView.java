/*
 * Edits an FOV group model in a panel: a heading with the group label, an orient text field
 * followed by a red proposed orient, and check boxes for the rollable, movable, show and
 * in-context flags. Binding runs both ways: the constructor registers the view as a property
 * listener on the model so model events update the widgets, while the field and box listeners
 * write user edits back through the model's setters. refresh rebuilds the widgets from the model's
 * current values, and the property handler writes to the widgets that refresh creates.
 */
package edu.belsavel.fov.view;

import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.util.view.LabeledTextField;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DefaultFovGroupView extends JPanel implements FovGroupView {

	protected FovGroupModel fModel = null;
	/**
	 * Controls only whether the orient field accepts typing; the check boxes stay clickable either
	 * way.
	 */
	boolean					fEditable = false;			

	// Configuration objects.

	protected JLabel					fLabel = null;								// The FOV name.
	LabeledTextField					fOrientField = null;								// POS_ANGLE value.
	JLabel								fProposedOrient = null;						// Possible POS_ANGLE from sequence.

	JPanel								fBooleanArea = new JPanel();					// Sub-panel for flags
	JCheckBox							fRollableBox = new JCheckBox("Rollable");		// Rollable (in/out) flag
	JCheckBox							fMovableBox = new JCheckBox("Movable");		// Movable (up/down) flag
	JCheckBox							fShowBox = new JCheckBox("Show");				// Show (hide/expose) flag
	JCheckBox							fInContextBox = new JCheckBox("In Context");	// In Context (defer/apply) flag

	RollableListener					fRollableListener = new RollableListener();		// Rollable (in/out) controller
	MovableListener						fMovableListener = new MovableListener();		// Moveable (up/down) controller
	ShowListener						fShowListener = new ShowListener();				// Show (hide/expose) controller
	InContextListener					fInContextListener = new InContextListener();	// In Context (defer/apply) controller

	/**
	 * Shared by all views and configured once in the static block: default locale, at most one
	 * fraction digit, no grouping separators.
	 */
	protected static final NumberFormat	sProposedOrientFormatter = NumberFormat.getNumberInstance();						
	static {
		sProposedOrientFormatter.setMaximumFractionDigits(1);
		sProposedOrientFormatter.setGroupingUsed(false);
	}

	public DefaultFovGroupView(FovGroupModel iModel, boolean iEditable)
	{
		fModel = iModel;
		fEditable = iEditable;
		
		fModel.addPropertyChangeListener(this);
		this.refresh();
	}
	
	public void propertyChange(PropertyChangeEvent iEvent)
    {
        String lPropName = iEvent.getPropertyName();
        
        // Orient is tested on its own, while the names below form one chain, so at most one of
        // them matches per event.
        if ("Orient".equals(lPropName)) 
        	fOrientField.setValue((String) iEvent.getNewValue());

        // Flag events must carry a non-null Boolean. setSelected raises an item event only when
        // the box's state actually changes, and the box listener then writes that same value back
        // to the model.
        if ("ProposedOrient".equals(lPropName)) 
        	fProposedOrient.setText(this.computeProposedOrientText());
        else if ("Rollable".equals(lPropName))
        	fRollableBox.setSelected(((Boolean) iEvent.getNewValue()).booleanValue());
        else if ("Movable".equals(lPropName))
        	fMovableBox.setSelected(((Boolean) iEvent.getNewValue()).booleanValue());
        else if ("Show".equals(lPropName))
        	fShowBox.setSelected(((Boolean) iEvent.getNewValue()).booleanValue());
        else if ("InContext".equals(lPropName))
        	fInContextBox.setSelected(((Boolean) iEvent.getNewValue()).booleanValue());
        else if ("Label".equals(lPropName)) 
        	this.resetLabelText();
    }
	
	public FovGroupModel getModel()
	{
		return fModel;
	}
	public void setModel(FovGroupModel iModel)
	{
		fModel = iModel;
		this.refresh();
	}
	
	protected void resetLabelText() {
		String lLabel = fModel.getLabel();
		// A null or empty label shows as unspecified, giving <html><h2>unspecified</h2></html>.
		if (lLabel== null || lLabel.equals(""))
			lLabel= "unspecified";
        String lLabelText = "<html><h2>" + lLabel ;
        lLabelText += "</h2></html>";
        fLabel.setText(lLabelText);
	}
	
	public void refresh()
	{
		// Everything is removed first so repeated refreshes do not stack duplicate rows. The
		// label, orient field and proposed-orient label are new objects on each call, while the
		// check boxes and their listeners are reused fields.
		this.removeAll();
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		// Create the FOV label and add it to panel
		fLabel = new JLabel();
		this.resetLabelText();
		JPanel lLabelContainer = new JPanel();
		lLabelContainer.add(fLabel);
		this.add(lLabelContainer);
		
		// Create the Orient text field and add it to the panel.
		// The OrientChangeListener publishes the changes to the model.
		fOrientField = new LabeledTextField("Orient   ", 15, new OrientChangeListener());
		fOrientField.setValue(fModel.getOrient());
		fOrientField.setEditable(fEditable);
	    
		JPanel lOrientPanel = new JPanel();
		// A new JPanel uses FlowLayout by default, so this cast holds; the same applies to
		// fBooleanArea below.
		FlowLayout lOrientAreaLayout = (FlowLayout) lOrientPanel.getLayout();
		lOrientAreaLayout.setAlignment(FlowLayout.LEFT);
		lOrientPanel.add(fOrientField.getLabel());
		lOrientPanel.add(fOrientField);
		
		// If available, the proposed orient from the sequence or sequencetool.
		fProposedOrient = new JLabel(this.computeProposedOrientText());
		
		lOrientPanel.add(fProposedOrient);
		this.add(lOrientPanel);
		
		// Now create the flags displays
		fBooleanArea.removeAll();
		FlowLayout lBooleanAreaLayout = (FlowLayout) fBooleanArea.getLayout();
	    lBooleanAreaLayout.setAlignment(FlowLayout.LEFT);
		
	    // Rollable
	    fRollableBox.removeItemListener(fRollableListener);
	    fRollableBox.setHorizontalTextPosition(SwingConstants.LEFT);
		fBooleanArea.add(fRollableBox);
		// The listener was detached above so that syncing the box to the model does not fire a
		// write back. It is re-added afterwards so each box keeps exactly one listener however
		// often refresh runs; the other three boxes follow the same order.
		fRollableBox.setSelected(fModel.getRollable());
		fRollableBox.addItemListener(fRollableListener);
		
	    // Movable
	    fMovableBox.removeItemListener(fMovableListener);
	    fMovableBox.setHorizontalTextPosition(SwingConstants.LEFT);
		fBooleanArea.add(fMovableBox);
		fMovableBox.setSelected(fModel.getMovable());
	    fMovableBox.addItemListener(fMovableListener);
		
	    // Show
	    fShowBox.removeItemListener(fShowListener);
	    fShowBox.setHorizontalTextPosition(SwingConstants.LEFT);
		fBooleanArea.add(fShowBox);
		fShowBox.setSelected(fModel.getShow());
	    fShowBox.addItemListener(fShowListener);
	
	    // In Context
	    fInContextBox.removeItemListener(fInContextListener);
	    fInContextBox.setHorizontalTextPosition(SwingConstants.LEFT);
		fBooleanArea.add(fInContextBox);
		fInContextBox.setSelected(fModel.getInContext());
	    fInContextBox.addItemListener(fInContextListener);
	    
	}

	protected String computeProposedOrientText()
	{
		// A null proposed orient is treated as empty and yields an empty red label. Otherwise the
		// string must parse as a double: for example 123.456 is shown as 123.5 and 1234.0 as 1234.
		String lProposedOrient = fModel.getProposedOrient();
		if (lProposedOrient == null)
			lProposedOrient = "";
		if (!lProposedOrient.equals(""))
			lProposedOrient = sProposedOrientFormatter.format(Double.parseDouble(lProposedOrient));
		String lText = "<html><font color=\"#FF0000\"><i>" + lProposedOrient + "</i></font></html>";
		return lText;
	}
	
	protected class OrientChangeListener implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent evt)
		{
			fModel.setOrient((String) evt.getNewValue());
		}
	}
	
	protected class RollableListener implements ItemListener
	{
		public RollableListener() {};
		
		public void itemStateChanged(ItemEvent e)
		{
			// SELECTED maps to true and DESELECTED to false; the movable, show and in-context
			// listeners apply the same mapping to their own flag.
			boolean lRollable = (e.getStateChange() == ItemEvent.SELECTED);
			fModel.setRollable(lRollable);
		}
	}
	
	protected class MovableListener implements ItemListener
	{
		public MovableListener() {};
		
		public void itemStateChanged(ItemEvent e)
		{
			boolean lMovable = (e.getStateChange() == ItemEvent.SELECTED);
			fModel.setMovable(lMovable);
		}
	}
	
	protected class ShowListener implements ItemListener
	{
		public ShowListener() {};
		
		public void itemStateChanged(ItemEvent e)
		{
			boolean lShow= (e.getStateChange() == ItemEvent.SELECTED);
			fModel.setShow(lShow);
		}
	}
	
	protected class InContextListener implements ItemListener
	{
		public InContextListener() {};
		
		public void itemStateChanged(ItemEvent e)
		{
			boolean lInContext = (e.getStateChange() == ItemEvent.SELECTED);
			fModel.setInContext(lInContext);
		}
	}

	public void fovAdded(FovGroupModel iSource, FovModel iNewFov, int iIndex)
	{
		/*  Do nothing yet. */
	}
	
	public void fovRemoved(FovGroupModel iSource, FovModel iOldFov, int iIndex)
	{
		/*  Do nothing yet. */
	}
	
	public void fovReplaced(FovGroupModel iSource, FovModel iOldFov, FovModel iNewFov, int iIndex)
	{
		/*  Do nothing yet. */
	}
	
}
