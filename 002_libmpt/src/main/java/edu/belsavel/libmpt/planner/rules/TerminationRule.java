package edu.belsavel.libmpt.planner.rules;

import edu.belsavel.libmpt.planner.NamedMsaObject;
import edu.belsavel.libmpt.planner.TimingInfo;

import java.util.Set;

/**
 * Limits and target set rules that decide when planning stops. A null limit is ignored.
 */
public class TerminationRule extends NamedMsaObject {

	private Integer maxNumberOfConfigurations;
	private Integer maxNumberOfIterations;
	private Double maxSecondsToFindSolution;
	private Double maxSecondsToFindOverallSolution;
	private Set<TargetSetRule> targetSetRules;

	/* getters and setters */
	public Integer getMaxNumberOfConfigurations() {
		return maxNumberOfConfigurations;
	}
	public void setMaxNumberOfConfigurations(Integer maxNumberOfConfigurations) {
		this.maxNumberOfConfigurations = maxNumberOfConfigurations;
	}
	public Integer getMaxNumberOfIterations() {
		return maxNumberOfIterations;
	}
	public void setMaxNumberOfIterations(Integer maxNumberOfIterations) {
		this.maxNumberOfIterations = maxNumberOfIterations;
	}
	public Double getMaxSecondsToFindSolution() {
		return maxSecondsToFindSolution;
	}
	public void setMaxSecondsToFindSolution(Double maxSecondsToFindSolution) {
		this.maxSecondsToFindSolution = maxSecondsToFindSolution;
	}
	public Double getMaxSecondsToFindOverallSolution() {
		return maxSecondsToFindOverallSolution;
	}
	public void setMaxSecondsToFindOverallSolution(Double maxSecondsToFindOverallSolution) {
		this.maxSecondsToFindOverallSolution = maxSecondsToFindOverallSolution;
	}
	public Set<TargetSetRule> getTargetSetRules() {
		return targetSetRules;
	}

	public void setTargetSetRules(Set<TargetSetRule> targetSetRules) {
		this.targetSetRules = targetSetRules;
	}

	/**
	 * Returns true if any of this rule's limits has been reached, or if all of its target set rules are satisfied.
	 * @param iConfigs
	 * @param iTiming
	 * @return
	 */
	public boolean shouldTerminate(Set iConfigs, TimingInfo iTiming) {
		// Check whether we need to terminate the solution.
		if(getMaxNumberOfConfigurations() != null) {
			// This limit counts once it is reached: with a maximum of 10, planning stops at 10
			// configurations.
			if(iConfigs.size() >= getMaxNumberOfConfigurations()) {
				return true;
			}
		}
		if(getMaxNumberOfIterations() != null) {
			// The iteration and time limits are strict. They stop planning only once the count or
			// time is exceeded.
			if((iTiming.getNumberOfIterations()) > getMaxNumberOfIterations()) {
				return true;
			}
		}
		if(getMaxSecondsToFindOverallSolution() != null) {
			if(iTiming.getSecondsLapsedForThisPlan() > getMaxSecondsToFindOverallSolution()) {
				return true;
			}
		}
		if(getMaxSecondsToFindSolution() != null) {
			if(iTiming.getSecondsLapsedForThisSolution() > getMaxSecondsToFindSolution()) {
				return true;
			}
		}
		// check targetSetRules
		if (getTargetSetRules() != null && !getTargetSetRules().isEmpty()) {
			// if at least one target set rule is not satisfied, then continue, i.e. return false.
			// Otherwise, if all rules are satisfied, then terminate. return true.
			for (TargetSetRule lRule : getTargetSetRules()) {
				if (!lRule.isSatisfied()) {
					return false;
				}
			}
			return true;
		}

		return false;
	}
}
