/*
 * Tree rules for a RomanSurveyPlan node that allow a drop only when the dropped element is a
 * RomanExecutionPlan, whatever the drop location.
 */
package edu.belsavel.roman.apt.tree;

import edu.belsavel.roman.apt.model.RomanExecutionPlan;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.FixedTdeTreeRules;

public class RomanExecutionPlansTreeRules extends FixedTdeTreeRules<RomanSurveyPlan> {

	@Override
	protected boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
		return (iElement instanceof RomanExecutionPlan);
	}

}
