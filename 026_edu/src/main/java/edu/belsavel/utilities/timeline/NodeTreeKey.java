/*
 * Key pairing a start time with a timeline node, ordered by NodeTreeKeyComparator.
 */
package edu.belsavel.utilities.timeline;

class NodeTreeKey {
	public int fStartTime = 0;
	public TimeLineNode fNode = null;
	
	public NodeTreeKey( int iStartTime, TimeLineNode iNode ) {
		fStartTime = iStartTime;
		fNode = iNode;
	}
	
}
