/*
 * Collects a planner's result as an ordered set of configurations plus per-iteration statistics,
 * and turns them into text. getTargetSet merges every configuration's targets into one
 * insertion-ordered set, while getTimingInfo and getPointingInfo render the stats and each
 * configuration's exposures as newline-separated lines.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class Plan extends NamedMsaObject {

	public String description = "";
	public PlanRule planRule = null;

	public Set<Configuration> configs = new LinkedHashSet<Configuration>();
	public Set<Stat> stats = new LinkedHashSet<Stat>();

	public Plan() {
	}

	public Set<PlannerSource> getTargetSet() {
		Set<PlannerSource> rtn = new LinkedHashSet<PlannerSource>();
		if (configs != null && !configs.isEmpty()) {
			for (Configuration c : configs) {
				Collection<PlannerSource> cTargetSet = c.getTargetSet();
				// A configuration without a target set is skipped instead of aborting the merge.
				if (cTargetSet == null) continue;
				rtn.addAll(cTargetSet);
			}
		}
		return rtn;
	}

	public String getTimingInfo() {
		StringBuilder b = new StringBuilder();

		// Iterations are numbered from 0 in the order the stats were added.
		int i = 0;
		for (Stat stat : stats) {
			b.append("Iteration: ").append(i).append("\n");
			b.append("\tConfigs: ").append(stat.numberOfConfigurations).append("\n");
			b.append("\tTargets: ").append(stat.numberOfTargets).append("\n");
			b.append("\tIteration duration: ").append(stat.duration).append("\n");
			b.append("\tPlanning duration: ").append(stat.totalDuration).append("\n");
			b.append("\tScore: ").append(stat.score).append("\n");
			i++;
		} 

		return b.toString();
	}

	public String getPointingInfo() {
		StringBuilder b = new StringBuilder();
		for (Configuration config : configs) {
			for (Exposure exposure : config.exposures) {
				b.append(exposure.getDescription()).append("\n");
			}
		}
		return b.toString();
	}
}
