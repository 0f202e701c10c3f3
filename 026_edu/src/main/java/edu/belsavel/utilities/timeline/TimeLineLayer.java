/*
 * Lays out timeline nodes in a layered Swing pane, giving each node with label text a label and an
 * arrow that are stacked on numbered levels so that nearby labels do not overlap. Nodes live in a
 * sorted map keyed by their negated start time, and each node also has a set of property listeners
 * that re-key, relabel, restyle or re-tooltip its group and then invalidate the layout. Layout is
 * lazy: invalidateLayout clears a flag, and the next getPreferredSize runs redoLayout. That first
 * computes label levels and the shared heights, then places every group and sizes the pane, in
 * that order, because placement reads the values the first step sets.
 */
package edu.belsavel.utilities.timeline;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

public class TimeLineLayer extends JLayeredPane
{
	/**
	 * Within the layered pane, labels on layer 20 are painted above arrows on layer 19.
	 */
	static public Integer LABEL_PANE_LAYER = new Integer(20);
	static public Integer ARROW_PANE_LAYER = new Integer(19);

	protected int fMaxLevel = 0;	// Max level of labels
	protected int fLabelHeight = 0;	// Max label height
	protected int fLayerHeight = 0;	// Max node height in all nodes
	protected int fLayerWidth = 0;	// Rightmost extent of nodes and labels
	/**
	 * Cleared by invalidateLayout and set by redoLayout; getPreferredSize checks it to decide
	 * whether to lay out again.
	 */
	protected boolean fLayoutValid = false;

	protected static int MAX_LABEL_LEVEL = 50;
	protected static int MIN_ARROW_LENGTH = 30;
	protected static int LABEL_Y_PAD = 5;

	// Create a sorted treemap that enables fast, sorted retrieval
	private Map<NodeTreeKey, NodeLabelGroup> fNodes = 
		Collections.synchronizedMap(new TreeMap<NodeTreeKey, NodeLabelGroup>(new NodeTreeKeyComparator()));


	/**
	 * Keeps the exact listener instances attached to each node, so that removeListenersForNode can
	 * detach those same objects.
	 */
	private HashMap<TimeLineNode, Listeners> fListeners = new HashMap<TimeLineNode, Listeners>();

	private double fDataScale;		// Converts the data value to pixels
	/**
	 * Multiplied with fDataScale in xForValue and in node widths.
	 */
	private double fUserScale;
	/**
	 * Chooses the above or below branch in setBoundsForGroup and setLayerSize, and the arrow's
	 * direction flag.
	 */
	private boolean fLabelsAbove;
	private int fMargin = 0;

	private static Font sLabelFont = new Font("Times", Font.PLAIN, 10);
	private static Color sLabelColor = Color.black;


	public TimeLineLayer(double iDataScale, double iUserScale, int iMargin,
			boolean iLabelAbove) {
		super();

		fDataScale = iDataScale;
		fUserScale = iUserScale;
		fMargin = iMargin;
		fLabelsAbove = iLabelAbove;
	}

	//////////////////////////////////////////////
	//
	// Methods for setting/getting the scale and margin.
	//

	public void setUserScale(double iUserScale) {

		// Relayout happens only when the value really changes.
		if (iUserScale != fUserScale) {
			fUserScale = iUserScale;
			invalidateLayout();
		}
	}

	public double getUserScale() {

		return fUserScale;
	}

	public void setDataScale(double iDataScale) {

		if (iDataScale != fDataScale) {
			fDataScale = iDataScale;
			invalidateLayout();
		}
	}

	public double getDataScale() {

		return fDataScale;
	}

	protected void setLayoutValid(boolean iLayoutValid){

		fLayoutValid = iLayoutValid;
	}

	protected boolean getLayoutValid(){

		return fLayoutValid;
	}

	/**
	 * When the layout is stale, redoLayout ends in setLayerSize, which calls setPreferredSize, so
	 * the super call returns the freshly computed size.
	 */
	public Dimension getPreferredSize() {
		Dimension lDim;

		if (!fLayoutValid)
			redoLayout();

		lDim = super.getPreferredSize();

		return lDim;
	}

	protected int getMargin() {
		return fMargin;
	}

	//////////////////////////////////////////////
	//
	// Methods for handling nodes
	//

	public void addNode(TimeLineNode iNode) {
		// The group starts with no label or arrow, level 0 and x 0; addLabelToGroup fills in the
		// label and arrow only when the node has label text.
		NodeLabelGroup lLabelGroup = new NodeLabelGroup(iNode, null, null, 0, 0);
		addLabelToGroup(lLabelGroup);

		// The key negates the start time; removeNode and every listener must build their lookup
		// keys the same way to find this entry.
		fNodes.put(new NodeTreeKey(-iNode.getStartTimeInRow(), iNode), lLabelGroup);

		add(iNode, iNode.getPaneLayer());

		addListenersForNode(iNode);

		setToolTipForGroup(lLabelGroup, iNode.getToolTipText());

		invalidateLayout();
	}

	/**
	 * Makes a label and an arrow together, and only for non-null, non-empty text, so a null fLabel
	 * also means a null fArrow.
	 */
	public void addLabelToGroup(NodeLabelGroup iLabelGroup) {

		TlLabel lLabel = null;
		TlArrow lArrow = null;
		String lLabelText = iLabelGroup.fNode.getLabelText();
		JComponent lAuxComponent = iLabelGroup.fNode.getLabelAuxComponent();

		if (lLabelText != null && !lLabelText.equals("".intern())) {
			lLabel = new TlLabel(lLabelText, lAuxComponent, iLabelGroup.fNode);
			lLabel.setFont(sLabelFont);
			lLabel.setForeground(sLabelColor);

			// Passes 1 when labels sit above the nodes and 0 when they sit below.
			lArrow = new TlArrow(fLabelsAbove ? 1 : 0,
			    iLabelGroup.fNode);

			add(lLabel, LABEL_PANE_LAYER);
			add(lArrow, ARROW_PANE_LAYER);

			iLabelGroup.fLabel = lLabel;
			iLabelGroup.fArrow = lArrow;
		}
	}

	public void removeNode(TimeLineNode iNode) {

		removeListenersForNode(iNode);

		// The key is rebuilt from the node's current start time, which matches the map because
		// StartTimeListener re-keys the entry on every start-time change.
		NodeLabelGroup group = fNodes.remove(new NodeTreeKey(-iNode.getStartTimeInRow(), iNode));
		remove(iNode);
		// The label and arrow are always created together, so checking the label covers both.
		if (group.fLabel != null) {
			remove(group.fLabel);
			remove(group.fArrow);
		}

		invalidateLayout();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
	}

	public int xForValue(int iValue) {

		// Example: value 100, data scale 0.5, user scale 2 and margin 10 give 100 + 10 = 110; the
		// cast truncates before the margin is added.
		int lRetVal = (int)(iValue * fDataScale * fUserScale) + getMargin();

		return lRetVal;
	}

	//////////////////////////////////////////////
	//
	// Methods for layout
	//

	public void invalidateLayout() {
		// Marks the layout stale and asks Swing to revalidate and repaint; the real work waits for
		// the next getPreferredSize.
		setLayoutValid(false);
		revalidate();
		repaint();
	}

	public synchronized void redoLayout() {

		// The flag is set before the work; levels must be computed first because
		// layoutNodesAndLabels reads fMaxLevel, fLabelHeight and fLayerHeight.
		fLayoutValid = true;

		computeLabelLevels();
		layoutNodesAndLabels();
	}

	public void computeLabelLevels() {

		// As nodes are looked at for inclusion into the tree,
		// their label level is set

		int i;
		// Each slot holds the x of the last label placed on that level; Integer.MAX_VALUE marks an
		// empty level, which can never clash.
		int[] lLevelPos = new int[MAX_LABEL_LEVEL];
		NodeLabelGroup lLabelGroup;
		JComponent lLabel;
		int lBadLevel;

		fMaxLevel = 0;
		fLabelHeight = 0;
		fLayerHeight = 0;

		for (i = 0; i < MAX_LABEL_LEVEL; )
			lLevelPos[i++] = Integer.MAX_VALUE;

		Iterator<NodeLabelGroup> ni = fNodes.values().iterator();

		while (ni.hasNext()) {
			lLabelGroup = ni.next();

			// Every group is reset to level 0, and hidden nodes keep that level and add nothing to
			// the heights.
			lLabelGroup.fLevel = 0;
			lLabel = lLabelGroup.fLabel;

			if (!lLabelGroup.fNode.isVisible())
				continue;

			Dimension lNodeSize = lLabelGroup.fNode.getPreferredSize();
			// Counts the node's y offset, so fLayerHeight is the lowest bottom edge of any visible
			// node.
			int lNodeHeight = lNodeSize.height +
			lLabelGroup.fNode.getYOffset();
			if (lNodeHeight > fLayerHeight)
				fLayerHeight = lNodeHeight;

			if (lLabel != null) {
				Dimension lLabelSize = lLabel.getPreferredSize();

				if (lLabelSize.height > fLabelHeight)
					fLabelHeight = lLabelSize.height;

				lLabelGroup.x = xForValue(lLabelGroup.fNode.getStartTimeInRow());

				// The new label's level is one above the highest level whose last x is at or left
				// of this label's right edge. Example: x 50, width 40, level 0 holding 80 and
				// level 1 empty: 90 >= 80 makes level 0 bad, so the label goes to level 1.
				for (i = 0, lBadLevel = -1; i < MAX_LABEL_LEVEL; i++) {
					if (lLabelGroup.x + lLabelSize.width >= lLevelPos[i])
						lBadLevel = i;
				}
				lLabelGroup.fLevel = lBadLevel + 1;
				// If even level 49 is taken, the label falls back to level 0 and may overlap.
				if (lLabelGroup.fLevel >= MAX_LABEL_LEVEL)
					lLabelGroup.fLevel = 0;

				if (lLabelGroup.fLevel > fMaxLevel)
					fMaxLevel = lLabelGroup.fLevel;

				lLevelPos[lLabelGroup.fLevel] = lLabelGroup.x;
			}
		}
	}

	public void layoutNodesAndLabels() {

		// setBoundsForGroup widens this to the rightmost node or label edge, and setLayerSize then
		// reads it.
		fLayerWidth = 0;

		Iterator<NodeLabelGroup> ni = fNodes.values().iterator();

		while (ni.hasNext()) {
			NodeLabelGroup lLabelGroup = ni.next();
			setBoundsForGroup(lLabelGroup);
		}
		setLayerSize();
	}

	public void setBoundsForGroup(NodeLabelGroup iLabelGroup) {

		// The width uses the same scale factors as xForValue but no margin, so a duration of 0
		// gives a zero-width node.
		int lNodeWidth = (int)(iLabelGroup.fNode.getDuration() * fDataScale * fUserScale);

		Dimension lNodeSize = iLabelGroup.fNode.getPreferredSize();
		int lNodeHeight = lNodeSize.height;
		int lNodeYOffset = iLabelGroup.fNode.getYOffset();
		// The gap between this node's bottom and the bottom of the node band, used to stretch a
		// downward arrow.
		int lNodeYOffsetFromBottom = fLayerHeight -
		(lNodeYOffset + lNodeHeight);

		// This sets the horizontal location of the node
		int lNodeX = xForValue(iLabelGroup.fNode.getStartTimeInRow());

		// A fixed 10-pixel-wide arrow, centred on the node's left edge.
		int lArrowWidth = 10;
		int lArrowX = lNodeX - lArrowWidth/2;
		// Each level adds one label row: level 2 with label height 12 gives 30 + 2 * 17 = 64.
		int lArrowHeight = MIN_ARROW_LENGTH
		+ iLabelGroup.fLevel * (fLabelHeight + LABEL_Y_PAD);

		int lNodeY;
		int lLabelY;
		int lArrowY;
		JComponent lLabel = iLabelGroup.fLabel;

		if (fLabelsAbove) {
			// Example with fMaxLevel 1, label height 12 and offset 0: the node y is 30 + 2 * 17 =
			// 64, level 0 labels sit at y 17 and level 1 labels at y 0. A level 0 arrow starts at
			// 29 with height 35, and so ends at the node's top edge, 64.
			lNodeY = MIN_ARROW_LENGTH
			+ (fMaxLevel + 1) * (fLabelHeight + LABEL_Y_PAD)
			+ lNodeYOffset;

			lLabelY = lNodeY
			- MIN_ARROW_LENGTH
			- lNodeYOffset
			- (iLabelGroup.fLevel + 1) * (fLabelHeight + LABEL_Y_PAD);
			lArrowY = lLabelY + fLabelHeight;

			lArrowHeight += LABEL_Y_PAD
			+ lNodeYOffset;

		} else {
			// Below the nodes, label rows start one arrow gap under the node band, and the arrow
			// runs from the band's bottom edge.
			lNodeY = lNodeYOffset;
			lLabelY = fLayerHeight
			+ MIN_ARROW_LENGTH
			+ iLabelGroup.fLevel * (fLabelHeight + LABEL_Y_PAD);
			lArrowY = fLayerHeight;

			lArrowHeight += lNodeYOffsetFromBottom;
		}

		iLabelGroup.fNode.setBounds(lNodeX, lNodeY, lNodeWidth, lNodeHeight);
		if (lNodeX + lNodeWidth > fLayerWidth) {
			fLayerWidth = lNodeX + lNodeWidth;
		}

		if (lLabel != null) {

			// Labels and arrows follow the node's visibility; hidden nodes were left at level 0 by
			// computeLabelLevels.
			iLabelGroup.fLabel.setVisible(iLabelGroup.fNode.isVisible());
			iLabelGroup.fArrow.setVisible(iLabelGroup.fNode.isVisible());

			Dimension labelSize = iLabelGroup.fLabel.getPreferredSize();
			iLabelGroup.fLabel.setBounds(lNodeX, lLabelY, labelSize.width, labelSize.height);
			iLabelGroup.fArrow.setBounds(lArrowX, lArrowY, lArrowWidth, lArrowHeight);

			if (lNodeX + labelSize.width > fLayerWidth) {
				fLayerWidth = lNodeX + labelSize.width;
			}
		}
	}

	public void setLayerSize() {

		// Adds 5 pixels of right padding. Both height branches add up the node band, the arrow gap
		// and (fMaxLevel + 1) label rows.
		int w = fLayerWidth + 5;
		int h;

		if (fLabelsAbove) {
			h = MIN_ARROW_LENGTH
			+ (fMaxLevel + 1) * (fLabelHeight + LABEL_Y_PAD)
			+ fLayerHeight;
		} else {
			h = fLayerHeight
			+ MIN_ARROW_LENGTH
			+ (fMaxLevel + 1) * (fLabelHeight + LABEL_Y_PAD);
		}

		Dimension lDim = new Dimension(w, h);
		// The width may grow without bound, but the height is fixed, so containers can stretch the
		// pane only horizontally.
		Dimension lMaxDim = new Dimension(Integer.MAX_VALUE, h);

		setSize(lDim);
		setPreferredSize(lDim);
		setMinimumSize(lDim);
		setMaximumSize(lMaxDim);
	}

	public boolean isEmpty() {
		return fNodes.isEmpty();
	}

	//////////////////////////////////////
	//
	// All the property listeners
	//

	public void addListenersForNode(TimeLineNode iNode) {
		Listeners lListeners;

		// Every call makes new listener instances; fListeners maps the node to them so that
		// removal detaches the same objects.
		lListeners = new Listeners();

		fListeners.put(iNode, lListeners);

		iNode.addPropertyChangeListener("duration", lListeners.fDurationListener);
		iNode.addPropertyChangeListener("startTime", lListeners.fStartTimeListener);
		iNode.addPropertyChangeListener("labelText", lListeners.fLabelTextListener);
		// Property names are matched exactly as given, so "Selected" with its capital letter is
		// the name listened for.
		iNode.addPropertyChangeListener("Selected", lListeners.fSelectedListener);
		iNode.addPropertyChangeListener("toolTip", lListeners.fToolTipListener);
	}

	public void removeListenersForNode(TimeLineNode iNode) {
		Listeners lListeners;

		// Returns null for a node that was never registered, and then nothing is removed.
		lListeners = fListeners.remove(iNode);
		if (lListeners != null) {
			iNode.removePropertyChangeListener("duration", lListeners.fDurationListener);
			iNode.removePropertyChangeListener("startTime", lListeners.fStartTimeListener);
			iNode.removePropertyChangeListener("labelText", lListeners.fLabelTextListener);
			iNode.removePropertyChangeListener("Selected", lListeners.fSelectedListener);
			iNode.removePropertyChangeListener("toolTip", lListeners.fToolTipListener);
		}
	}

	protected class Listeners
	{
		PropertyChangeListener fDurationListener;
		PropertyChangeListener fStartTimeListener;
		PropertyChangeListener fLabelTextListener;
		PropertyChangeListener fSelectedListener;
		PropertyChangeListener fToolTipListener;

		public Listeners()
		{
			fDurationListener = new DurationListener();
			fStartTimeListener = new StartTimeListener();
			fLabelTextListener = new LabelTextListener();
			fSelectedListener = new SelectedListener();
			fToolTipListener = new ToolTipListener();
		}
	}

	protected class DurationListener implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent iEvent)
		{
			invalidateLayout();
		}
	}

	protected class StartTimeListener implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent iEvent)
		{
			// The old and new values are cast to Integer, so the node must report start times that
			// way.
			TimeLineNode lNode = (TimeLineNode)iEvent.getSource();

			// Construct map key with the OLD start time
			NodeTreeKey lKey =
				new NodeTreeKey(-((Integer)iEvent.getOldValue()).intValue(), lNode);

			// The entry is found with the old start time, because the map still holds it under
			// that key.
			NodeLabelGroup lLabelGroup = (NodeLabelGroup)fNodes.remove(lKey);

			// Re-key with the new start time and put back in map
			lKey.fStartTime = -((Integer)iEvent.getNewValue()).intValue();

			resetLabel(lLabelGroup);
			setToolTipForGroup(lLabelGroup, lNode.getToolTipText());

			fNodes.put(lKey, lLabelGroup);

			invalidateLayout();
		}
	}

	protected class LabelTextListener implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent iEvent)
		{
			TimeLineNode lNode = (TimeLineNode)iEvent.getSource();

			// Construct map key with current start time
			NodeTreeKey lKey =
				new NodeTreeKey(-lNode.getStartTimeInRow(), lNode);

			// No relayout here; resetLabel invalidates only when the text or aux component really
			// changed.
			NodeLabelGroup lLabelGroup = (NodeLabelGroup)fNodes.get(lKey);

			if (lLabelGroup != null) {
				resetLabel(lLabelGroup);
			}
		}
	}

	protected class SelectedListener implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent iEvent)
		{
			TimeLineNode lNode = (TimeLineNode)iEvent.getSource();
			Boolean lNewBoolean = (Boolean)iEvent.getNewValue();
			// A null new value counts as deselected.
			boolean lNewValue = false;

			if (lNewBoolean != null)
				lNewValue = lNewBoolean.booleanValue();

			// Construct map key with current start time
			NodeTreeKey lKey =
				new NodeTreeKey(-lNode.getStartTimeInRow(), lNode);

			NodeLabelGroup lLabelGroup = fNodes.get(lKey);

			if (lLabelGroup != null) {
				setSelected(lLabelGroup, lNewValue);
			}
		}
	}

	protected class ToolTipListener implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent iEvent)
		{
			TimeLineNode lNode = (TimeLineNode)iEvent.getSource();
			String lNewValue = (String)iEvent.getNewValue();

			// Construct map key with current start time
			NodeTreeKey lKey =
				new NodeTreeKey(-lNode.getStartTimeInRow(), lNode);

			NodeLabelGroup lLabelGroup = fNodes.get(lKey);

			if (lLabelGroup != null) {
				setToolTipForGroup(lLabelGroup, lNewValue);
			}
		}
	}

	protected void resetLabel(NodeLabelGroup iGroup) {

		TimeLineNode lNode = iGroup.fNode;
		TlLabel lLabel = (TlLabel)iGroup.fLabel;

		String lOldLabelString, lNewLabelString;
		JComponent lOldAuxComponent, lNewAuxComponent;
		boolean lInvalidate = false;

		lNewLabelString = lNode.getLabelText();
		lNewAuxComponent = lNode.getLabelAuxComponent();

		// A group without a label gets one only when there is new text; addLabelToGroup still
		// creates nothing for empty text.
		if (lLabel == null && lNewLabelString != null) {

			addLabelToGroup(iGroup);
			invalidateLayout();

		} else if (lLabel != null) {

			// Check modified label string
			lOldLabelString = lLabel.getText();
			// The text is compared by equality, but the aux component below is compared by
			// identity.
			if (!lOldLabelString.equals(lNewLabelString)) {
				lLabel.setText(lNewLabelString);
				lInvalidate = true;
			}

			// Check modified aux component
			lOldAuxComponent = lLabel.getAuxComponent();
			if (lOldAuxComponent != lNewAuxComponent) {
				lLabel.setAuxComponent(lNewAuxComponent);
				lInvalidate = true;
			}

			if (lInvalidate)
				invalidateLayout();
		}
	}

	protected void setSelected(NodeLabelGroup iGroup, boolean iSelected) {
		TlLabel lLabel = (TlLabel)iGroup.fLabel;
		TlArrow lArrow = (TlArrow)iGroup.fArrow;
		Color lBackground = Color.white;
		
		// Selection shows as a light gray, opaque label and a selected arrow; deselection sets a
		// white background with the label not opaque.
		if (iSelected) {
			lBackground = Color.lightGray;
			if (lLabel != null)
				lLabel.setOpaque(true);
			if (lArrow != null)
				lArrow.setSelected(true);
		} else {
			if (lLabel != null)
				lLabel.setOpaque(false);
			if (lArrow != null)
				lArrow.setSelected(false);
		}

		if (lLabel != null)
			lLabel.setBackground(lBackground);

		if (iGroup.fArrow != null)
			lArrow.setBackground(lBackground);
		
		invalidateLayout();
	}
	
	protected void setToolTipForGroup(NodeLabelGroup iGroup, String iToolTipText) {
		// Tooltips go on the label and arrow only; a group without a label gets no tooltip from
		// this.
		JComponent lLabel = iGroup.fLabel;
		TlArrow lArrow = (TlArrow)iGroup.fArrow;
		
		if (lLabel != null)
			lLabel.setToolTipText(iToolTipText);
		
		if (lArrow != null)
			lArrow.setToolTipText(iToolTipText);
	}
	
}
