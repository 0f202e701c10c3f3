/*
 * Builds an MSA plan for a plan rule and works out what each configuration observes.
 * generatePlanForRule creates a strategy and, when the rule has a script, lets a Groovy script
 * adjust it. For each unsatisfied group it then asks the strategy for a configuration set, scores
 * the set and adds the winner to the plan. Afterwards it names configurations and exposures and
 * computes per-shutter metadata from each exposure's target set; the recalculate methods derive
 * those target sets from candidates that fall into open shutters. The sweet-spot helpers and
 * updateRequests decide which requests a pointing can serve and record the shutters where those
 * requests were observed.
 */
package edu.belsavel.jwst.apt.model.msa.strategy;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import edu.belsavel.jwst.apt.io.MsaFileConverter;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaMapMetaDataConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaThroughputProvider;
import edu.belsavel.jwst.apt.model.msa.ProgressReporter;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.model.msa.planner.PlanGroup;
import edu.belsavel.jwst.apt.model.msa.planner.PlanRule;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.model.msa.planner.PointingAndOrient;
import edu.belsavel.jwst.apt.model.msa.planner.Request;
import edu.belsavel.jwst.apt.model.msa.planner.Setup;
import edu.belsavel.jwst.apt.model.msa.planner.Stat;
import edu.belsavel.jwst.apt.model.msa.planner.TimingInfo;
import edu.belsavel.util.view.TinaOptionPane;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class MsaSearchEngine {

  /**
   * Uses the rule's own name as the plan name; if that name is null, the plan gets a name built
   * from its hash code.
   */
  public static Plan generatePlanForRule(PlanRule planRule, ProgressReporter reporter) {
    return generatePlanForRule(planRule, planRule.name, reporter);
  }
  
  
  /**
   * Copies each entry into a Groovy Binding and evaluates the script against it. The script sees
   * the bound objects themselves, so any change it makes to them persists after it runs. Script
   * errors propagate to the caller.
   */
  private static void runConfigurationScriptIfPossible(String configurationScript, Map<String, Object> bindings){
   Binding binding = new Binding();
   for (String param : bindings.keySet()) {//add all params to binding
     binding.setVariable(param, bindings.get(param));
   }
   GroovyShell shell = new GroovyShell(binding);
   //NB variables will be updated after run
   shell.evaluate(configurationScript);
  }
  
  /**
   * With a null script the factory's strategy is returned as built; otherwise the script runs with
   * the variables strategy and planRule bound.
   */
  public static MsaStrategy createStrategyAndApplyConfigurationScript(PlanRule planRule, String configurationScript, String name){
    MsaStrategy strategy = MsaStrategyFactory.createStrategy(planRule.strategy, name);
    //Run configuration groovy script here
    if(configurationScript != null){
      ImmutableMap<String, Object> params = ImmutableMap.of("strategy", strategy, "planRule", planRule);
      runConfigurationScriptIfPossible(configurationScript, params);
    }
    return strategy;
  }
  
  //The threads reporting is too complex for groovy so it should not be a part of the shell interface since we don't want it to grow a lot.
  public static Plan generatePlanForRule(PlanRule planRule, String name, ProgressReporter reporter) {
    // The plan collects the winning configurations and the per-iteration stats from every group.
    Plan plan = new Plan();
    plan.planRule = planRule;
    plan.catalog = MsaFileConverter.getCatalog(plan);
    TimingInfo timingInfo = new TimingInfo();
    final String configurationScript = planRule.getConfigurationScript();
    // This runs before the try block, so a failing configuration script escapes this method
    // instead of showing the failure dialog.
    MsaStrategy strategy = createStrategyAndApplyConfigurationScript(planRule, configurationScript, name);
    // Advanced once per searched group; groups skipped as satisfied take no step.
    ProgressReporter groupReporter = reporter.newReporter("Processing groups", planRule.groups.size(), 0.5);
    try {
      for (PlanGroup planGroup : planRule.groups) {
        // Resets the rule's terminate-now flag before each group's search.
        planRule.setTerminateNow(false);//usually false
        // Satisfied groups add no configurations.
        if(planGroup.isSatisfied()){
          continue;
        }
        // A set becomes the group's winner only when its score exceeds bestScore; if no iteration
        // scores above zero, the group adds an empty set.
        Double bestScore = 0.0;//Double, does autoboxing work when need it
        Set<Configuration> bestConfigs = ImmutableSet.of();
        ProgressReporter iterationsReporter = groupReporter.newReporter("Iterating", 100, 1.0);
        // The do-while runs at least one iteration even when the reporter is already cancelled.
        do{
          strategy.nextIteration();
          Set<Configuration> configs = strategy.completeGroup(planGroup, planRule, timingInfo, iterationsReporter, "");
          Stat stat = new Stat();//to store the score
          Double currentScore = strategy.score(configs, stat);
          System.out.println(timingInfo);
          System.out.println("Number of sources per config:"+currentScore+"; Configs: "+configs.size());
          // With no termination rules, the first winning set ends the search at once, and the
          // break skips recording that iteration's stat and the timing reset.
          if(currentScore > bestScore){
              ///Good observation, we want to add a mechanism to speed up the search if the score is within 1 or 2 percent of the top score or Max.
            bestConfigs = configs;
            if(planRule.terminationRules == null || planRule.terminationRules.isEmpty()){
              break;//Stop the search early, we don't need to search for a better solution if there is no termination rule
            }
          }
          //If terminationRules is false, we might want to use all stats to monitor how well our score has imported or not
          ///for trouble shooting
          stat.duration = timingInfo.getSecondsLapsedForThisSolution();
          // Elapsed times are read before resetIteration is called, so this stat reflects the
          // iteration just finished.
          stat.totalDuration = timingInfo.getSecondsLapsedForThisPlan();
          plan.stats.add(stat);
          timingInfo.resetIteration();
          iterationsReporter.next();
        }while(!reporter.isCanceled() && !planRule.shouldTerminate(plan.configs, timingInfo));
        iterationsReporter.done();
        System.out.println("Final number of sources per config: "+bestScore+"; Configs: "+bestConfigs.size());
        // The winner is added after the loop, so it plays no part in this group's own termination
        // test.
        plan.configs.addAll(bestConfigs);
        groupReporter.next();
      }
    } catch(Exception e) {
      e.printStackTrace();
      TinaOptionPane.showMessageDialog(null, "Generating plan failed to complete.\n\n" + e.getMessage());
    }
    groupReporter.done();

    //TODO: set all the names and calculate target sets and shutter meta data...
    plan.name = (null == name) ? "p" + plan.hashCode() : name;
    // Joins the rule description and the script, each followed by a newline when non-empty. For
    // example, description "A" with a null script gives "A\n".
    String planDescription = planRule.description;
    plan.description = ((planDescription == null || planDescription.isEmpty()) ? "" : planDescription + "\n")
             + ((configurationScript == null || configurationScript.isEmpty())? "" : configurationScript + "\n");

    // One progress step per configuration in the plan.
    ProgressReporter configUpdateReporter = reporter.newReporter("Updating metadata", plan.configs.size(), 0.5);
    //Need to parallelize this!!!!------------------------------------------------
    updateConfigurationsAndExposures(plan.configs, configUpdateReporter);
    //----------------------------------------------------------------------------
    configUpdateReporter.done();
    
    // Stats are named s0, s1 and so on, in the order their iterations were recorded across all
    // groups.
    int stat_count = 0;
    for (Stat stat : plan.stats) {
      stat.name = "s" + stat_count++;
    }
    // Called only after names and metadata are set, as the strategy interface states.
    strategy.planGenerated(plan);
    return plan;
  }

  /**
   * @param sources  a collection of source.
   * @param pointingAndOrient pointing for which we want to calculate the locations 
   * @return a map of all the candidate that are visible for a given pointing and orientation
   */
  public static Map<MsaFramePoint, PlannerSource> candidateSetInMsaFrame(Collection<? extends PlannerSource> sources, PointingAndOrient pointingAndOrient) {
    // A null source collection or a null pointing gives an empty immutable map. Keys are projected
    // MSA-frame points, so when two sources land on equal points only the last one put is kept.
    if(sources != null && pointingAndOrient != null){
      Map<MsaFramePoint, PlannerSource> locations = new HashMap<>();
      for (PlannerSource src : sources) {
          locations.put(MsaPhysicalParameters.getInstance().skyToMsa(src.getCoords(), pointingAndOrient), src);
      }
      return locations;
    }
    return ImmutableMap.of();
  }

  /**
   * Only open and stuck-open shutters get metadata; closed shutters get none. Each such shutter is
   * tested against every projected candidate, so cost grows with shutter count times candidate
   * count. No candidates in a shutter gives BACKGROUND, one gives TARGET, and two or more give
   * CONTAMINATED_TARGET.
   */
  public static MsaShutterConfigurationMetaData calculateMetaData(
      MsaShutterConfiguration config, Collection<? extends PlannerSource> targetSet, PointingAndOrient pointing) {
    MsaMapMetaDataConfiguration planShutters = new MsaMapMetaDataConfiguration();
    Map<MsaFramePoint, PlannerSource> cachedCandidateSet = candidateSetInMsaFrame(targetSet, pointing);

    //Build the configuration
    // easy to optimize by building a better hash table
    for (MsaLocation location : MsaLocation.getUniverseIterator()) {
      MsaShutterData.State state = config.getShutter(location);
      if (state == MsaShutterData.State.OPEN || state == MsaShutterData.State.STUCK_OPEN) {
        Collection<PlannerSource> targetsInAShutter = new Vector<>();
        for (MsaFramePoint shutterCandidateLocation : cachedCandidateSet.keySet()) {
          if (location.contains(shutterCandidateLocation)) {
            targetsInAShutter.add(cachedCandidateSet.get(shutterCandidateLocation));
          }
        }
        MsaShutterMetaData shutterMetaData = null;
        if (targetsInAShutter.size() == 0) {
          shutterMetaData = new MsaShutterMetaData(targetsInAShutter, MsaShutterMetaData.Reason.BACKGROUND);
        } else if (targetsInAShutter.size() == 1) {
          shutterMetaData = new MsaShutterMetaData(targetsInAShutter, MsaShutterMetaData.Reason.TARGET);
        } else {
          shutterMetaData = new MsaShutterMetaData(targetsInAShutter, MsaShutterMetaData.Reason.CONTAMINATED_TARGET);
        }
        planShutters.setShutterMetaData(location, shutterMetaData);
      }
    }
    return planShutters;
  }
  
  /**
   * Exposures without candidates keep their existing target set and metadata. For the others, the
   * target set becomes the candidates whose shutter at that exposure's pointing is open or stuck
   * open in the configuration.
   */
  public static void recalculateTargetSetsAndMetaDataFromPlanCandidates(Plan plan){
    for (Configuration config : plan.configs) {
      for (Exposure exp : config.exposures) {
        if(exp.candidates != null){
          final Collection<PlannerSource> plannerSoures = exp.getAllCandidates();
          exp.setTargetSet(calculateTargetSet(plannerSoures, exp.pointing, config.config));
          exp.metaData = calculateMetaData(config.config, exp.getTargetSet(), exp.pointing);
        }
      }
    }
  }

  /**
   * Gives every exposure of a configuration the same target set: the sources observed by all of
   * its exposures with candidates. For example, exposures observing {s1, s2} and {s2, s3} both get
   * {s2}. Exposures without candidates are left out of the intersection and left unchanged.
   */
  public static void recalculateTargetSetsAndMetaDataFromObservedSourcesOnly(Plan plan){
      for (Configuration config : plan.configs) {
        Set<PlannerSource> observedSourcesForAllExposuresInConfig = null;
        for (Exposure exp : config.exposures) {
          if(exp.candidates != null){
            final Collection<PlannerSource> sources = exp.getAllCandidates();
            Set<PlannerSource> observedSources = calculateTargetSet(sources, exp.pointing, config.config);
            if(observedSourcesForAllExposuresInConfig != null){
              observedSourcesForAllExposuresInConfig = Sets.intersection(observedSourcesForAllExposuresInConfig, observedSources);
            }else{
              observedSourcesForAllExposuresInConfig = observedSources;
            }
          }
        }
        
        for (Exposure exp : config.exposures) {
          if(exp.candidates != null){
            exp.setTargetSet(observedSourcesForAllExposuresInConfig);//We only use observed sources for all exposures in the config
            exp.metaData = calculateMetaData(config.config, exp.getTargetSet(), exp.pointing);
          }
        }
      }
  }
  
  /**
   * The LinkedHashSet keeps candidate order and drops duplicates. Sources whose coordinates map to
   * no shutter are skipped.
   */
  public static Set<PlannerSource> calculateTargetSet(Collection<? extends PlannerSource> allCandidateSources, PointingAndOrient pointing, MsaShutterConfiguration config){
      Set<PlannerSource> allSources = new LinkedHashSet<>();
      for (PlannerSource planSrc : allCandidateSources) {
        MsaLocation location = MsaLocation.getShutterLocation(pointing, planSrc.getCoords());
        if(location == null){continue;}
        MsaShutterData.State state = config.getShutter(location);
        if (state == MsaShutterData.State.OPEN || state == MsaShutterData.State.STUCK_OPEN) {
          allSources.add(planSrc);
        }
      }
      return allSources;
  }
  
  /**
   * Names configurations c0, c1 and so on, and their exposures c0e0, c0e1 and so on. It then
   * recomputes metadata from each exposure's current target set.
   */
  private static void updateConfigurationsAndExposures(Collection<Configuration> configs, ProgressReporter reporter) {
    int configCount = 0;
    for (Configuration conf : configs) {
      reporter.next();
      conf.name = "c" + configCount++;
      int exposureCount = 0;
      for (Exposure ex : conf.exposures) {
        ex.name = conf.name + "e" + exposureCount++;
        ex.metaData = calculateMetaData(conf.config, ex.getTargetSet(), ex.pointing);
      }
    }
  }

  //----------------------------------------------------------------------------------------------------------------------------------
  //----------------------------------------------------------------------------------------------------------------------------------
  //                            Sweet Spot Filtering Is Done After this LIne For Now - May need to be moved into outside class
  //----------------------------------------------------------------------------------------------------------------------------------
  //----------------------------------------------------------------------------------------------------------------------------------

  public static boolean isSourceInSweetSpot(PlannerSource source, double sweetSpotTolerance, MsaThroughputProvider photometricParameters, PointingAndOrient pointing) {
    // A source with no normalized location is never in the sweet spot.
    MsaFramePoint location = MsaLocation.getNormalizedLocation(pointing, source.getCoords());
    if(location == null){
      return false;
    }
    return isSourceInSweetSpot(location, sweetSpotTolerance, photometricParameters);
  }
  
  
  /**
   * Scales the shutter-relative position by the shutter size and accepts it only when it lies
   * strictly more than the tolerance from both edges on both axes. With tolerance 0.05, a position
   * of (0.5, 0.5) becomes (0.13, 0.255); that lies inside (0.05, 0.21) and (0.05, 0.46), so it
   * passes. A dispersion of 0.1 becomes 0.026 and fails. Any tolerance of 0.13 or more rejects
   * every position.
   */
  private static boolean isSourceInSweetSpot(MsaFramePoint shutterRelativeLocation, double sweetSpotTolerance, MsaThroughputProvider photometricParameters) {
    // Shutter size in arc seconds: 0.26 along dispersion, 0.51 along spatial
    MsaFramePoint actualSpot = new MsaFramePoint(
        shutterRelativeLocation.getDispersion() * 0.26,
        shutterRelativeLocation.getSpatial() * 0.51);
    if ((actualSpot.getDispersion() > sweetSpotTolerance
            && (0.26 - sweetSpotTolerance) > actualSpot.getDispersion())
            && (actualSpot.getSpatial() > sweetSpotTolerance
            && (0.51 - sweetSpotTolerance) > actualSpot.getSpatial())) {
      // Calculate the throughput with the MSA photometric parameters
      //here we can add multiplle ways to vers the throughput depending on how 
      //the GUI or PlanRule is set
      photometricParameters.getThroughput(shutterRelativeLocation);
      //NB: do we care about the throughput, since the current algorithm assume that the throughput is good in the given area.
      //Or later we will change if we have a more fine grained model of the throughput variations in the field of view.
      return true;
    }
    return false;
  }

  /**
   * A request passes for any pointing that gives a normalized location when its rule has no
   * setups, no observation rule or no tolerance. Otherwise only the grating filter of the setup
   * returned first by iteration is used.
   */
  public static boolean isRequestInSweetSpot(Request request, PointingAndOrient pointing) {
    MsaFramePoint location = MsaLocation.getNormalizedLocation(pointing, request.source.getCoords());
    if(location == null){
      return false;
    }
    if(request.rule.setups == null || request.rule.setups.isEmpty() || request.rule.observationRule == null || request.rule.observationRule.sweetSpotTolerance == null){
      return true;
    }
    Setup setup = request.rule.setups.iterator().next();
    final MsaThroughputProvider gratingFilterModel = setup.getGratingFilter();
    return isSourceInSweetSpot(location, request.rule.observationRule.sweetSpotTolerance, gratingFilterModel);
  }
  
  /**
   * Keeps the input order of the requests that pass.
   */
  public static List<Request> filterRequestsForPointing(Collection<Request> requests, PointingAndOrient pointing){
    List<Request> filtered = new Vector<>();
    for (Request request : requests) {
      if(isRequestInSweetSpot(request, pointing)){
        filtered.add(request);
      }
    }
    return filtered;
  }
  //----------------------------------------------------------------------------------------------------------------------------------
  //----------------------------------------------------------------------------------------------------------------------------------
  //                                                      Sweet Spot Filtering Is Done Before this LIne
  //----------------------------------------------------------------------------------------------------------------------------------
  //----------------------------------------------------------------------------------------------------------------------------------

  
  public static List<Request> updateRequests(List<Request> requests, Configuration config, ProgressReporter reporter){
    // One progress step per exposure.
    ProgressReporter updateRequestsReporter = reporter.newReporter("Updating requests", config.exposures.size(), 1.0);
    List<Request> completed = new Vector<>();
    for (Exposure exp : config.exposures) {
      // Only requests in the sweet spot for this exposure's pointing can gain an observed
      // location.
      List<Request> requestsThatCouldPotentialyBeInsideThisPointing = filterRequestsForPointing(requests, exp.pointing);
      for (Request request : requestsThatCouldPotentialyBeInsideThisPointing) {
        MsaLocation shutterLocation = MsaLocation.getShutterLocation(exp.pointing, request.source.getCoords());
        assert shutterLocation != null;
        MsaShutterData.State state = config.config.getShutter(shutterLocation);
        if(state != MsaShutterData.State.OPEN && state != MsaShutterData.State.STUCK_OPEN){
          continue;//source was not observed
        }
        // A request gains one location for each exposure whose configuration has its shutter open
        // or stuck open.
        request.observedLocations.add(shutterLocation);
      }
      updateRequestsReporter.next();
    }
    // Completion is checked on every request, including ones no exposure reached, and each
    // complete request is also reported to its rule together with its candidate set.
    for (Request requst : requests) {
      if(requst.isComplete()){
        completed.add(requst);
        requst.rule.addCompletted(requst.candidateSet, requst.source);
      }
    }
    updateRequestsReporter.done();
    return completed;
  }

}
