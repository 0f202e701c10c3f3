package edu.belsavel.roman.apt.tree;

import edu.belsavel.roman.apt.model.RomanActivities;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.FixedTdeTreeRules;

/**
 * The activities are expanded from the survey plan, so nothing may be dropped on them.
 */
public class RomanActivitiesTreeRules extends FixedTdeTreeRules<RomanActivities> {

    @Override
    protected boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
        return false;
    }
}
