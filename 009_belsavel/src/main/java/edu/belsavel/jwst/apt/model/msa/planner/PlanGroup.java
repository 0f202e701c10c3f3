/*
 * Reports a group as satisfied only when every primary rule is; fillers are ignored, and an empty
 * primary set counts as satisfied.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import java.util.Set;

public class PlanGroup extends NamedMsaObject {

	public Set<TargetSetRule> primaries;
	public Set<TargetSetRule> fillers;

	public PlanGroup() {
	}

	public boolean isSatisfied() {
		for (TargetSetRule tsr : primaries) {
			if (!tsr.isSatisfied()) return false;
		}
		return true;
	}

}
