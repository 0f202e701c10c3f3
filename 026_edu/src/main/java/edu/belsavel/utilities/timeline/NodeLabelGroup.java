/*
 * Holds one timeline node together with its label and arrow components, an integer level and an
 * integer x, all public.
 */
package edu.belsavel.utilities.timeline;

import javax.swing.JComponent;

class NodeLabelGroup {
	
	public TimeLineNode fNode = null;
	public JComponent fLabel = null;
	public JComponent fArrow = null;
	public int fLevel = 0;
	public int x = 0;
	
	public NodeLabelGroup(TimeLineNode iNode, JComponent iLabel, JComponent iArrow, int iLevel, int iX) {
		fNode = iNode;
		fLabel = iLabel;
		fArrow = iArrow;
		fLevel = iLevel;
		x = iX;
	}
	
}
