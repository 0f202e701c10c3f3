/*
 * Builds and keeps in sync a Swing panel for editing one mosaic group model: target coordinates,
 * orient, an observatory → instrument group → aperture cascade, the number of points and the
 * initial spacing. Model property changes are pushed into the widgets while fProcessingModelChange
 * is set, so the field listeners do not write them back. User edits are checked in the listeners
 * and then written into the model. Labels and values are added in parallel to two one-column
 * grids, so every row builder must add exactly one entry to each. A static registry of views
 * shares one target list, and setAvailableTargets rebuilds the target pulldown of each registered
 * view.
 */
package edu.belsavel.fov.view;

import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.fov.model.DefaultFovModel;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.MosaicGroup;
import edu.belsavel.util.view.LabeledTextField;

import gov.nasa.gsfc.sea.science.Aperture;
import gov.nasa.gsfc.sea.science.ApertureIF;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class MosaicGroupView extends JPanel implements FovGroupView {
	
	/**
	 * The placeholders sit at index 0 of their pulldowns; the aperture listener tests NO_APERTURE
	 * by identity, which works because this same constant object is the one inserted into the
	 * list.
	 */
	protected static final String NO_APERTURE  = "-Aperture-";
	protected static final String NO_OBSERVATORY  = "-Observatory-";
	protected static final String NO_APERTURE_GROUP  = "-Instrument-";
	/**
	 * NO_TARGET is both the "no coordinates" entry and the text shown for an empty target; it is
	 * mapped back to an empty string before anything is stored in the model.
	 */
	protected static final String NO_TARGET = "-- HH:MM:SS.S  DD:MM:SS.S --";
    protected static final String INSTRUCTIONS_TEXT = "<html><div style=\"font-size: 11pt\" align=\"left\">" +
													  "Select Target, Aperture and # of Points.   In Create POS TARG mode,<br>" +
													  "drag apertures in Aladin to change their relative position." + 
													  "</div></html>";

    protected MosaicGroup fModel = null;
    
    /**
     * True while the view writes model values into its own widgets; the field listeners check it
     * so those writes are not sent back to the model. Callers save and restore it rather than
     * clearing it, so nested updates keep the outer state.
     */
    boolean fProcessingModelChange = false;
    /**
     * Set while TargetComboListener writes the target into the model, so combo action events
     * triggered by the model's resulting notifications are ignored instead of re-entering the
     * listener.
     */
    boolean fPreventTargetRecursion = false;
    
    ApertureListener fApertureListener = new ApertureListener();
    TargetComboListener fTargetComboListener = new TargetComboListener();
    TargetComboRenderer fTargetComboRenderer = new TargetComboRenderer();
    String fExtraLabelText = null;

    protected JLabel fLabel = null;
    LabeledTextField fOrientField = null;
    LabeledTextField fNumPointsField = null;
    LabeledTextField fSpacingField = null;
    
    
    JPanel fLabelPanel = null;
    JPanel fValuePanel = null;
    
    JComboBox fAperturePulldown = new JComboBox();
    JComboBox fApertureGroupPulldown = new JComboBox();
    JComboBox fObservatoryPulldown = new JComboBox();
    JComboBox fTargetPulldown = new JComboBox();
    
    /**
     * Shared by every view; its items follow NO_TARGET in each target pulldown, and FixedTarget
     * items among them get special rendering and handling.
     */
    static Vector sAvailableTargets = new Vector();
    
    /**
     * Only views registered through addInstance are here, and only they get their target pulldown
     * rebuilt by setAvailableTargets.
     */
    static Vector<MosaicGroupView> sInstances = new Vector<MosaicGroupView>();

    
    //    The local NumberFormatter
    //    -------------------------
    protected static final NumberFormat sProposedOrientFormatter = NumberFormat.getNumberInstance();
    static {
		sProposedOrientFormatter.setMaximumFractionDigits(1);
		sProposedOrientFormatter.setGroupingUsed(false);
	}
    
    /**
     * The panel is built before the view registers with the model, so no property event can reach
     * widgets that do not exist yet. The constructor does not call addInstance; callers must do
     * that.
     */
    public MosaicGroupView(MosaicGroup iModel) {
    	fModel = iModel;
        refresh();
        fModel.addPropertyChangeListener(this);
    }

    public void propertyChange(PropertyChangeEvent iEvent) {

		//	Mark that we are processing a model change so the field listeners
		//	don't push the new values back into the model.  Save the old state
		//	of the flag so it can be restored afterwards.
		boolean lWasProcessingModelChange = fProcessingModelChange;
		fProcessingModelChange = true;

		try {
			String lPropName = iEvent.getPropertyName();
		
			// Both orient properties show the model's current orient through computeOrientString,
			// e.g. "45" is displayed as "  45.00".
			if("Orient".equals(lPropName) ||
					   "ProposedOrient".equals(lPropName)) {
				fOrientField.setValue(computeOrientString(fModel.getCurrentOrient())); 
	
			} else if("Target".equals(lPropName) ||
					   "ProposedTarget".equals(lPropName)) {
				
				//	Though we hear about changes to both the target and the
				//	proposed target, the displayed value is the model's current target.
				String lNewTargetValue = (String)iEvent.getNewValue();
				
				//	Set the value in the data field
				lNewTargetValue = fModel.getCurrentTarget();
				if(lNewTargetValue == null || "".equals(lNewTargetValue)) {
					lNewTargetValue = NO_TARGET;
				}
				// Changing the combo selection can fire an action event to TargetComboListener;
				// because fProcessingModelChange is true here, that listener only marks the label
				// "adjusted via Aladin" and does not write back.
				setTargetSelectedItem(lNewTargetValue);
				
			}  else if("Observatory".equals(lPropName)) {
				String lNewObs = (String)iEvent.getNewValue();
				// A new observatory invalidates the group and aperture, so both are rebuilt with
				// null, which selects their placeholders.
				resetObservatoryPulldown(fObservatoryPulldown, lNewObs, fApertureListener);
				resetGroupPulldown(fApertureGroupPulldown, null, fApertureListener);
				resetAperturePulldown(fAperturePulldown, null, fApertureListener);
			} else if("Aperture".equals(lPropName)) {
				ApertureIF lNewAp = (ApertureIF)iEvent.getNewValue();
				// The group pulldown must be reset before the aperture pulldown, because
				// resetAperturePulldown lists apertures for whatever group is then selected. A
				// null aperture gives a null group, which selects the group placeholder.
				resetGroupPulldown(fApertureGroupPulldown, getGroupFromAperture(lNewAp), fApertureListener);
				resetAperturePulldown(fAperturePulldown, lNewAp, fApertureListener);
				
		    } else if("NumPoints".equals(lPropName)) {
	    		Integer lNewNumPoints = (Integer)iEvent.getNewValue();
	    		// The new value is expected to be an Integer; any exception in this method is
	    		// caught below, leaving the widget unchanged.
	    		fNumPointsField.setValue(lNewNumPoints.toString());
			} 

		} catch(Exception e) {
		} finally {
			// Restoring the saved value instead of writing false keeps an outer caller's
			// model-change state intact.
			fProcessingModelChange = lWasProcessingModelChange;
		}
    }
    
    /**
     * Numeric text is reformatted to width 7 with two decimals, e.g. "45" gives "  45.00"; text
     * that does not parse, such as "", is returned unchanged.
     */
    protected String computeOrientString(String iOrient) {
		String lOrientString = iOrient; 
    	try {
    		double lOrientDouble = Double.parseDouble(lOrientString);
    		lOrientString = String.format("%7.2f", lOrientDouble);
    		
    	} catch(NumberFormatException e) {
			// Not a number; use the string as is.
		}
    	
    	return lOrientString;
    }
    
	public FovGroupModel getModel() {
		return fModel;
	}

	/**
	 * Rebuilds the whole panel from the new model.
	 */
	public void setModel(FovGroupModel iModel) {
		fModel = (MosaicGroup) iModel;
		refresh();

	}
	
	public void refresh() {
		refreshPanel();
	}

	/**
	 * Each call discards all children and rebuilds them. The grid panels must exist before the
	 * add* methods run, because those methods append rows to fLabelPanel and fValuePanel in
	 * matching order.
	 */
	public void refreshPanel() {
		removeAll();
		BorderLayout lLayout = new BorderLayout();
		setLayout(lLayout);
		
		JPanel lLabelPanel = buildLabelPanel();
		add(lLabelPanel, BorderLayout.WEST);
		JPanel lValuePanel = buildValuePanel();
		add(lValuePanel, BorderLayout.CENTER);
		
		
		//	Add the label
		fLabel = new JLabel(computeLabelText());
		// fLabel must be created before addTargetfieldEditable, which calls setExtraLabelText and
		// so sets fLabel's text.
		fLabel.setHorizontalAlignment(SwingConstants.CENTER);
		add(fLabel, BorderLayout.NORTH);
		
		//	Now we can finally reset the observatory pulldowns...
		resetObservatoryPulldown(fObservatoryPulldown, fModel.getObservatory(), fApertureListener);
		ApertureIF lCurrentAperture = fModel.getAperture();
		resetGroupPulldown(fApertureGroupPulldown, getGroupFromAperture(lCurrentAperture), fApertureListener);
		resetAperturePulldown(fAperturePulldown, lCurrentAperture, fApertureListener);
		
		//	Add the Target/Aperture/Orient fields
		boolean lWasProcessingModelChange = fProcessingModelChange;
		fProcessingModelChange = true;
		addTargetfieldEditable();
		addOrientFieldEditable();
		addObservatoryField();
		addApertureField();
		addNumPointsField();
		addInstructions();
		fProcessingModelChange = lWasProcessingModelChange;
		
		//	 Set the labels to be right adjusted
		int lNumLabels = fLabelPanel.getComponentCount();
		// Every child of fLabelPanel is cast to JLabel, so the row builders may put only JLabels
		// into that column.
		for(int i = 0; i < lNumLabels; i ++) {
			JLabel lLabel = (JLabel) fLabelPanel.getComponent(i);
			lLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		}
	}
	
	/**
	 * Wrapping the one-column grid in a vertical box keeps the value rows at their preferred
	 * height instead of stretching them over the whole centre area.
	 */
	private JPanel buildValuePanel() {
		JPanel lValuePanel = new JPanel();

		//	We want a VBox so our grid layout panel does not
		//  make our value field boxes ridiculously large.
		BoxLayout lBox = new BoxLayout(lValuePanel, BoxLayout.Y_AXIS);
		lValuePanel.setLayout(lBox);
		
		fValuePanel = new JPanel(new GridLayout(0, 1));
		lValuePanel.add(fValuePanel);
		
		return lValuePanel;
	}
	
	private JPanel buildLabelPanel() {
		JPanel lLabelPanel = new JPanel();

		//	We want a VBox so our grid layout panel does not
		//  make our label field boxes ridiculously large.
		BoxLayout lBox = new BoxLayout(lLabelPanel, BoxLayout.Y_AXIS);
		lLabelPanel.setLayout(lBox);
		
		fLabelPanel = new JPanel(new GridLayout(0, 1));
		lLabelPanel.add(fLabelPanel);
		
		return lLabelPanel;
	}
	
	/**
	 * For label "M31" with extra text "<br><i>Coordinates not specified</i>", this gives
	 * "<html><div ...><u>M31</u></div><br><i>Coordinates not specified</i></html>". A null or
	 * empty label shows "unspecified".
	 */
	protected String computeLabelText() {
		
		String lLabel = fModel.getLabel();
		if(lLabel == null || lLabel.equals("")) {
			lLabel = "unspecified";
		}
		String lLabelText = "<html>"
						  + "<div style=\"font-size: 14pt\" align=\"center\">"
						  +	"<u>" + lLabel;
		
		lLabelText += "</u></div>";
		if(fExtraLabelText != null) {
			lLabelText += fExtraLabelText;
		}
		lLabelText += "</html>";
		return lLabelText;
	}
	
	/**
	 * Requires fLabel to exist. The text is also stored in the model, so a later rebuild of the
	 * panel can restore it in addTargetfieldEditable.
	 */
	protected void setExtraLabelText(String iExtraLabelText) {
		fExtraLabelText = iExtraLabelText;
		fLabel.setText(computeLabelText());
		fModel.setExtraLabelText(iExtraLabelText);
	}

	private void addTargetfieldEditable() {
		String lToolTip = "Type in coordinates in HH:MM:SS.S  DD:MM:SS.S format, or grab coordinates from target in pulldown list.";
		JLabel lLabel = new JLabel("Target:");
		lLabel.setToolTipText(lToolTip);
		fTargetPulldown.setToolTipText(lToolTip);
		
		JPanel lTargetPanel = new JPanel();
		((FlowLayout)(lTargetPanel.getLayout())).setAlignment(FlowLayout.LEFT);

		//	Fix up the pulldown...
		fTargetPulldown.setRenderer(fTargetComboRenderer);
		resetTargetPulldown(fTargetPulldown, fModel.getCurrentTarget(), fTargetComboListener);
		lTargetPanel.add(fTargetPulldown);
		
		// Priority: a non-empty proposed target means Aladin moved the coordinates; otherwise a
		// label saved in the model is reused; otherwise the target is reported as unspecified.
		if(!"".equals(fModel.getProposedTarget())) {
			//	Coordinates adjusted via Aladin
			setExtraLabelText("<br><i>Coordinates adjusted via Aladin</i>");
			
		} else if(!"".equals(fModel.getExtraLabelText())) {
			//	A saved label from the model
			setExtraLabelText(fModel.getExtraLabelText());

		} else {
			//	Coordinates not specified
			setExtraLabelText("<br><i>Coordinates not specified</i>");
		}
		
		fValuePanel.add(lTargetPanel);
		fLabelPanel.add(lLabel);
	}

	/**
	 * Rebuilds the editor font with the same family and size and only the style changed.
	 */
	private void setTargetEditorFontStyle(int iStyle) {
		if(fTargetPulldown != null) {
			//	Change the font style of the text field
			ComboBoxEditor lEditor = fTargetPulldown.getEditor();
			Component lComp = lEditor.getEditorComponent();
			Font lFont = lComp.getFont();
			lComp.setFont(new Font(lFont.getFamily(), iStyle, lFont.getSize()));
			lFont = lComp.getFont();
		}
	}
	
	/**
	 * The combo is editable, so setSelectedItem also accepts coordinate text that is not in its
	 * list. The placeholder is shown in italic and real coordinates in bold.
	 */
	private void setTargetSelectedItem(String iItem) {
		if(fTargetPulldown != null) {
			fTargetPulldown.setSelectedItem(iItem);
			if(NO_TARGET.equals(iItem)) {
				setTargetEditorFontStyle(Font.ITALIC);
			} else {
				setTargetEditorFontStyle(Font.BOLD);
			}
		}
	}

	/**
	 * The public form that setAvailableTargets uses to refresh each registered view from its
	 * model's current target.
	 */
	public void resetTargetPulldown() {
		resetTargetPulldown(fTargetPulldown, fModel.getCurrentTarget(), fTargetComboListener);
	}
	
	@SuppressWarnings("unchecked")
	protected void resetTargetPulldown(JComboBox iBox, String iTargetValue, ActionListener lListener) {
		iBox.setActionCommand("SetTarget");
		
		if(iTargetValue == null || "".equals(iTargetValue)) {
			iTargetValue = NO_TARGET;
		}
		
		Vector lAllAvailableTargets = new Vector(sAvailableTargets.size() + 1);
		lAllAvailableTargets.add(NO_TARGET);
        lAllAvailableTargets.addAll(sAvailableTargets);
		
		iBox.setEnabled(true);
		iBox.setEditable(true);
		iBox.removeActionListener(lListener);
        iBox.setModel(new DefaultComboBoxModel(lAllAvailableTargets));
        setTargetSelectedItem(iTargetValue);
        iBox.addActionListener(lListener);
	}
	
	
	private void addOrientFieldEditable() {
		// A trimmed numeric entry is stored as typed; see OrientChangeListener for empty and
		// invalid input.
		fOrientField = new LabeledTextField("Orient:", 15, new OrientChangeListener());
		fOrientField.setValue(computeOrientString(fModel.getCurrentOrient()));
		fOrientField.setEditable(true);
		
		JPanel lOrientPanel = new JPanel();
		((FlowLayout)(lOrientPanel.getLayout())).setAlignment(FlowLayout.LEFT);
		lOrientPanel.add(fOrientField);
		fValuePanel.add(lOrientPanel);
		fLabelPanel.add(fOrientField.getLabel());
	}
	
	/**
	 * Number of points and spacing share one value row. Only the "# of Points" label goes into the
	 * label column; the spacing label sits inside the value row, which keeps both columns the same
	 * length.
	 */
	private void addNumPointsField() {
		
		fNumPointsField = new LabeledTextField("# of Points:", 4, new NumPointsListener());
		fNumPointsField.setValue(String.valueOf(fModel.getNumPoints()));
		fNumPointsField.setEditable(true);
		fNumPointsField.setToolTipText("Number of points in the mosaic (1 to 100)");
	
		fSpacingField = new LabeledTextField("   Initial Spacing:", 8, new SpacingListener());
		fSpacingField.setValue(String.format("%7.2f", fModel.getSpacing()));
		fSpacingField.setEditable(true);
		fSpacingField.setToolTipText("Mosaic will points will be initially offset from each other by this number of arcseconds in the aperture's X direction.");

		JPanel lNumPointsPanel = new JPanel();
		((FlowLayout)(lNumPointsPanel.getLayout())).setAlignment(FlowLayout.LEFT);
		lNumPointsPanel.add(fNumPointsField);
		lNumPointsPanel.add(fSpacingField.getLabel());
		lNumPointsPanel.add(fSpacingField);
		fValuePanel.add(lNumPointsPanel);
		fLabelPanel.add(fNumPointsField.getLabel());
	}
	
	/**
	 * Builds a standalone spacing row with its own entry in each column, using the same listener
	 * and "%7.2f" format as the combined row.
	 */
	private void addSpacingField() {
		
		fSpacingField = new LabeledTextField("Initial Spacing:", 15, new SpacingListener());
		fSpacingField.setValue(String.format("%7.2f", fModel.getSpacing()));
		fSpacingField.setEditable(true);

		JPanel lSpacingPanel = new JPanel();
		((FlowLayout)(lSpacingPanel.getLayout())).setAlignment(FlowLayout.LEFT);
		lSpacingPanel.add(fSpacingField);
		fValuePanel.add(lSpacingPanel);
		fLabelPanel.add(fSpacingField.getLabel());
	}
	
    /**
     * The instructions go to the panel's SOUTH area, outside both grids, so they need no label
     * row.
     */
    private void addInstructions() {
    	
    	String lLabelText = INSTRUCTIONS_TEXT;
		JLabel lInstrLabel = new JLabel(lLabelText);
		
		//	Pad it...
		JPanel p = new JPanel();
		p.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		p.add(lInstrLabel);
		add(p, BorderLayout.SOUTH);
    }

    
    //    Updating and cleanup
    //    --------------------
    
    public static void addInstance(MosaicGroupView iView) {
    	// Registration is what makes a view receive target-list updates from setAvailableTargets.
    	sInstances.add(iView);
    }
    
    /**
     * Unregisters the view and also detaches it from its model through cleanup.
     */
    public static void removeInstance(MosaicGroupView iView) {
    	sInstances.remove(iView);
    	iView.cleanup();
    }
    
    public void cleanup(){
		//	No longer listening to our model
		fModel.removePropertyChangeListener(this);
	}
    
    /**
     * Stores the given vector itself as the shared list, then rebuilds each registered view's
     * target pulldown from it.
     */
    public static void setAvailableTargets(Vector iAvailableTargets) {
    	sAvailableTargets = iAvailableTargets;
    	for(MosaicGroupView lView : sInstances) {
    		lView.resetTargetPulldown();
    	}
    }

	/**
	 * Gives the number, a space and then the name, e.g. number 3 and name "NGC 1" give "3 NGC 1".
	 * With no number the name stands alone, and a null or empty name becomes "Unnamed " plus the
	 * target's type name.
	 */
	private String getShortTargetName(FixedTarget lTarget) {
		String lShortName = "";
		Object lNumber = lTarget.getNumber();
		if(lNumber == null) {
			lNumber = "";
		} else {
			lNumber = lNumber + " "; 
		}
		
		String lName = lTarget.getName();
   		if(lName == null || "".equals(lName)) {
   			lName = "Unnamed " + lTarget.getTypeName();
   		}
   		
   		lShortName += lNumber + lName;
   		return lShortName;
	}
	
	/**
	 * A value that parses is stored trimmed and clears the proposed orient. Empty text only resets
	 * the field display to "   0.00"; other bad text shows a popup and restores the model's
	 * current orient.
	 */
	protected class OrientChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			if(!fProcessingModelChange) {
				String lStringValue = (String)(evt.getNewValue());
				lStringValue = lStringValue.trim();
				try {
					Double.parseDouble(lStringValue);
					fModel.setOrient(lStringValue);
					fModel.setProposedOrient("");
				} catch(NumberFormatException e) {
					if("".equals(lStringValue)) {
						lStringValue = "0.0";
					} else {
						AladinToolMessage.popupMsg("\"" + lStringValue + "\" is not a valid number.");
						lStringValue = fModel.getCurrentOrient();
					}
					

					fOrientField.setValue(computeOrientString(lStringValue));
				}
			}
		}
	}
	
	/**
	 * Accepts whole numbers from 1 to 100. Out-of-range input such as "0" or "101" and
	 * non-integers such as "2.5" show a popup, and the field goes back to the model's value.
	 */
	protected class NumPointsListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			if(!fProcessingModelChange) {
				String lStringValue = (String)(evt.getNewValue());
				lStringValue = lStringValue.trim();
				int lNumPoints = 1;
				
				boolean lValid = false;
				try {
					lNumPoints = Integer.parseInt(lStringValue);
					if(lNumPoints <= 0 || lNumPoints > 100) {
						AladinToolMessage.popupMsg("\"" + lStringValue + "\" is not a positive integer <= " + 100 + ".");

					} else {
						lValid = true;
						fModel.setNumPoints(lNumPoints);
					}
				} catch(NumberFormatException e) {
					AladinToolMessage.popupMsg("\"" + lStringValue + "\" is not a valid integer.");
				}
					
				if(!lValid) {
					lNumPoints = fModel.getNumPoints();
					fNumPointsField.setValue(String.valueOf(lNumPoints));
				}
			}

		}
	}
	
	/**
	 * `!(lSpacing > 0)` rejects zero, negatives and also "NaN", which parses without error. Any
	 * rejected value restores the model's spacing in "%7.2f" form.
	 */
	protected class SpacingListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			if(!fProcessingModelChange) {
				String lStringValue = (String)(evt.getNewValue());
				lStringValue = lStringValue.trim();
				double lSpacing = 0;
				
				boolean lValid = false;
				try {
					lSpacing = Double.parseDouble(lStringValue);
					if(!(lSpacing > 0)) {
						AladinToolMessage.popupMsg("\"" + lStringValue + "\" is not a positive number.");

					} else {
						lValid = true;
						fModel.setSpacing(lSpacing);
					}
				} catch(NumberFormatException e) {
					AladinToolMessage.popupMsg("\"" + lStringValue + "\" is not a valid number.");
				}
					
				if(!lValid) {
					lSpacing = fModel.getSpacing();
					fSpacingField.setValue(String.format("%7.2f", lSpacing));
				}
			}

		}
	}
	
	/**
	 * A chosen FixedTarget supplies its coordinate string; typed text is used as is. When the
	 * change came from the model, only the label is updated; user input is validated and then
	 * written to the model.
	 */
	protected class TargetComboListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(!fPreventTargetRecursion) {
				String lCommand = e.getActionCommand(); 
				if (lCommand.equals("SetTarget")) {
					Object o = fTargetPulldown.getSelectedItem();
					String lTargetString = "";
					if(o instanceof FixedTarget) {
						AladinToolMessage.debugMsg("New target chosen: " + o);
						FixedTarget lFixedTarget = (FixedTarget)o;
						lTargetString = lFixedTarget.getCoordinateString();
						// Empty coordinates from a target still reach the model below as an empty
						// target, which then shows the placeholder.
						if("".equals(lTargetString)) {
							AladinToolMessage.popupMsg("The selected target (" + getShortTargetName(lFixedTarget) + ") does not have valid coordinates.");

						} else {
							setExtraLabelText("<br><i>Coordinates from " + getShortTargetName(lFixedTarget) + "</i>");
						}
						
					} else if(o instanceof String) {
						AladinToolMessage.debugMsg("New target text typed: " + o);
						
						// New coordinate text in the editor.
						lTargetString = (String)o;
						if(fProcessingModelChange) {
							//	The string changed because Aladin changed it (via dragging).  Indicate
							//  that in the displayed label.
							setExtraLabelText("<br><i>Coordinates adjusted via Aladin</i>");
							
						} else {
							//	String changed due to user manually changing it.
							setExtraLabelText("<br><i>Coordinates manually specified</i>");
							
							// Choosing the placeholder counts as clearing the target; text that
							// fails validation is also turned into an empty target after the
							// popup.
							if(lTargetString == null || NO_TARGET.equals(lTargetString)) {
								lTargetString = "";
							}
							
							if(!DefaultFovModel.isValidTargetString(lTargetString)) {
								AladinToolMessage.popupMsg("<html>Please type in coordinates in <b>HH:MM:SS.S  DD:MM:SS.S</b> format, <br>or grab coordinates from target in pulldown list.</html>");
								lTargetString = "";
 							}
						}
						
					}
					
					// Only user actions write to the model. fPreventTargetRecursion blocks the
					// combo events fired while the model notifies its listeners, and exceptions
					// from the setters are ignored so the flag is always reset.
					if(!fProcessingModelChange) {
						
						//  Change the model and reset the box accordingly
						
						try {
							fPreventTargetRecursion = true;
							fModel.setTarget(lTargetString);
							fModel.setProposedTarget("");
						} catch(Exception ex) {
						} finally {
							fPreventTargetRecursion = false;
						}
						
						//	Be sure to have the NO_TARGET string be selected
						if("".equals(lTargetString)) {
							lTargetString = NO_TARGET;
							setExtraLabelText("<br><i>Coordinates not specified</i>");
						}
						
						// The selection is reset with the listener detached. A chosen FixedTarget
						// is replaced in the editor by its coordinate string, and an empty target
						// by NO_TARGET.
						fTargetPulldown.removeActionListener(fTargetComboListener);
						setTargetSelectedItem(lTargetString);
						fTargetPulldown.addActionListener(fTargetComboListener);
					}
				}
			}
		}
	}


	/**
	 * Shows FixedTarget items as "Coords from " plus the short name, e.g. "Coords from 3 NGC 1";
	 * all other values keep the default text.
	 */
	protected class TargetComboRenderer extends BasicComboBoxRenderer {
		public TargetComboRenderer() {
			super();
		}
	
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
	
			Component lRenderer = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	
			if (value instanceof FixedTarget) {
				FixedTarget lTarget = (FixedTarget) value;
				String lLabelText = "";
				lLabelText += "Coords from ";
				lLabelText += getShortTargetName(lTarget);
				
				if (lRenderer instanceof JLabel) {
					((JLabel) lRenderer).setText(lLabelText);
				}
				
			}
			return lRenderer;
		}
	}
	
	/**
	 * Group and aperture pulldowns share one value row, matched by a single "Aperture:" label.
	 */
	private void addApertureField() {
    	
		JPanel lAperturePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		
		fLabelPanel.add(new JLabel("Aperture:"));
		lAperturePanel.add(fApertureGroupPulldown);
		lAperturePanel.add(fAperturePulldown);
		
		fValuePanel.add(lAperturePanel);
		
    }
	
	private void addObservatoryField() {
    	
		JPanel lPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		
		lPanel.add(fObservatoryPulldown);
		fValuePanel.add(lPanel);
		fLabelPanel.add(new JLabel("Observatory:"));
    }


    /**
     * Dispatches on the action command that each reset method sets on its combo box. A new
     * observatory clears the aperture and resets both dependent pulldowns; a new group clears the
     * aperture and relists apertures for that group.
     */
    protected class ApertureListener implements ActionListener {
    	
    	@SuppressWarnings("unchecked")
		public void actionPerformed(ActionEvent e) {

    		String lCommand = e.getActionCommand(); 
    		if (lCommand.equals("SetObservatory")) {    
    			String lOldObs = fModel.getObservatory();
    			String lObs = (String) fObservatoryPulldown.getSelectedItem();
    			
    			//	Only update the model and the dependent pulldowns
    			//	if the observatory actually changed.
    			if (!(lObs.equals(lOldObs))) {
    				fModel.setObservatory(lObs);
    				fModel.setAperture(null);
    				resetGroupPulldown(fApertureGroupPulldown, null, fApertureListener);
    				resetAperturePulldown(fAperturePulldown, null, fApertureListener);
    			}

    		} else if (lCommand.equals("SetGroup")) {    
    			fModel.setAperture(null);
    			resetAperturePulldown(fAperturePulldown, null, fApertureListener);
    		} else if (lCommand.equals("SetAperture")) {
    		
    			Object lAp = fAperturePulldown.getSelectedItem();
    			// Identity comparison with the constant inserted at index 0 maps the placeholder
    			// to a null aperture.
    			if(lAp == NO_APERTURE) {
    				lAp = null;
    			}
				fModel.setAperture((ApertureIF) lAp);
    		}
		}
    }
    
	@SuppressWarnings("unchecked")
	protected void resetAperturePulldown(JComboBox iBox, Object iAperture, ActionListener lListener) {
		
		iBox.setActionCommand("SetAperture");

		if(iAperture == null) {
			iAperture = NO_APERTURE;
		} 
		Vector<Aperture> fAvailableApertures = null;

		String lGroup = (String) fApertureGroupPulldown.getSelectedItem();
		if (lGroup == null || (lGroup.equals("-Instrument-"))) {
			lGroup = "";
		}
	
		fAvailableApertures = fModel.getApertureMap().getAperturesForGroup(fModel.getObservatory(), lGroup);
		
		//	Create the temp Vector of all available we'll use to add to the combo box
        Vector lAllAvailableApertures = new Vector(fAvailableApertures.size() + 1);
        lAllAvailableApertures.add(NO_APERTURE);	//	Add blank option at the top
        lAllAvailableApertures.addAll(fAvailableApertures);	//	Add those belonging to the group
		
		// A combo with nothing to choose besides its placeholder is disabled.
		iBox.setEnabled(!fAvailableApertures.isEmpty());
		iBox.removeActionListener(lListener);
        iBox.setModel(new DefaultComboBoxModel(lAllAvailableApertures));
        //  A known item is selected without notifying the listener;
        //  otherwise fall back to index 0 and let the listener hear about it.
        if(lAllAvailableApertures.contains(iAperture)) {
			iBox.setSelectedItem(iAperture);
			iBox.addActionListener(lListener);
		} else {
			iBox.addActionListener(lListener);
			iBox.setSelectedIndex(0);
		}
	}
	
	@SuppressWarnings("unchecked")
	protected void resetGroupPulldown(JComboBox iBox, String iGroup, ActionListener lListener) {
		
		iBox.setActionCommand("SetGroup");

		if (iGroup == null) {
			iGroup = NO_APERTURE_GROUP;
		}
		
		Vector<String> lAvailableGroups = fModel.getApertureMap().getGroupsForPlane(fModel.getObservatory());
		
		//	Create the temp Vector of all available we'll use to add to the combo box
        Vector lAllAvailableGroups = new Vector(lAvailableGroups.size() + 1);
        lAllAvailableGroups.add(NO_APERTURE_GROUP);	//	Add blank option at the top
        lAllAvailableGroups.addAll(lAvailableGroups);	//	Add the groups of the observatory
		
		iBox.setEnabled(!lAvailableGroups.isEmpty());
		iBox.removeActionListener(lListener);
        iBox.setModel(new DefaultComboBoxModel(lAllAvailableGroups));
        //  A known item is selected without notifying the listener;
        //  otherwise fall back to index 0 and let the listener hear about it.
        if(lAllAvailableGroups.contains(iGroup)) {
			iBox.setSelectedItem(iGroup);
			iBox.addActionListener(lListener);
		} else {
			iBox.addActionListener(lListener);
			iBox.setSelectedIndex(0);
		}
	}
	
	@SuppressWarnings("unchecked")
	protected void resetObservatoryPulldown(JComboBox iBox, String iObservatory, ActionListener lListener) {
		
		iBox.setActionCommand("SetObservatory");

		if(iObservatory == null || iObservatory.equals("")) {
			iObservatory = NO_OBSERVATORY;
		} 
		Vector<String> lAvailableObs = fModel.getApertureMap().getObservatories();
		
		//	Create the temp Vector of all available we'll use to add to the combo box
        Vector lAllAvailableObs = new Vector(lAvailableObs.size() + 1);
        lAllAvailableObs.add(NO_OBSERVATORY);	//	Add blank option at the top
        lAllAvailableObs.addAll(lAvailableObs);	//	Add all known observatories
		
		iBox.setEnabled(!lAvailableObs.isEmpty());
		iBox.removeActionListener(lListener);
        iBox.setModel(new DefaultComboBoxModel(lAllAvailableObs));
        //  A known item is selected without notifying the listener;
        //  otherwise fall back to index 0 and let the listener hear about it.
        if(lAllAvailableObs.contains(iObservatory)) {
			iBox.setSelectedItem(iObservatory);
			iBox.addActionListener(lListener);
		} else {
			iBox.addActionListener(lListener);
			iBox.setSelectedIndex(0);
		}
	}
	
    /**
     * Returns null for a null aperture, which the group reset turns into the placeholder.
     */
    protected String getGroupFromAperture(ApertureIF iAp) {
    	
    	String lGroup = null;
    	if (iAp != null) {
    		lGroup = iAp.getGroup();
    	}
    	return lGroup;
    }

	/**
	 * Adding, removing and replacing fields of view have no effect here; this view follows only
	 * property changes.
	 */
	public void fovAdded(FovGroupModel iSource, FovModel iNewFov, int iIndex) {}

	public void fovRemoved(FovGroupModel iSource, FovModel iOldFov, int iIndex) {}

	public void fovReplaced(FovGroupModel iSource, FovModel iOldFov, FovModel iNewFov, int iIndex) {}

}
