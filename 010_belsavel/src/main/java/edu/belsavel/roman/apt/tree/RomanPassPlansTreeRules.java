/*
 * Tree rules for a pass plan folder that permit a drop only when the dropped element is a
 * RomanPassPlan, at any location.
 */
package edu.belsavel.roman.apt.tree;

import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanPassPlanFolder;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.FixedTdeTreeRules;

public class RomanPassPlansTreeRules extends FixedTdeTreeRules<RomanPassPlanFolder> {

	@Override
	protected boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
		return (iElement instanceof RomanPassPlan);
	}

}
