/*
 * Tree rules for a single pass plan node that accept a dropped element only when it is a
 * RomanObservation, regardless of where it is dropped.
 */
package edu.belsavel.roman.apt.tree;

import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class RomanPassPlanTreeRules extends AbstractTinaDocumentElementTreeRules<RomanPassPlan> {

    @Override
    protected boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
        return (iElement instanceof RomanObservation);
    }
}
