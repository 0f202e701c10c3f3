package edu.belsavel.fov.model;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A TreeNode which carries orienting information so that it will be easier to
 * calculate the orientations.
 */

public class OrientNode extends DefaultMutableTreeNode {

	/**
	 * Both values start at 0.0 until set. The user object is the group or field of view this node
	 * was built for.
	 */
	double fOffsetFromParent = 0.0;

	double fNominalOrient = 0.0;

	public OrientNode(AllFovMember userObject) {
		super(userObject);
	}

	public double getOffsetFromParent() {
		return fOffsetFromParent;
	}

	public void setOffsetFromParent(double iOffsetFromParent) {
		fOffsetFromParent = iOffsetFromParent;
	}

	public double getNominalOrient() {
		return fNominalOrient;
	}

	public void setNominalOrient(double nominalOrient) {
		fNominalOrient = nominalOrient;
	}
}
