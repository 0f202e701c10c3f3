/*
 * Builds an MSA observing plan from a plan rule and keeps request and exposure data in step with
 * shutter configurations. generatePlanForRule optionally runs the rule's configuration script
 * through the "gapt" importer. For each unsatisfied group, it then repeats strategy iterations,
 * keeping the best-scoring set of configurations. Finally it numbers and names the configurations,
 * exposures and stats and computes exposure metadata. The static helpers decide which candidate
 * sources land in open or stuck-open shutters, and which requests sit inside the tolerance margin
 * of a pointing. updateRequests uses both to record observed locations and collect completed
 * requests.
 */
package edu.belsavel.jwst.apt.model.msa.strategy;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData.State;
import edu.belsavel.jwst.apt.model.msa.ProgressReporter;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.Plan;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.PlanGroup;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.PlanRule;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.PlannerSource;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.Request;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.Setup;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.Stat;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.Strategy;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.TimingInfo;
import edu.belsavel.tina.model.TinaImportAction;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class MsaSearchEngine {

    /**
     * Uses the rule's own name as the plan name, so a null rule name makes the other overload
     * generate a "p"-prefixed name.
     */
    public static Plan generatePlanForRule(PlanRule planRule, ProgressReporter reporter) {
        return generatePlanForRule(planRule, planRule.name, reporter);
    }
    
    /**
     * Returns the first document-independent import action whose type is "gapt". Returns null when
     * there is no controller or no such action. The raw cast only adapts the returned list's
     * element type.
     */
    private static TinaImportAction getGaptImporter() {
        if (AptController.getController() == null) { return null; }
        for (TinaImportAction ia : (List<TinaImportAction>) (List) AptController.getController().getDocumentIndependentImportActions()) {
            if (ia.getType().equals("gapt")) { return ia; }
        }
        return null;
    }
        
    /**
     * Without a gapt importer the script is skipped with no error, so planning goes on with the
     * strategy as created.
     */
    private static void runConfigurationScriptIfPossible(String scriptText, Map<String, Object> extravariables) {
        TinaImportAction  importer = getGaptImporter();
        if (importer == null) { return; }
        importer.importFromText(scriptText, AptController.getController(), extravariables);
    }
    
    /**
     * Run plan algorithm.
     * 1. create strategy
     * 2. for each unsatisfied group, iterate the strategy and keep the best scoring set of configurations
     * 3. update metadata of all configurations and exposures
     */
    public static Plan generatePlanForRule(PlanRule planRule, String name, ProgressReporter reporter) {
        Plan plan = new Plan();
        TimingInfo timinginfo = new TimingInfo();
        Strategy strategy = MsaStrategyFactory.createStrategy(planRule.strategy);
        String script = planRule.getConfigurationScript();
        
        // If there is a script associated with this plan, set up some context and run it.
        if (script != null) {
            // The script sees the strategy instance and plan rule under these two variable names,
            // so it can adjust them before any group is processed.
            runConfigurationScriptIfPossible(script, ImmutableMap.of("strategy", strategy, "planRule", planRule));
        }
        
        // for each group, search for the optimal set of configurations
        ProgressReporter groupreporter = reporter.newReporter("Processing groups", planRule.groups.size(), 0.5);
        for (PlanGroup group : planRule.groups) {
            planRule.setTerminateNow(false);
            if (group.isSatisfied()) {
                continue;
            }
            // try to find the best set of configurations to satisfy group requests
            Double bestScore = 0.0;
            Set<Configuration> bestSolution = ImmutableSet.of();
            
            ProgressReporter solutionreporter = groupreporter.newReporter("Iterating", 100, 1.0);
            do {
                strategy.nextIteration();
                Set<Configuration> solution = strategy.completeGroup(group, planRule, strategy, timinginfo, solutionreporter);
                
                // Score the solution and provide info.
                {
                    Stat stat = new Stat();
                    Double score = strategy.score(solution, stat);
    
                    System.out.println(timinginfo);
                    System.out.println("Score: " + score + "; Configs: " + solution.size());
                    
                    // if no previous solution or if new solution has a better scores, remember it
                    if (score > bestScore) {
                        bestScore = score;
                        bestSolution = solution;
    
                        // Without termination rules the first improving solution ends the search.
                        // The loop exits here before this iteration's stat is recorded and before
                        // the timing is reset.
                        if (planRule.terminationRules == null || planRule.terminationRules.isEmpty()) {
                            break;
                        }
                    }
                    
                    stat.duration = timinginfo.getSecondsLapsedForThisSolution();
                    stat.totalDuration = timinginfo.getSecondsLapsedForThisPlan();
                    plan.stats.add(stat);
                }
                
                // next iteration of algorithm
                timinginfo.resetIteration();
                solutionreporter.next();
            } while ((!reporter.isCanceled()) && !planRule.shouldTerminate(plan.configs, timinginfo));
            solutionreporter.done();
            System.out.println("Final score: " + bestScore + "; Configs: " + bestSolution.size());
            plan.configs.addAll(bestSolution);
            
            groupreporter.next();
        }
        groupreporter.done();
        
        plan.planRule = planRule;
        // Names stats s0, s1, ... in the order they were added across all groups.
        plan.name = (name == null) ? "p" + plan.hashCode() : name;
        plan.description = planRule.description + "\n" + strategy.getNotes() + "\n\n" + planRule.getConfigurationScript();

        // generate useful names
        // calculate metadata
        ProgressReporter finalreporter = reporter.newReporter("Updating metadata", plan.configs.size(), 0.5);
        updateConfigurationsAndExposures(plan.configs, plan.name, finalreporter);
        finalreporter.done();
        
        {
            int sNum = 0;
            for (Stat stat : plan.stats) {
                stat.name = "s" + sNum++;
            }
        }
        return plan;
    }
    
    /**
     * Recomputes each exposure's target set and metadata from its own candidates alone. Exposures
     * without candidates keep their current values.
     */
    public static void recalculateTargetSetsAndMetaDataFromPlanCandidates(Plan plan) {
        for (Configuration config : plan.configs) {
            for (Exposure exp : config.exposures) {
                if ((exp.candidates != null) && (exp.candidates.candidates != null)) {

                    exp.setTargetSet(calculateTargetSet(exp.candidates.candidates, exp.pointing, exp.orient, config.config));
                    exp.metaData = MsaPlanner.calculateMetaData(config.config, exp.getTargetSet(), exp.getPosition(), exp.getRoll());
                }
            }
        }    
    }
    
    
    /**
     * Gives every exposure of a configuration the sources seen by all of its exposures that have
     * candidates. For example, exposure target sets {A,B,C} and {B,C,D} both become {B,C}.
     */
    public static void recalculateTargetSetsAndMetaDataFromObservedSourcesOnly(Plan plan) {
        for (Configuration config : plan.configs) {
            Set<PlannerSource> configTargetSet = null;
            for (Exposure exp : config.exposures) {
                if ((exp.candidates != null) && (exp.candidates.candidates != null)) {
                    Set<PlannerSource> expTargets = calculateTargetSet(exp.candidates.candidates, exp.pointing, exp.orient, config.config);
                    if (configTargetSet != null) {
                        // Guava's Sets.intersection returns a view backed by both sets, not a
                        // copy.
                        configTargetSet = Sets.intersection(configTargetSet, expTargets);
                    } else {
                        configTargetSet = expTargets;
                    }
                }
            }
            
            // When no exposure has candidates, configTargetSet stays null, but this loop then
            // skips every exposure, so null is never assigned.
            for (Exposure exp : config.exposures) {
                if ((exp.candidates != null) && (exp.candidates.candidates != null)) {
                    exp.setTargetSet(configTargetSet);
                    exp.metaData = MsaPlanner.calculateMetaData(config.config, exp.getTargetSet(), exp.getPosition(), exp.getRoll());
                }
            }
        }    
    }
    
    /**
     * Calculate the target set of a configuration given the information in a set of candidates.
     * The target set of a configuration is a subset of the candidates that fall in open or stuck open
     * MSA shutters.
     */
    public static Set<PlannerSource> calculateTargetSet(Set<PlannerSource> candidates, Coords pointing, Angle orient, MsaShutterConfiguration config) {
        // A LinkedHashSet keeps the candidates' iteration order in the result.
        Set<PlannerSource> targetSet = new LinkedHashSet<>();
        
        for (PlannerSource source : candidates) {
            MsaLocation location = MsaLocation.getShutterLocation(pointing, orient, source.coords);
            // Sources that map to no shutter at this pointing and orient are dropped.
            if (location == null) { continue; }
            State state = config.getShutter(location);
            if ((state == State.OPEN) || (state == State.STUCK_OPEN)) {
                targetSet.add(source);
            }
        }
        return targetSet;
    }
    
    /**
     * Names configurations c0, c1, ... in collection order and exposures c0e0, c0e1, .... Every
     * exposure's candidate set takes the plan name plus "Candidates". Each configuration advances
     * the reporter once.
     */
    private static void updateConfigurationsAndExposures(Collection<Configuration> configurations, String planName, ProgressReporter reporter) {
        int cNum = 0;
        for (Configuration config : configurations) {
            reporter.next();
            config.name = "c" + cNum;
            cNum++;
            
            int eNum = 0;
            for (Exposure exp : config.exposures) {
                exp.name = config.name + "e" + eNum;
                exp.metaData = MsaPlanner.calculateMetaData(config.config, exp.getTargetSet(), exp.getPosition(), exp.getRoll());
                exp.candidates.name = planName + "Candidates";
                eNum++;
            }
        }    
    }
    
    /**
     * A request passes when its source has a normalized MSA location. When its rule has no setups,
     * no observation rule or no tolerance, that alone is enough. Otherwise the scaled location
     * must lie strictly more than the tolerance inside every edge.
     */
    public static boolean isRequestInSweetSpot(Request req, Coords pointing, Angle orient) {
        MsaFramePoint sweetSpot = MsaLocation.getNormalizedLocation(pointing, orient, req.source.coords);
        if (sweetSpot == null) { return false; }
        if ((req.rule.setups == null) || req.rule.setups.isEmpty() || (req.rule.observationRule == null) || (req.rule.observationRule.sweetSpotTolerance == null)) {
            return true;
        }
        double tolerance = req.rule.observationRule.sweetSpotTolerance;
        double dispersionSize = 0.26;
        double spatialSize    = 0.51;
        
        // scale the normalized location and require the tolerance margin to every edge
        MsaFramePoint scaledPoint = new MsaFramePoint(sweetSpot.getDispersion() * dispersionSize, sweetSpot.getSpatial() * spatialSize);
        // Example with tolerance 0.05: a normalized dispersion of 0.5 scales to 0.13, which lies
        // between 0.05 and 0.21, so it passes. A tolerance of 0.13 or more on the 0.26 dispersion
        // size leaves no passing value.
        boolean isAwayFromDispEdges = scaledPoint.getDispersion() > tolerance && dispersionSize - tolerance > scaledPoint.getDispersion();
        boolean isAwayFromSpatEdges = scaledPoint.getSpatial() > tolerance && spatialSize - tolerance > scaledPoint.getSpatial();
        if (!isAwayFromDispEdges || !isAwayFromSpatEdges) {
            return false;
        }
        
        // the throughput is evaluated but does not affect the result
        Setup setup = req.rule.setups.iterator().next();
        setup.gratingFilter.getThroughput(sweetSpot);
        
        return true;
    }
    
    
    /**
     * Create list containing all requests with sources that are near the sweet spot of given pointing.
     */
    public static List<Request> filterRequestsForPointing(Collection<Request> requests, Coords pointing, Angle orient) {
        // Keeps the input order of the passing requests.
        List<Request> filteredRequests = new Vector<Request>();
        
        for (Request req : requests) {

            if (isRequestInSweetSpot(req, pointing, orient)) {
                filteredRequests.add(req);
            }
        }
        
        return filteredRequests;
    }

    /**
     * Runs in two passes. For each exposure, it records the shutter location of every request in
     * that exposure's sweet spot whose shutter is open or stuck open. It then collects every
     * request in the list that reports itself complete and registers it with its rule. The input
     * list itself is not modified here.
     */
    public static List<Request> updateRequests(List<Request> unfinishedRequests, Configuration config, ProgressReporter reporter) {
        ProgressReporter findexposureupdates = reporter.newReporter("Updating requests", config.exposures.size(), 1.0);
        List<Request> completedRequests = new Vector<Request>();
        for (Exposure exp : config.exposures) {
            List<Request> finishingCandidates = filterRequestsForPointing(unfinishedRequests, exp.pointing, exp.orient);
            
            // update all unfinished requests using information from this exposure
            for (Request req : finishingCandidates) {
                MsaLocation location = MsaLocation.getShutterLocation(exp.pointing, exp.orient, req.source.coords);
                assert (location != null);
                MsaShutterData.State state = config.config.getShutter(location);
                if ((state == State.OPEN) || (state == State.STUCK_OPEN)) {
                    req.observedLocations.add(location);
                }
            }
            findexposureupdates.next();
        }

        // move resolved requests to completed list
        for (Request req : unfinishedRequests) {
            if (req.isComplete()) {
                completedRequests.add(req);
                req.rule.addCompletted(req.candidateSet, req.source);
            }
        }
        
        findexposureupdates.done();

        return completedRequests;
    }

}
