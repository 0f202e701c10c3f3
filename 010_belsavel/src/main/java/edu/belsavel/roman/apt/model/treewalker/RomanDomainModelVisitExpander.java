/*
 * Produces the visits for a plan by running the builder-tracking walk with Monoid.list(), where
 * each mosaic tile contributes a one-element list holding one built visit.
 */
package edu.belsavel.roman.apt.model.treewalker;

import edu.belsavel.apt.utilities.Monoid;
import edu.belsavel.roman.apt.model.RomanVisit;
import edu.belsavel.roman.apt.model.RowColumn;

import java.util.List;

public class RomanDomainModelVisitExpander extends RomanDomainModelExpander<List<RomanVisit>> {

	public RomanDomainModelVisitExpander(int programId, int executionPlan) {

		super(Monoid.list(), programId, executionPlan);

	}

	@Override
	public List<RomanVisit> injectTile(RowColumn tile) {

		// Each tile becomes one visit built from the builder's current state
		return List.of(builder.buildVisit());

	}

}
