package edu.belsavel.jwst.apt.model.msa.strategy;

import edu.belsavel.jwst.apt.model.msa.ProgressReporter;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.model.msa.planner.PlanGroup;
import edu.belsavel.jwst.apt.model.msa.planner.PlanRule;
import edu.belsavel.jwst.apt.model.msa.planner.Stat;
import edu.belsavel.jwst.apt.model.msa.planner.TimingInfo;

import java.util.Set;

/*
 * Strategy to build plans
 *
 */
public interface MsaStrategy {

  /*
   * Method to score a set of configurations for a multi-config plan
   * @return a score, the higher it is, the more we value the configuration set
   */
  Double score(Set<Configuration> configs, Stat stat);

  /*
   * Call by the algorithm to tell the strategy that a new iteration starts
   */
  void nextIteration();

  /*
   * Used to complete a group using a strategy approach
   * @return a set of configurations
   */
  Set<Configuration> completeGroup(PlanGroup planGroup, PlanRule planRule, TimingInfo timing, ProgressReporter reporter, String message);

  /*
   * Optional method, method can be empty if the strategy doesn't need to know when a configuration is generated
   */
  void configGenerated(Configuration config);

  /*
   * Optional method, method can be empty if the strategy doesn't need to know when an exposure is generated
   */
  void exposureGenerated(Exposure exposure);

  /*
   * Optional method, method can be empty if the strategy doesn't need to know when a plan has been generated.
   * This method is called  after we updated the exposure and configuration metadata
   */
  void planGenerated(Plan plan);
}
