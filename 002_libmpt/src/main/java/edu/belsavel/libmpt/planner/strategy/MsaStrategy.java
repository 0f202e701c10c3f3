package edu.belsavel.libmpt.planner.strategy;

import edu.belsavel.libmpt.ProgressReporter;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.planner.Stat;
import edu.belsavel.libmpt.planner.TimingInfo;
import edu.belsavel.libmpt.planner.rules.PlanGroup;
import edu.belsavel.libmpt.planner.rules.PlanRule;

import java.util.Set;

/**
 * Search strategy driven by MsaSearchEngine. Each group loops through nextIteration, completeGroup
 * and score.
 */
public interface MsaStrategy {

    /**
     * Score the set of configurations.
     */
    Double score(Set<PlannedConfiguration> configs, Stat lStat);

    /**
     * Tells strategy that a new iteration is starting.
     */
    void nextIteration();
    
    /**
     * Generates the configurations that complete the given group.
     */
    Set<PlannedConfiguration> completeGroup(
            PlanGroup iGroup,  // In
            PlanRule iRule,  // In
            TimingInfo iTimingInfo,  // In/Out
            ProgressReporter ipProgressReporter,
            String iGroupName);

    /**
     * Post-processes a PlannedConfiguration before adding to a Plan.
     */
    void configGenerated(PlannedConfiguration lPlannedConfiguration);

    /**
     * Post-processes an exposure.
     */
    void exposureGenerated(PlannedExposure lPlannedExposure);
    
    /**
     * Called once the plan is named and its configurations renamed with metadata.
     */
    void planGenerated(Plan lPlan);
}
