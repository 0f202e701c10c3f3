/*
 * Tree rules for a RomanSurveyPlan node that allow a drop only when the dropped element is a
 * RomanSurveyStep, whatever the location.
 */
package edu.belsavel.roman.apt.tree;

import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.FixedTdeTreeRules;

public class RomanSurveyPlanTreeRules extends FixedTdeTreeRules<RomanSurveyPlan> {

	@Override
	protected boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
		return (iElement instanceof RomanSurveyStep);
	}

}
