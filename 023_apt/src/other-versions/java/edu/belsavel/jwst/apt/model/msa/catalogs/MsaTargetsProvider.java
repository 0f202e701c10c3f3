/*
 * Lets an implementer supply its targets as a set of PlannerSource objects.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;

import java.util.Set;

public interface MsaTargetsProvider {
	
	public Set<? extends PlannerSource> getTargets();
	
}
