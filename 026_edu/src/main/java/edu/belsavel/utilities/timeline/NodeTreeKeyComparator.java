/*
 * Orders keys by ascending start time and breaks ties by comparing the nodes' hash codes
 * numerically.
 */
package edu.belsavel.utilities.timeline;

import java.util.Comparator;

class NodeTreeKeyComparator implements Comparator<NodeTreeKey> {

	@Override
	public int compare(NodeTreeKey n1, NodeTreeKey n2) {
		TimeLineNode node1 = n1.fNode;
		TimeLineNode node2 = n2.fNode;
                int retVal = 0;

		int code1 = node1.hashCode();
		int code2 = node2.hashCode();
		
		if ( n1.fStartTime < n2.fStartTime ) {
			retVal = -1;
		} else if ( n1.fStartTime > n2.fStartTime ) {
			retVal = 1;
		} else if ( code1 < code2 ) {
			retVal = -1;
		} else if ( code1 > code2 ) {
			retVal = 1;
                } else {
                        // Reached only when start times and hash codes both match, e.g. time 5 and
                        // code 42 on each side.
                        retVal = 0;
                }

                return retVal;
	}
	
}
