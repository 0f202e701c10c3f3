/*
 * Holds the settings for one planning run and decides when it should stop. shouldTerminate is
 * meant to be consulted repeatedly, with the manual stop flag from setTerminateNow taking
 * precedence, and getFullDescription summarises candidate set size, orient ranges and each group's
 * primary and filler rules as text.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import edu.belsavel.jwst.apt.model.msa.strategy.MsaStrategyFactory;

import java.util.Set;

public class PlanRule extends NamedMsaObject {

	public String description;

	public Set<OrientRange> orientRanges;

	public Set<TerminationRule> terminationRules;

	public Set<PlanGroup> groups;

	public Boolean performCancellationExposure;

	public MsaStrategyFactory.MsaStrategyType strategy;

	private boolean terminateNow = false;
	private String configurationScript;

	public PlanRule() {
	}

	public void setTerminateNow() {
		this.terminateNow = true;
	}

	public void setTerminateNow(boolean on) {
		this.terminateNow = on;
	}

	/**
	 * Without termination rules, stopping waits until every group is satisfied; with rules, groups
	 * are ignored and any one rule firing ends planning, so an empty rule set never stops.
	 */
	public boolean shouldTerminate(Set<Configuration> configurations, TimingInfo timing) {
		if (this.terminateNow) return true;
		if (terminationRules == null) {
			for (PlanGroup planGroup : groups) {
				if (!planGroup.isSatisfied()) return false;
			}
			return true;
		} 
		for (TerminationRule tr : terminationRules) {
			if (tr.shouldTerminate(configurations, timing)) return true;
		}
		return false;
	}

	public String getConfigurationScript() {
		// A missing script is reported as an empty string, so callers need no null check.
		if (configurationScript == null) {
			return "";
		} else {
			return configurationScript;
		}
	}

	public void setConfigurationScript(String rule) {
		this.configurationScript = rule;
	}

	public String getFullDescription() {
		StringBuilder rtn = 
				new StringBuilder();

		rtn.append("CandidateSetSize: ");
		// Only the first group's first primary rule is inspected, and the number of its candidate
		// sets is printed.
		if (groups != null && !groups.isEmpty() && 
				groups.iterator().next().primaries != null && !groups.iterator().next().primaries.isEmpty() &&
				groups.iterator().next().primaries.iterator().next().candidateSets != null && !groups.iterator().next().primaries.iterator().next().candidateSets.isEmpty() &&
				groups.iterator().next().primaries.iterator().next().candidateSets.iterator().next().getCandidates() != null) {
			rtn.append(groups.iterator().next().primaries.iterator().next().candidateSets.size());
		} else {
			rtn.append(" not available");
		}
		rtn.append("\n");

		if (orientRanges != null && !orientRanges.isEmpty()) {
			rtn.append("OrientRange: ");
			for (OrientRange or : orientRanges) {
				// A range whose ends differ by under 0.00001 prints as one value; each end is
				// divided by 3600, so 7200 prints as 2.0.
				if (Math.abs(or.maxOrient - or.minOrient) < 0.00001) {
					rtn.append(or.minOrient/3600);
				} else {
					rtn.append(or.minOrient/3600).append("-").append(or.maxOrient/3600);
				}
				rtn.append("; ");
			}
			rtn.append("\n");
		} else {
			rtn.append("OrientRange: not available\n");
		}

		for (PlanGroup pg : groups) {
			if (pg.primaries != null && !pg.primaries.isEmpty()) {
				rtn.append("Primaries: ");
				for (TargetSetRule tsr : pg.primaries) {
					rtn.append(tsr.getDescription());
				}
				rtn.append("\n");
			}
			if (pg.fillers != null && !pg.fillers.isEmpty()) {
				rtn.append("Fillers: ");
				for (TargetSetRule tsr : pg.fillers) {
					rtn.append(tsr.getDescription());
				}
				rtn.append("\n");
			}
		}		

		return rtn.toString();
	}

}
