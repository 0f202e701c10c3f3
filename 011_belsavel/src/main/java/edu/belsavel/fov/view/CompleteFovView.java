/*
 * Builds a Swing panel that shows and edits one field-of-view model: a centred HTML title,
 * label/value rows for target, offsets, orient, observatory and aperture, a row of checkboxes, and
 * buttons that send image-load commands to Aladin. Two bit masks given to the constructor choose
 * which rows exist and which accept input, and refreshPanel rebuilds every row from the model.
 * User edits go from widget listeners into FovModel setters, and model changes come back through
 * propertyChange, which raises fProcessingModelChange so those listeners can tell model-driven
 * updates from user input. Views with an editable target that are registered through addInstance
 * share one static list of target choices, and setAvailableTargets repopulates each registered
 * view's pulldown.
 */
package edu.belsavel.fov.view;

import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.DefaultFovModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.view.LabeledTextField;
import edu.belsavel.utilities.view.TinaOptionPane;

import gov.nasa.gsfc.sea.science.Aperture;
import gov.nasa.gsfc.sea.science.ApertureIF;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.tree.TreeNode;

/**
 * Listens to its FovModel from construction until cleanup runs; removeInstance also calls cleanup.
 */
public class CompleteFovView extends JPanel implements PropertyChangeListener, FovView {
	
//------------------------------------------------------------------------------
// Class constants
	protected static final String NO_APERTURE = "-Aperture-";
	/**
	 * Placeholder strings are always put at index 0 of their pulldowns and stand for "nothing
	 * chosen".
	 */
	protected static final String NO_OBSERVATORY = "-Observatory-";
	protected static final String NO_APERTURE_GROUP = "-Instrument-";
	/**
	 * Doubles as the coordinate format hint; TargetComboListener maps it to an empty target
	 * string, and an empty model target is shown as this placeholder again.
	 */
	protected static final String NO_TARGET = "-- HH:MM:SS.S  DD:MM:SS.S --";
	
//------------------------------------------------------------------------------
// Instance variables
	int fIncludeMask = 0;
	/**
	 * Tested through editable(). Bits 1 and 4 also pick a different row builder, and bit 1 decides
	 * whether addInstance registers the view in sInstances.
	 */
	int fEditableMask = 0;
	FovModel fModel = null;
	/**
	 * Checkboxes, pulldowns and their listeners are created once and reused across refreshPanel
	 * calls; only their contents and selections are reset.
	 */
	JCheckBox fShowWholeFovBox = new JCheckBox("Show Whole FOV");
	JCheckBox fRollableBox = new JCheckBox("Rollable");
	JCheckBox fMovableBox = new JCheckBox("Movable");
	JCheckBox fShowBox = new JCheckBox("Show");
	JCheckBox fInContextBox = new JCheckBox("In Context");
	/**
	 * One ApertureListener serves the observatory, group and aperture pulldowns and tells them
	 * apart by the action command each reset method sets.
	 */
	ApertureListener fApertureListener = new ApertureListener();
	ShowFovListener fShowFovListener = new ShowFovListener();
	RollableListener fRollableListener = new RollableListener();
	MovableListener fMovableListener = new MovableListener();
	ShowListener fShowListener = new ShowListener();
	InContextListener fInContextListener = new InContextListener();
	JComboBox fAperturePulldown = new JComboBox();
	JComboBox fApertureGroupPulldown = new JComboBox();
	JComboBox fObservatoryPulldown = new JComboBox();
	JComboBox fTargetPulldown = new JComboBox();
	JPanel fApertureArea = new JPanel();
	JPanel fBooleanArea = new JPanel();
	JPanel fControlArea = new JPanel(new BorderLayout());
	/**
	 * Text fields and labels stay null until the add* method for their row runs, and each rebuild
	 * replaces them.
	 */
	LabeledTextField fTargetField = null;
	LabeledTextField fOrientField = null;
	LabeledTextField fXOffsetField = null;
	LabeledTextField fYOffsetField = null;
	/**
	 * Built only by addOffsetsField, the read-only offsets variant.
	 */
	JLabel fProposedXYOffset = null;
	JLabel fLabel = null;
	/**
	 * Built only by addTargetfield, the read-only target variant.
	 */
	JLabel fProposedTarget = null;
	/**
	 * Each row adds exactly one label here and one component to fValuePanel, so the two one-column
	 * grids stay aligned row for row.
	 */
	JPanel fLabelPanel = null;
	JPanel fValuePanel = null;
	JButton fSendPreviewButton = null;
	Action fSendPreviewAction = new SendPreviewAction();
	JButton fSendDssButton = null;
	Action fSendDssAction = new SendDssAction();
	TargetComboListener fTargetComboListener = new TargetComboListener();
	TargetComboRenderer fTargetComboRenderer = new TargetComboRenderer();
	/**
	 * HTML fragment appended under the title, such as "<br><i>Coordinates manually specified</i>";
	 * null adds nothing.
	 */
	String fExtraLabelText = null;
	/**
	 * True while the view applies changes that came from the model or from its own rebuild.
	 * Listeners check it so they do not write those values back to the model.
	 */
	boolean fProcessingModelChange = false;

    // Vector of the Fixed Targets available for use in editable View.  All
    // instances of CompleteFovView share the same set of targets 
    static Vector sAvailableTargets = new Vector();
    
    // Vector of the active (editable) CompleteFovView instances
    static Vector<CompleteFovView> sInstances = new Vector<CompleteFovView>();

	// For displaying instrument orient
	protected static final NumberFormat sProposedOrientFormatter = NumberFormat.getNumberInstance();
	static {
		// One fractional digit and no grouping separators, so 1234.56 formats as 1234.6 in a
		// locale that uses a dot.
		sProposedOrientFormatter.setMaximumFractionDigits(1);
		sProposedOrientFormatter.setGroupingUsed(false);
		}
	
//------------------------------------------------------------------------------
// Constructors
	public CompleteFovView(FovModel iModel,
						   int iIncludeMask,
						   int iEditableMask) {
		// The masks must be set before refreshPanel, which reads them through include() and
		// editable().
		fModel = iModel;
		fIncludeMask = iIncludeMask;
		fEditableMask = iEditableMask;
		// The panel is built from the model's current state before the view subscribes, so only
		// later changes arrive as events.
		refreshPanel();
		fModel.addPropertyChangeListener(this);
		}

	/**
	 * Does not remove the view from sInstances; removeInstance does both.
	 */
	public void cleanup() {
		fModel.removePropertyChangeListener(this);
		}

//------------------------------------------------------------------------------
// Setup methods
	public void refreshPanel() {
		// Clears all components. Text fields and labels are recreated below, while the pulldowns
		// and checkboxes held in fields are added again with their contents reset.
		removeAll();

		// Start panel layout
		BorderLayout lLayout = new BorderLayout();
		setLayout(lLayout);

		// Construct label panel
		JPanel lLabelPanel = buildLabelPanel();
		add(lLabelPanel,BorderLayout.WEST);

		// Construct value panel
		JPanel lValuePanel = buildValuePanel();
		add(lValuePanel,BorderLayout.CENTER);

		// Construct label field
		fLabel = new JLabel(computeLabelText());
		fLabel.setHorizontalAlignment(SwingConstants.CENTER);
		add(fLabel,BorderLayout.NORTH);

		// Construct observatory pulldown (used by aperture)
		resetObservatoryPulldown(fObservatoryPulldown, fModel.getObservatory(), fApertureListener);

		// Construct aperture group/plane pulldown (used by aperture)
		ApertureIF lCurrentAperture = fModel.getPrimaryAperture();
		// The group is reset before the aperture pulldown because resetAperturePulldown reads the
		// group pulldown's selection to choose which apertures to list.
		resetGroupPulldown(fApertureGroupPulldown, getGroupFromAperture(lCurrentAperture), fApertureListener);

		// Construct aperture pulldown
		resetAperturePulldown(fAperturePulldown, lCurrentAperture, fApertureListener);

		// Construct fields
		// Field masks: 1 target, 2 orient, 4 offsets, 8 observatory,
		// 16 aperture, 32 image buttons, 64 booleans
		boolean lWasProcessingModelChange = fProcessingModelChange;

 		// Marks row construction as model-driven, so text-field values and target selections set
 		// while building are not pushed back into the model. The previous value is restored
 		// afterwards so a rebuild started from inside propertyChange keeps the outer state.
 		fProcessingModelChange = true;
		// Rows are added in the order target, offsets, orient, observatory, aperture, and this
		// order decides their top-to-bottom position in both grids.
		if (include(1)) {
			if (editable(1)) addTargetfieldEditable();
			else addTargetfield();
			}
		if (include(4)) {
			if (editable(4)) addOffsetsFieldEditable();
			else addOffsetsField();
			}
		// The orient row always uses the editable builder, which applies bit 2 of fEditableMask
		// itself.
		if (include(2)) addOrientFieldEditable();
		if (include(8)) addObservatoryField();
		if (include(16)) addApertureField();
		if (include(64)) addBooleansField();
		if (include(32)) addImageButtons();
 		fProcessingModelChange = lWasProcessingModelChange;
		
		// Right-justify labels
		int lNumLabels = fLabelPanel.getComponentCount();
		for (int i = 0; i < lNumLabels; i++) {
			// The cast relies on every add* method putting only JLabel instances into fLabelPanel.
			JLabel lLabel = (JLabel) fLabelPanel.getComponent(i);
			lLabel.setHorizontalAlignment(SwingConstants.TRAILING);
			}
		}
		
	private JPanel buildValuePanel() {

        JPanel lValuePanel = new JPanel();
        BoxLayout lBox = new BoxLayout(lValuePanel, BoxLayout.Y_AXIS);
        lValuePanel.setLayout(lBox);
		// GridLayout(0,1) allows any number of rows in one column, giving every row the same
		// height. The BoxLayout wrapper keeps the grid at its preferred height instead of
		// stretching it.
		fValuePanel = new JPanel(new GridLayout(0,1));
        lValuePanel.add(fValuePanel);

		return lValuePanel;
		}

	private JPanel buildLabelPanel() {
        JPanel lLabelPanel = new JPanel();
        BoxLayout lBox = new BoxLayout(lLabelPanel, BoxLayout.Y_AXIS);
        lLabelPanel.setLayout(lBox);
        // Same structure as the value panel, so label rows line up with value rows.
        fLabelPanel = new JPanel(new GridLayout(0,1));
        lLabelPanel.add(fLabelPanel);
        
        return lLabelPanel;
		}
		
	private boolean include(int iFieldMask) {
		// A plain bit test. With mask 5, field 4 gives 5&4=4 (included) and field 2 gives 5&2=0
		// (excluded).
		boolean lInclude = (fIncludeMask & iFieldMask) != 0;
		return lInclude;
		}
		
	private boolean editable(int iFieldMask) {
		boolean lEditable = (fEditableMask & iFieldMask) != 0;
		return lEditable;
		}

	public static void addInstance(CompleteFovView iView) {
		// Views without an editable target are silently ignored, which matches the check in
		// removeInstance.
		if (iView.editable(1)) sInstances.add(iView);
		}

	public static void removeInstance(CompleteFovView iView) {
		if (iView.editable(1)) sInstances.remove(iView);
		iView.cleanup();
		}

	public static void setAvailableTargets(Vector iAvailableTargets) {
		// The caller's vector becomes the shared list itself. Each registered view then rebuilds
		// its pulldown and keeps its model's current target selected.
		sAvailableTargets = iAvailableTargets;
		// Notify instances
		for (CompleteFovView lView : sInstances) {
			lView.resetTargetPulldown();
			}
		}

	private void addBooleansField() {
		// The cast relies on JPanel's default FlowLayout.
		fBooleanArea.removeAll();
		((FlowLayout)fBooleanArea.getLayout()).setAlignment(FlowLayout.LEFT);

		// Each listener is detached while its checkbox is synced from the model and attached again
		// afterwards, so the sync does not fire an item event that writes the same value back.
		fShowWholeFovBox.removeItemListener(fShowFovListener);
		fShowWholeFovBox.setHorizontalTextPosition(SwingConstants.LEFT);
		fBooleanArea.add(fShowWholeFovBox);
		fShowWholeFovBox.setSelected(fModel.getShowWholeFov());
		fShowWholeFovBox.addItemListener(fShowFovListener);
		fRollableBox.removeItemListener(fRollableListener);
		fRollableBox.setHorizontalTextPosition(SwingConstants.LEFT);
		fBooleanArea.add(fRollableBox);
		fRollableBox.setSelected(fModel.getRollable());
		fRollableBox.addItemListener(fRollableListener);
		fMovableBox.removeItemListener(fMovableListener);
		fMovableBox.setHorizontalTextPosition(SwingConstants.LEFT);
		fBooleanArea.add(fMovableBox);
		fMovableBox.setSelected(fModel.getMovable());
		fMovableBox.addItemListener(fMovableListener);
		fShowBox.removeItemListener(fShowListener);
		fShowBox.setHorizontalTextPosition(SwingConstants.LEFT);
		fBooleanArea.add(fShowBox);
		fShowBox.setSelected(fModel.getShow());
		fShowBox.addItemListener(fShowListener);
		fInContextBox.removeItemListener(fInContextListener);
		fInContextBox.setHorizontalTextPosition(SwingConstants.LEFT);
		fBooleanArea.add(fInContextBox);
		fInContextBox.setSelected(fModel.getInContext());
		fInContextBox.addItemListener(fInContextListener);
		
		// fControlArea is reused across rebuilds and holds the checkbox row in its NORTH slot.
		fControlArea.add(fBooleanArea,BorderLayout.NORTH);
		add(fControlArea,BorderLayout.SOUTH);
		}

	private void addImageButtons() {
		JPanel lButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		fSendPreviewButton = new JButton(fSendPreviewAction);
		AnalyticsAction.addListner(fSendPreviewButton, AnalyticsTracker.Category.ALADIN_TOOL);
		// Preview loading needs an image location; propertyChange keeps this flag current when
		// "ImageLocation" changes.
		fSendPreviewAction.setEnabled(fModel.getImageLocation() != null);
		lButtonPanel.add(fSendPreviewButton);
		fSendDssButton = new JButton(fSendDssAction);
		lButtonPanel.add(fSendDssButton);
		AnalyticsAction.addListner(fSendDssButton, AnalyticsTracker.Category.ALADIN_TOOL);
		add(lButtonPanel,BorderLayout.SOUTH);
		}

	private void addApertureField() {
		JPanel lAperturePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		// The label and the value panel are added together so both grids gain one row each.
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

	private void addOrientFieldEditable() {
		// Edits to the field reach OrientChangeListener, which validates them and writes them to
		// the model.
		fOrientField = new LabeledTextField("Orient:",15, new OrientChangeListener());
		// Numeric orients are shown to two decimals; other text is shown as it is.
		fOrientField.setValue(computeOrientString(fModel.getCurrentOrient()));
		fOrientField.setEditable(editable(2));
		JPanel lOrientPanel = new JPanel();
		((FlowLayout)lOrientPanel.getLayout()).setAlignment(FlowLayout.LEFT);
		lOrientPanel.add(fOrientField);
		fValuePanel.add(lOrientPanel);
		fLabelPanel.add(fOrientField.getLabel());
		}

	private void addOffsetsField() {
		// The read-only variant shows the stored offsets plus, at the right, any proposed offset
		// in red italics.
		fXOffsetField = new LabeledTextField("Offsets:",5, new XOffsetChangeListener());
		fXOffsetField.setValue(computeOffsetString(fModel.getXYOffset().x));
		fXOffsetField.setEditable(editable(4));
		fYOffsetField = new LabeledTextField("   Y:",5, new YOffsetChangeListener());
		fYOffsetField.setValue(computeOffsetString(fModel.getXYOffset().y));
		fYOffsetField.setEditable(editable(4));
		JPanel lOffsetPanel = new JPanel();
		((FlowLayout)lOffsetPanel.getLayout()).setAlignment(FlowLayout.LEFT);
		fProposedXYOffset = new JLabel(computeProposedXYOffsetText());
		lOffsetPanel.add(new JLabel("X:"));
		lOffsetPanel.add(fXOffsetField);
		lOffsetPanel.add(fYOffsetField.getLabel());
		lOffsetPanel.add(fYOffsetField);
		lOffsetPanel.add(fProposedXYOffset);
		fValuePanel.add(lOffsetPanel);
		fLabelPanel.add(fXOffsetField.getLabel());
		}
	
	private void addOffsetsFieldEditable() {
		fXOffsetField = new LabeledTextField("Offsets:",5, new XOffsetChangeListener());
		// The editable variant shows getCurrentXYOffset(true, true) and has no separate
		// proposed-offset label, so fProposedXYOffset stays unset for this view.
		fXOffsetField.setValue(computeOffsetString(fModel.getCurrentXYOffset(true, true).x));
		fXOffsetField.setEditable(editable(4));
		fXOffsetField.setToolTipText("Offsets from target position in detector coordinates (arcsecs)");
		fYOffsetField = new LabeledTextField("   Y:",5, new YOffsetChangeListener());
		fYOffsetField.setValue(computeOffsetString(fModel.getCurrentXYOffset(true, true).y));
		fYOffsetField.setEditable(editable(4));
		fYOffsetField.setToolTipText("Offsets from target position in detector coordinates (arcsecs)");
		JPanel lOffsetPanel = new JPanel();
		((FlowLayout)lOffsetPanel.getLayout()).setAlignment(FlowLayout.LEFT);
		lOffsetPanel.add(new JLabel("X:"));
		lOffsetPanel.add(fXOffsetField);
		lOffsetPanel.add(fYOffsetField.getLabel());
		lOffsetPanel.add(fYOffsetField);
		lOffsetPanel.add(new JLabel("(arcsecs)"));
		fValuePanel.add(lOffsetPanel);
		fLabelPanel.add(fXOffsetField.getLabel());
		}

	private void addTargetfield() {
		String lToolTip = "HH:MM:SS.S  DD:MM:SS.S";
		fTargetField = new LabeledTextField("Target:",15, new TargetChangeListener());
		// The read-only variant shows the stored target, with the proposed target in red beside
		// it.
		fTargetField.setValue(fModel.getTarget());
		fTargetField.setEditable(editable(1));
		fTargetField.setToolTipText(lToolTip);
		JPanel lTargetPanel = new JPanel();
		((FlowLayout)lTargetPanel.getLayout()).setAlignment(FlowLayout.LEFT);
		lTargetPanel.add(fTargetField);
		fProposedTarget = new JLabel(computeProposedTargetText());
		lTargetPanel.add(fProposedTarget);
		fValuePanel.add(lTargetPanel);
		fLabelPanel.add(fTargetField.getLabel());
		}

	private void addTargetfieldEditable() {
		String lToolTip = "Type in coordinates in HH:MM:SS.S  DD:MM:SS.S format, or grab coordinates from target in pulldown list.";
		JLabel lLabel = new JLabel("Target:");
		lLabel.setToolTipText(lToolTip);
		fTargetPulldown.setToolTipText(lToolTip);
		JPanel lTargetPanel = new JPanel();
		((FlowLayout)lTargetPanel.getLayout()).setAlignment(FlowLayout.LEFT);
		fTargetPulldown.setRenderer(fTargetComboRenderer);
		// The pulldown is reset with the model's current target selected, or NO_TARGET when the
		// target is empty.
		resetTargetPulldown(fTargetPulldown, fModel.getCurrentTarget(true), fTargetComboListener);
		lTargetPanel.add(fTargetPulldown);
		// The subtitle is chosen in order: a proposed target gives "adjusted via Aladin",
		// otherwise the model's saved extra text, otherwise "not specified". A null proposed
		// target also takes the first branch, since only the empty string fails the test.
		if (!"".equals(fModel.getProposedTarget())) setExtraLabelText("<br><i>Coordinates adjusted via Aladin</i>");
		else if (!"".equals(fModel.getExtraLabelText())) setExtraLabelText(fModel.getExtraLabelText());
		else setExtraLabelText("<br><i>Coordinates not specified</i>");
		fValuePanel.add(lTargetPanel);
		fLabelPanel.add(lLabel);
		}

	public void resetTargetPulldown() {
		// Public entry point used by setAvailableTargets; it does nothing for views whose target
		// is not editable.
		if (editable(1)) resetTargetPulldown(fTargetPulldown, fModel.getCurrentTarget(true), fTargetComboListener);
		}

	private void setTargetEditorFontStyle(int iStyle) {
		if (fTargetPulldown != null) {
			// Restyles the editable combo's editor component, keeping its font family and size and
			// changing only the style.
			ComboBoxEditor lEditor = fTargetPulldown.getEditor();
			Component lComp = lEditor.getEditorComponent();
			Font lFont = lComp.getFont();
			lComp.setFont(new Font(lFont.getFamily(), iStyle, lFont.getSize()));
			lFont = lComp.getFont();
			}
		}

	private void setTargetSelectedItem(String iItem) {
		if (fTargetPulldown != null) {
			// The combo is editable, so a coordinate string that is not in the list can still be
			// selected and shown.
			fTargetPulldown.setSelectedItem(iItem);
			// Use bold font if a coordinate specification is used,
			//  italic if none is specified
			if (NO_TARGET.equals(iItem)) setTargetEditorFontStyle(Font.ITALIC);
			else setTargetEditorFontStyle(Font.BOLD);
			}
		}

	protected void resetTargetPulldown(JComboBox iBox, String iTargetValue, ActionListener lListener) {
		// TargetComboListener acts only on events carrying this command.
		iBox.setActionCommand("SetTarget");
		if (iTargetValue == null || "".equals(iTargetValue)) iTargetValue = NO_TARGET;
		// A fresh vector holds the placeholder first and then the shared targets, so
		// sAvailableTargets itself is not changed.
		Vector lAllAvailableTargets = new Vector(sAvailableTargets.size()+1);
		lAllAvailableTargets.add(NO_TARGET);
		lAllAvailableTargets.addAll(sAvailableTargets);
		iBox.setEnabled(editable(1));
		iBox.setEditable(true);
		// The listener is detached while the model is replaced and the selection is set, so these
		// programmatic changes raise no SetTarget action, and it is attached again afterwards.
		iBox.removeActionListener(lListener);
		iBox.setModel(new DefaultComboBoxModel(lAllAvailableTargets));
		setTargetSelectedItem(iTargetValue);
		iBox.addActionListener(lListener);
		}

	//--------------------------------------------------------------------------
	// Methods to handle initial pulldown menu construction and traffic.
	protected void resetAperturePulldown(JComboBox iBox, Object iAperture, ActionListener lListener) {
		iBox.setActionCommand("SetAperture");
		if (iAperture == null) iAperture = NO_APERTURE;
		Vector<Aperture> fAvailableApertures = null;
		// The aperture list depends on the group pulldown's selection. Nothing selected or the
		// placeholder becomes "", which is passed to getAperturesForGroup.
		String lGroup = (String) fApertureGroupPulldown.getSelectedItem();
		if (lGroup == null || lGroup.equals(NO_APERTURE_GROUP)) lGroup = "";
		fAvailableApertures = fModel.getApertureMap().getAperturesForGroup(fModel.getObservatory(), lGroup);
		Vector<Comparable> lAllAvailableApertures = new Vector<Comparable>(fAvailableApertures.size()+1);
		lAllAvailableApertures.add(NO_APERTURE);
		lAllAvailableApertures.addAll(fAvailableApertures);

		// Disabled when the aperture bit is not editable or when no apertures exist, in which case
		// only the placeholder is listed.
		iBox.setEnabled(editable(16) && !fAvailableApertures.isEmpty());
		iBox.removeActionListener(lListener);
		iBox.setModel(new DefaultComboBoxModel(lAllAvailableApertures));
		// A known aperture is selected with the listener detached, so nothing is written back.
		// Otherwise the listener is attached first, so selecting the placeholder reaches it as a
		// SetAperture action, as a user choice would.
		if (lAllAvailableApertures.contains(iAperture)) {
			iBox.setSelectedItem(iAperture);
			iBox.addActionListener(lListener);
			}
		else {
			iBox.addActionListener(lListener);
			iBox.setSelectedIndex(0);
			}
		}

	protected void resetGroupPulldown(JComboBox iBox, String iGroup, ActionListener lListener) {
		iBox.setActionCommand("SetGroup");
		// A null group selects the placeholder; the choices come from the apertures for the
		// model's observatory.
		if (iGroup == null) iGroup = NO_APERTURE_GROUP;
		Vector<String> lAvailableGroups = fModel.getApertureMap().getGroupsForPlane(fModel.getObservatory());
		Vector<String> lAllAvailableGroups = new Vector<String>(lAvailableGroups.size()+1);
		lAllAvailableGroups.add(NO_APERTURE_GROUP);
		lAllAvailableGroups.addAll(lAvailableGroups);
		
		iBox.setEnabled(editable(16) && !lAvailableGroups.isEmpty());
		iBox.removeActionListener(lListener);
		iBox.setModel(new DefaultComboBoxModel(lAllAvailableGroups));
		// Same pattern as resetAperturePulldown: a known value is selected silently, and a
		// fallback to index 0 is selected with the listener already attached.
		if (lAllAvailableGroups.contains(iGroup)) {
			iBox.setSelectedItem(iGroup);
			iBox.addActionListener(lListener);
			}
		else {
			iBox.addActionListener(lListener);
			iBox.setSelectedIndex(0);
			}
		}
	
	protected void resetObservatoryPulldown(JComboBox iBox, String iObservatory, ActionListener lListener) {
		iBox.setActionCommand("SetObservatory");
		// Null or empty falls back to the placeholder. It is enabled only when bit 8 is editable
		// and observatories exist.
		if (iObservatory == null || iObservatory.equals("")) iObservatory = NO_OBSERVATORY;
		Vector<String> lAvailableObs = fModel.getApertureMap().getObservatories();
		Vector<String> lAllAvailableObs = new Vector<String>(lAvailableObs.size()+1);
		lAllAvailableObs.add(NO_OBSERVATORY);
		lAllAvailableObs.addAll(lAvailableObs);

		iBox.setEnabled(editable(8) && !lAvailableObs.isEmpty());
		iBox.removeActionListener(lListener);
		iBox.setModel(new DefaultComboBoxModel(lAllAvailableObs));
		if (lAllAvailableObs.contains(iObservatory)) {
			iBox.setSelectedItem(iObservatory);
			iBox.addActionListener(lListener);
			}
		else {
			iBox.addActionListener(lListener);
			iBox.setSelectedIndex(0);
			}
		}
	
	protected String getGroupFromAperture(ApertureIF iAp) {
		String lGroup = null;
		// A null aperture gives a null group, which resetGroupPulldown turns into the placeholder.
		if (iAp != null) lGroup = iAp.getGroup();
		return lGroup;
		}
	
	//--------------------------------------------------------------------------
	// Accessors
	public FovModel getModel() {
		return fModel;
		}
	
	public void setModel(FovModel iModel) {
		fModel = iModel;
		// Rebuilds every row from the new model.
		refresh();
		}
		
	public void refresh() {
		refreshPanel();
		}

	protected String computeLabelText() {
		String lLabel = fModel.getLabel();
		if (lLabel == null || lLabel.equals("")) lLabel = "unspecified";
		// For example, label "M31" with no extra text gives "<html><div
		// style=...><u>M31</u></div></html>". Any extra fragment goes after the div, inside the
		// html tags.
		String lLabelText = "<html><div style=\"font-size: 18pt\" align=\"center\"><u>"+lLabel;
		lLabelText +=  "</u></div>";
		if (fExtraLabelText != null) lLabelText += fExtraLabelText;
		lLabelText += "</html>";
		return lLabelText;
		}
	
	protected void setExtraLabelText(String iExtraLabelText) {
		// The text is stored in the view, shown in the title, and written to the model so a later
		// rebuild can restore it through getExtraLabelText.
		fExtraLabelText = iExtraLabelText;
		fLabel.setText(computeLabelText());
		fModel.setExtraLabelText(iExtraLabelText);
		}

	protected String computeProposedTargetText() {
		String lProposedTarget = fModel.getProposedTarget();
		// Null becomes empty, giving an empty red italic label.
		if (lProposedTarget == null) lProposedTarget = "";
		String lText = "<html><font color=\"#FF0000\"><i>"+lProposedTarget+"</i></font></html>";
		return lText;
		}
	
	protected String computeProposedXYOffsetText() {
		Point2D.Double lProposedXY = fModel.getProposedXYOffset();
		String lText = "";
		// Returns "" when there is no proposed offset. For example, (1.5, -2.0) gives "   1.50,
		// -2.00" in red italics.
		if (lProposedXY != null) {
			String lProposedOffsets = computeOffsetString(lProposedXY.x) + ", "
								    + computeOffsetString(lProposedXY.y);
			lText = "<html><font color=\"#FF0000\"><i>"+lProposedOffsets+"</i></font></html>";
			}
		return lText;
		}

	protected String computeOffsetString(Double iOffset) {
		String lOffsetString = "0";
		if (iOffset != null) {
			// Width 7 with two decimals, so 3.14159 gives "   3.14". A null offset gives "0".
			lOffsetString = String.format("%7.2f", iOffset.doubleValue());
			}
		return lOffsetString;
		}

	protected String computeOrientString(String iOrient) {
		String lOrientString = iOrient;
		try {
			// For example, "45" becomes "  45.00"; text that does not parse is returned unchanged.
			double lOrientDouble = Double.parseDouble(lOrientString);
			lOrientString = String.format("%7.2f", lOrientDouble);
			}
		catch(NumberFormatException e) {}
		return lOrientString;
		}

	private String getShortTargetName(FixedTarget lTarget) {
		String lShortName = "";
		Object lNumber = lTarget.getNumber();
		if (lNumber == null) lNumber = "";
		else lNumber = lNumber+" ";
		String lName = lTarget.getName();
		// For example, number 12 and name "NGC 1" give "12 NGC 1". With no number and an empty
		// name, the result is "Unnamed " followed by the target's type name.
		if (lName == null || "".equals(lName)) lName = "Unnamed "+lTarget.getTypeName();
		lShortName += lNumber + lName;
		return lShortName;
		}

	//--------------------------------------------------------------------------
	//  Respond to property change
	public void propertyChange(PropertyChangeEvent iEvent) {
		String lPropName = iEvent.getPropertyName();
		boolean lWasProcessingModelChange = fProcessingModelChange;
		// The flag is raised for the whole update so widget listeners fired by the setValue and
		// setSelected calls below do not write back to the model. The finally block restores the
		// earlier value.
		fProcessingModelChange = true;
		try {
			if ("Target".equals(lPropName)) {
				String lNewTargetValue = (String) iEvent.getNewValue();
				if (editable(1)) {
					// An editable view ignores the event value and re-reads
					// getCurrentTarget(true), mapping an empty result to the placeholder.
					lNewTargetValue = fModel.getCurrentTarget(true);
					if (lNewTargetValue == null || "".equals(lNewTargetValue)) lNewTargetValue = NO_TARGET;
					setTargetSelectedItem(lNewTargetValue);
					}
				else fTargetField.setValue(lNewTargetValue);
				}
			else if ("Orient".equals(lPropName)) {
				// An editable orient shows the model's current orient, formatted; a read-only one
				// shows the raw event value.
				if (editable(2)) fOrientField.setValue(computeOrientString(fModel.getCurrentOrient()));
				else fOrientField.setValue((String) iEvent.getNewValue());
				}
			else if ("ProposedTarget".equals(lPropName)) {
				// If target is editable, override proposed target!
				if (editable(1)) {
					// An editable view does not show the proposed target separately; it reselects
					// the model's current target instead.
					String lNewTargetValue = fModel.getCurrentTarget(true);
					if (lNewTargetValue == null || "".equals(lNewTargetValue)) lNewTargetValue = NO_TARGET;
					setTargetSelectedItem(lNewTargetValue);
					}
				else fProposedTarget.setText(computeProposedTargetText());
				}
			else if ("ProposedOrient".equals(lPropName)) {
				// Always refreshed from getCurrentOrient, whichever way the field is editable.
				fOrientField.setValue(computeOrientString(fModel.getCurrentOrient()));
				}
			else if ("ShowWholeFov".equals(lPropName)) fShowWholeFovBox.setSelected(((Boolean) iEvent.getNewValue()).booleanValue());
			else if ("Rollable".equals(lPropName)) fRollableBox.setSelected(((Boolean) iEvent.getNewValue()).booleanValue());
			else if ("Movable".equals(lPropName)) fMovableBox.setSelected(((Boolean) iEvent.getNewValue()).booleanValue());
			else if ("Show".equals(lPropName)) fShowBox.setSelected(((Boolean) iEvent.getNewValue()).booleanValue());
			else if ("InContext".equals(lPropName)) fInContextBox.setSelected(((Boolean) iEvent.getNewValue()).booleanValue());
			else if ("Observatory".equals(lPropName)) {
				String lNewObs = (String) iEvent.getNewValue();
				// A new observatory cascades: the group and aperture pulldowns are reset with null
				// and fall back to their placeholders.
				resetObservatoryPulldown(fObservatoryPulldown, lNewObs, fApertureListener);
				resetGroupPulldown(fApertureGroupPulldown, null, fApertureListener);
				resetAperturePulldown(fAperturePulldown, null, fApertureListener);
				}
			else if ("PrimaryAperture".equals(lPropName)) {
				ApertureIF lNewAp = (ApertureIF) iEvent.getNewValue();
				// The group is reselected from the new aperture before the aperture list is
				// rebuilt, because that list is read from the group selection.
				resetGroupPulldown(fApertureGroupPulldown, getGroupFromAperture(lNewAp), fApertureListener);
				resetAperturePulldown(fAperturePulldown, lNewAp, fApertureListener);
				}
			else if ("ReferenceAperture".equals(lPropName)) {
				Object lNewAperture = iEvent.getNewValue();
				if (lNewAperture == null) lNewAperture = NO_APERTURE;
				}
			else if ("ImageLocation".equals(lPropName)) fSendPreviewAction.setEnabled(fModel.getImageLocation() != null);
			else if ("Label".equals(lPropName)) fLabel.setText(computeLabelText());
			else if ("XYOffset".equals(lPropName)) {
				// An editable view shows the model's current offsets, while a read-only one shows
				// the event's stored offsets.
				if (editable(4)) {
					Point2D.Double lNewOffset = fModel.getCurrentXYOffset(true, true);
					fXOffsetField.setValue(computeOffsetString(lNewOffset.x));
					fYOffsetField.setValue(computeOffsetString(lNewOffset.y));
					}
				else {
					fXOffsetField.setValue(computeOffsetString(((Point2D.Double) iEvent.getNewValue()).x));
					fYOffsetField.setValue(computeOffsetString(((Point2D.Double) iEvent.getNewValue()).y));
					}
				}
			else if ("ProposedXYOffset".equals(lPropName)) {
				// An editable view folds the proposed offset into the fields through
				// getCurrentXYOffset; a read-only view updates its separate red label.
				if (editable(4)) {
					Point2D.Double lNewOffset = fModel.getCurrentXYOffset(true, true);
					fXOffsetField.setValue(computeOffsetString(lNewOffset.x));
					fYOffsetField.setValue(computeOffsetString(lNewOffset.y));
					}
				else fProposedXYOffset.setText(computeProposedXYOffsetText());
				}
			else if ("ApertureMap".equals(lPropName)) {
				}
			}
		catch(Exception e) {}
		finally {
			// Restoring the saved value, rather than clearing the flag, keeps nested updates
			// correct.
			fProcessingModelChange = lWasProcessingModelChange;
			}		
		}

	//--------------------------------------------------------------------------
	// Inner classes for dealing with browser selections
	protected class ApertureListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String lCommand = e.getActionCommand();
			// The command identifies the pulldown, as set in resetObservatoryPulldown,
			// resetGroupPulldown and resetAperturePulldown.
			if (lCommand.equals("SetObservatory")) {
				String lOldObs = fModel.getObservatory();
				String lObs = (String) fObservatoryPulldown.getSelectedItem();
				// Acts only on a real change. It clears both apertures and then rebuilds the group
				// and aperture lists for the new observatory.
				if (!lObs.equals(lOldObs)) {
					fModel.setObservatory(lObs);
					fModel.setPrimaryAperture(null);
					fModel.setReferenceAperture(null);
					resetGroupPulldown(fApertureGroupPulldown, null, fApertureListener);
					resetAperturePulldown(fAperturePulldown, null, fApertureListener);
					}
				}
			else if (lCommand.equals("SetGroup")) {
				// Any group selection clears both apertures and relists apertures for the selected
				// group.
				fModel.setPrimaryAperture(null);
				fModel.setReferenceAperture(null);
				resetAperturePulldown(fAperturePulldown, null, fApertureListener);
				}
			else if (lCommand.equals("SetAperture")) {
		        Object lAp = fAperturePulldown.getSelectedItem();
		        // An identity comparison, which matches because index 0 of the pulldown holds this
		        // same constant. The chosen aperture becomes both the primary and the reference
		        // aperture.
		        if (lAp == NO_APERTURE) lAp = null;
		        fModel.setPrimaryAperture((ApertureIF) lAp);
    	        fModel.setReferenceAperture((ApertureIF) lAp);
				}
	        }
		}

	protected class TargetComboListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String lCommand = e.getActionCommand();
			if (lCommand.equals("SetTarget")) {
				Object o = fTargetPulldown.getSelectedItem();
				String lTargetString = "";
				// A chosen FixedTarget supplies its coordinate string. If that string is empty the
				// user is told, and the empty string then clears the target below.
				if (o instanceof FixedTarget) {
					AladinToolMessage.debugMsg("New target chosen: "+o);
					FixedTarget lFixedTarget = (FixedTarget) o;
					lTargetString = lFixedTarget.getCoordinateString();
					if ("".equals(lTargetString)) {
						AladinToolMessage.popupMsg("The selected target ("+getShortTargetName(lFixedTarget)
												  +") does not have valid coordinates.");
						}
					else setExtraLabelText("<br><i>Coordinates from "+getShortTargetName(lFixedTarget)+"</i>");
					}
				else if (o instanceof String) {
					AladinToolMessage.debugMsg("New target text typed: "+o);
					// Typed text, or a string selected by the view itself. During a model-driven
					// update it is labelled as adjusted via Aladin and is not validated.
					lTargetString = (String) o;
					if (fProcessingModelChange) setExtraLabelText("<br><i>Coordinates adjusted via Aladin</i>");
					else {
						setExtraLabelText("<br><i>Coordinates manually specified</i>");
						// The placeholder means no target. Invalid text is reported and replaced
						// by "", which also clears the target.
						if (lTargetString == null || NO_TARGET.equals(lTargetString)) lTargetString = "";
						if (!DefaultFovModel.isValidTargetString(lTargetString)) {
							AladinToolMessage.popupMsg("<html>Please type in coordinates in <b>HH:MM:SS.S  DD:MM:SS.S</b> format, <br>or grab coordinates from target in pulldown list.</html>");
							lTargetString = "";
							}
						}
					}
			
				// Only user-driven changes are written: the target is set and the proposed target
				// is cleared. An empty target is shown as the placeholder with a "not specified"
				// subtitle.
				if (!fProcessingModelChange) {
					fModel.setTarget(lTargetString);
					fModel.setProposedTarget("",false,false);
					if ("".equals(lTargetString)) {
						lTargetString = NO_TARGET;
						setExtraLabelText("<br><i>Coordinates not specified</i>");
						}
					// The listener is detached while the display is normalised, so the reselection
					// does not call this method again.
					fTargetPulldown.removeActionListener(fTargetComboListener);
					setTargetSelectedItem(lTargetString);
					fTargetPulldown.addActionListener(fTargetComboListener);
					}
				}
			}
		}

	protected class TargetComboRenderer extends BasicComboBoxRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component lRenderer = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// FixedTarget entries are shown as, for example, "Coords from 12 NGC 1"; other values
			// keep the default rendering.
			if (value instanceof FixedTarget) {
				FixedTarget lTarget = (FixedTarget) value;
				String lLabelText = "Coords from ";
				lLabelText += getShortTargetName(lTarget);
				if (lRenderer instanceof JLabel) ((JLabel)lRenderer).setText(lLabelText);
				}
	        return lRenderer;
			}
		}

	protected class ShowFovListener implements ItemListener {
	    public void itemStateChanged(ItemEvent e) {
	        // SELECTED maps to true and DESELECTED to false. The other four checkbox listeners
	        // follow the same pattern, each with its own model setter.
	        boolean lShowFov = e.getStateChange() == ItemEvent.SELECTED;
	        fModel.setShowWholeFov(lShowFov);
	        }
	    }

	protected class RollableListener implements ItemListener {
	    public void itemStateChanged(ItemEvent e) {
	        boolean lRollable = e.getStateChange() == ItemEvent.SELECTED;
	        fModel.setRollable(lRollable);
	        }
	    }

	protected class MovableListener implements ItemListener {
	    public void itemStateChanged(ItemEvent e) {
	        boolean lMovable = e.getStateChange() == ItemEvent.SELECTED;
	        fModel.setMovable(lMovable);
	        }
	    }

	protected class ShowListener implements ItemListener {
	    public void itemStateChanged(ItemEvent e) {
	        boolean lShow = e.getStateChange() == ItemEvent.SELECTED;
	        fModel.setShow(lShow);
	        }
	    }

	protected class InContextListener implements ItemListener {
	    public void itemStateChanged(ItemEvent e) {
	        boolean lInContext = e.getStateChange() == ItemEvent.SELECTED;
	        fModel.setInContext(lInContext);
	        }
	    }

	protected class TargetChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
	      // Typed targets go to the model as they are, clearing any proposed target; values set
	      // during model-driven updates are ignored.
	      if (!fProcessingModelChange) {
				fModel.setTarget((String) evt.getNewValue());
				fModel.setProposedTarget("",false,false);
	      	}
			}
		}

	// Whenever an offset is changed, the other is left alone
	protected class XOffsetChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
	      if (!fProcessingModelChange) {
	        	// Get X offset from fXOffset text field
				String lStringValue = (String) evt.getNewValue();
				// Only X is taken from the field. For example, with current offsets (1.0, 2.0),
				// typing "3.5" stores (3.5, 2.0) and clears the proposed offset.
				lStringValue = lStringValue.trim();
				// Get current offsets
				Point2D.Double lCurrentOffset = fModel.getCurrentXYOffset(true, true);

				Double lDouble = null;
				try {
					lDouble = Double.valueOf(lStringValue);
					// Create new offsets
					Point2D.Double lNewOffset = new Point2D.Double(lCurrentOffset.x, lCurrentOffset.y);
					lNewOffset.x = lDouble.doubleValue();
					// A new point is stored rather than the one returned by getCurrentXYOffset.
					fModel.setXYOffset(lNewOffset);
					fModel.setProposedXYOffset(null);
					}
				catch(NumberFormatException e) {
					if ("".equals(lStringValue)) {
						lStringValue = "0.0"; // Note that this will only refresh the local X offset
						}
					else {
						AladinToolMessage.popupMsg("\""+lStringValue+"\" is not a valid number.");
						lStringValue = computeOffsetString(lCurrentOffset.x); // Revert to current offset value
						}
					fXOffsetField.setValue(lStringValue);
					}
				}
			}
		}

	protected class YOffsetChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
		  if (!fProcessingModelChange) {
	        	// Get Y offset from fYOffset text field
				String lStringValue = (String) evt.getNewValue();
				// Mirrors XOffsetChangeListener: the current X is kept and only Y is replaced,
				// e.g. (1.0, 2.0) with "-4" becomes (1.0, -4.0).
				lStringValue = lStringValue.trim();
				// Get current offsets
				Point2D.Double lCurrentOffset = fModel.getCurrentXYOffset(true, true);

				Double lDouble = null;
				try {
					lDouble = Double.valueOf(lStringValue);
					// Create new offsets
					Point2D.Double lNewOffset = new Point2D.Double(lCurrentOffset.x, lCurrentOffset.y);
					lNewOffset.y = lDouble.doubleValue();
					fModel.setXYOffset(lNewOffset);
					fModel.setProposedXYOffset(null);
					}
				catch(NumberFormatException e) {
					if ("".equals(lStringValue)) {
						lStringValue = "0.0"; // Note that this will only refresh the local Y offset
						}
					else {
						AladinToolMessage.popupMsg("\""+lStringValue+"\" is not a valid number.");
						lStringValue = computeOffsetString(lCurrentOffset.y); // Revert to current offset value
						}
					fYOffsetField.setValue(lStringValue);
					}
				}
			}
		}

	protected class OrientChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
	      if (!fProcessingModelChange) {
	        	// Get orient from fOrientField text field
				String lStringValue = (String) evt.getNewValue();
				lStringValue = lStringValue.trim();

				try {
					// Parsing only validates the text. The trimmed string is stored as typed, so "
					// 90 " is saved as "90", and the proposed orient is cleared.
					Double.parseDouble(lStringValue);
					fModel.setOrient(lStringValue);
					fModel.setProposedOrient("");
					}
				catch(NumberFormatException e) {
					if ("".equals(lStringValue)) {
						lStringValue = "0.0"; // Note that this will only refresh the local orient
						}
					else {
						AladinToolMessage.popupMsg("\""+lStringValue+"\" is not a valid number.");
						lStringValue = fModel.getCurrentOrient(); // Revert to current orient value
						}
					// The fallback is formatted as the field normally is, so a reverted "30" is
					// shown as "  30.00".
					fOrientField.setValue(computeOrientString(lStringValue));
					}
				}
			}
		}

	//--------------------------------------------------------------------------
	// Actions
	class SendPreviewAction extends AbstractAction {
		public SendPreviewAction() {
			super("Load Preview Image");
			putValue(SHORT_DESCRIPTION, "Load Preview Image in Aladin");
			try {
				// The icon is read from the classpath; any failure while loading leaves the action
				// without an icon.
				putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/SendPreview.gif")));
				}
				catch(Exception e) {
					}
			}

		public void actionPerformed(ActionEvent e) {
			// Builds an Aladin script command. For example, location "img.fits" and label "M31"
			// give get File("img.fits","M31 preview").
			String lCommand = "get File(\""+fModel.getImageLocation()+"\",\""+fModel.getLabel()+" preview\")";
			fModel.sendAladinCommand(lCommand);
			}
	    }

	class SendDssAction extends AbstractAction {
		public SendDssAction() {
			super("Load DSS Image");
			putValue(SHORT_DESCRIPTION, "Load DSS Image in Aladin");
			try {
				putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/SendDSS.gif")));
				}
				catch(Exception e) {
					}
			}

		public void actionPerformed(ActionEvent e) {
			// Used for both dimensions, matching the 25'x25' size in LOAD_DSS_DISCLAIMER.
			double lSize = 25.0;
			String lTarget = fModel.getCurrentTarget(true);
			// The image is requested only for a non-empty target that passes
			// DefaultFovModel.isValidTargetString; otherwise the user is shown the rejected value.
			if (lTarget != null && !lTarget.equals("") && DefaultFovModel.isValidTargetString(lTarget)) {
				try {
					// Errors from the disclaimer dialog are ignored so they do not stop the image
					// load.
					TinaOptionPane.showMessageDialog(null, LOAD_DSS_DISCLAIMER, "LOAD_SINGLE_DSS_DISCLAIMER");
				} catch (Exception e1) { }
				// The size is written twice, once for each dimension, followed by the model's
				// target coordinates.
				String lCommand = "get DSS.BelsaVel(POSS2UKSTU_Red,"+lSize+","+lSize+")"+" "+fModel.getTarget();
				fModel.sendAladinCommand(lCommand);
				TreeNode lParent = fModel.getParent();
				// After sending, an AllFovMember parent is moved to the top.
				if (lParent instanceof AllFovMember) ((AllFovMember) lParent).moveToTop();
				}
			else AladinToolMessage.popupMsg("Target value <"+lTarget+"> does not specify valid coordinates.");
		    }
	    }

	/**
	 * HTML body of the dialog shown before each DSS load.
	 */
	private static final String LOAD_DSS_DISCLAIMER = 	"<html>The Load DSS Image button is a shortcut for loading a 25'x25' " +
	"DSS image into Aladin for this aperture.<BR><BR>To perform customized " +
	"queries for images and catalogs from a variety of sources (including local" +
	" files),<BR>please press Aladin's \"Load...\" button.</html>";
	}
