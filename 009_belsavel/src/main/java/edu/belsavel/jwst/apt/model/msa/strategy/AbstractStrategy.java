/*
 * Builds MSA plans by turning a group's target-set rules into requests, choosing pointings until
 * the requests are used up or the rule ends the run, and making configurations that open shutters
 * for the sources seen at each pointing. completeGroup drives the run: completeRequests asks the
 * strategy for a pointing, makeConfig picks the sources observable there and hands them to
 * reapplyConfiguration, which calls createConfig for each slitlet-pattern step. addFillers then
 * opens extra shutters for filler sources in rows still free, and target sets and candidates are
 * reset on every exposure. Observability is decided by greedily walking sources in preference
 * order and marking MsaMask rows taken. The masks and the spoiler cache are the main shared state.
 */
package edu.belsavel.jwst.apt.model.msa.strategy;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.apt.model.msa.MsaArrayConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaLocation.MsaShutterOffset;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationBuilder;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData.State;
import edu.belsavel.jwst.apt.model.msa.ProgressReporter;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.ContaminationRule;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.ObservationRule;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.PlanGroup;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.PlanRule;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.PlannerCandidateSet;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.PlannerSource;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.PointingAndOrient;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.Request;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.Setup;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.Stat;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.Strategy;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.TargetSetRule;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.TimingInfo;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

abstract class AbstractStrategy implements MsaPlanner.Strategy {

  /**
   * Holds notes for getNotes; getNotes appends the two flag values after whatever text is already
   * here.
   */
  protected final StringBuilder fNotes = new StringBuilder();

  /**
   * When true, completeGroup replaces each exposure's target set with one computed from every
   * candidate in the group.
   */
  boolean fRecalculateTargetSetsBasedOnAllTargets = true;

  /**
   * Picks the observability test in getObservedTargetsByConfiguration: true requires every slit of
   * the pattern to see the source, false uses only the unshifted pointing.
   */
  public boolean fAccountForSlitletPatternForObservedSources = false;

  @Override
  public String getNotes() {
    // Each call appends both lines again, so the returned text holds one pair per call.
    fNotes.append(String.format("strategy.fAccountForSlitletPatternForObservedSources=%b\n", fAccountForSlitletPatternForObservedSources));
    fNotes.append(String.format("strategy.fRecalculateTargetSetsBasedOnAllTargets=%b\n", fRecalculateTargetSetsBasedOnAllTargets));
    return fNotes.toString();
  }

  @Override
  public Double score(Set<Configuration> configs, Stat stats) {
    Set<PlannerSource> allTargets = new HashSet<>();
    for (Configuration config : configs) {
      for (Exposure exposure : config.exposures) {
        allTargets.addAll(exposure.getTargetSet());
      }
    }
    stats.numberOfConfigurations = configs.size();
    stats.numberOfTargets = allTargets.size();
    stats.score = (1.0 * allTargets.size()) / configs.size();

    return stats.score;
  }

  /**
   * Moves the pointing so that a source that sat in a reference shutter lands in the shutter
   * displaced by shutterOffset. It projects the centers of the reference shutter and of its offset
   * neighbour to the sky and takes their RA and Dec difference. It then subtracts that difference
   * from the pointing. If the shift moves the shutter center by +d in RA on the sky, the result is
   * the pointing minus d. A zero offset returns the same pointing object.
   */
  private Coords getPointingForShutterOffset(MsaShutterOffset shutterOffset, Coords pointing, Angle orient) {
    if (shutterOffset.isZero()) {
      return pointing;
    }
    MsaLocation a = MsaLocation.getLocation(100, 100);
    // Sky coordinate of the center of shutter a for the original pointing
    Coords pointingA_A = MsaPhysicalParameters.getInstance().msaToSky(pointing, orient, a.getShutterCenterInMsaFrame());
    MsaLocation b = a.offset(shutterOffset);
    // Sky coordinate of the center of shutter b (a moved by the offset), same as above
    Coords pointingB_B = MsaPhysicalParameters.getInstance().msaToSky(pointing, orient, b.getShutterCenterInMsaFrame());
    // Shift the original pointing back by the sky delta between b and a
    Coords pointingB_A = new Coords(pointingB_B.ra().minus(pointingA_A.ra()), pointingB_B.dec().minus(pointingA_A.dec()));
    Coords pointingOnA = new Coords(pointing.ra().minus(pointingB_A.ra()), pointing.dec().minus(pointingB_A.dec()));
    return pointingOnA;
  }

  /**
   * Builds one configuration from the current MSA state. Around each request's shutter it opens
   * every offset in slitletPattern, leaving STUCK_OPEN shutters as they are. It adds one exposure
   * per setup per offset, each at the pointing shifted for that offset. For example, 2 setups and
   * 3 offsets give 6 exposures, and all of them share one immutable target set. Setups come only
   * from the first request's rule, so all requests are expected to share it.
   */
  private Configuration createConfig(PointingAndOrient pointingAndOrient, Collection<MsaShutterOffset> slitletPattern, Collection<Request> orientRequests) {
    assert !orientRequests.isEmpty();
    Configuration config = new Configuration();
    config.exposures = new LinkedHashSet<>();
    // Start with the current configuration of the MSA
    MsaShutterConfigurationBuilder msaConfig = new MsaArrayConfiguration(PrdManager.getInstance().getCurrentMsaState());
    // Open shutters for requests
    ImmutableSet.Builder<PlannerSource> builder = ImmutableSet.builder();
    for (Request request : orientRequests) {
      Coords source = request.source.coords;
      // The source is mapped into MSA coordinates at the nominal pointing. The per-offset pointing
      // shift is applied only to the exposures below, not to which shutters open.
      Coords shutter = MsaPhysicalParameters.getInstance().skyToMsa(source, pointingAndOrient.pointing, pointingAndOrient.orient);
      MsaLocation loc = MsaLocation.getShutter(shutter);
      assert loc != null;
      for (MsaShutterOffset shutterOffset : slitletPattern) {
        MsaLocation loc2 = loc.offset(shutterOffset);
        if (msaConfig.getShutter(loc2) == State.STUCK_OPEN) {
          continue;
        }
        msaConfig.setShutter(loc2, State.OPEN);
      }
      builder.add(request.source);
    }
    ImmutableSet<PlannerSource> targets = builder.build();

    config.config = msaConfig;
    // For each setup, add one exposure for each shutter offset in the slitlet pattern
    Request request = orientRequests.iterator().next();
    assert request.rule.setups != null;
    assert !request.rule.setups.isEmpty();
    for (Setup setup : request.rule.setups) {
      for (MsaShutterOffset shutterOffset : slitletPattern) {
        // Find the corresponding pointing for the request in each slitlet in the pattern
        Coords shutterOffsetPointing = getPointingForShutterOffset(shutterOffset, pointingAndOrient.pointing, pointingAndOrient.orient);
        Exposure exp = new Exposure(setup, shutterOffsetPointing, pointingAndOrient.orient);
        exp.setTargetSet(targets);
        config.exposures.add(exp);
      }
    }
    return config;
  }

  @Override
  public Collection<Configuration> reapplyConfiguration(PointingAndOrient pointingAndOrient, TargetSetRule r, Collection<Request> orientRequests) {
    assert !orientRequests.isEmpty();
    Collection<Configuration> retConfig = new LinkedHashSet<>();
    // r.observationRule may be null
    ObservationRule observationRule = r.observationRule != null ? r.observationRule : new ObservationRule();
    Collection<MsaShutterOffset> slitlet = observationRule.slitlet != null && !observationRule.slitlet.isEmpty() ? observationRule.slitlet
        : ImmutableList.of(new MsaShutterOffset(0, 0));
    Collection<MsaShutterOffset> slitletPattern = observationRule.slitletPattern != null && !observationRule.slitletPattern.isEmpty()
        ? observationRule.slitletPattern
        : ImmutableList.of(new MsaShutterOffset(0, 0));
    // Create a config for each offset within the slitlet pattern offset
    for (MsaShutterOffset shutterOffset : slitletPattern) {
      ImmutableList.Builder<MsaShutterOffset> slitletOffsets = ImmutableList.builder();
      for (MsaShutterOffset slitletOffset : slitlet) {
        slitletOffsets.add(slitletOffset.offset(shutterOffset));
      }
      // Create a configuration with the shutter offsets within the slitlet pattern
      Configuration config = createConfig(pointingAndOrient, slitletOffsets.build(), orientRequests);
      retConfig.add(config);
    }
    return retConfig;
  }

  @Override
  public void nextIteration() {
  }

  /**
   * Each request keeps its source, candidate set, rule and the rule's index in the group.
   */
  private Request sourceToRequest(PlannerSource s, PlannerCandidateSet c, TargetSetRule r, int setRuleIndex) {
    return new Request(s, c, r, setRuleIndex);
  }

  private List<Request> candidateSetToReqests(PlannerCandidateSet c, TargetSetRule r, int setRuleIndex) {
    List<Request> retVal = new Vector<>();
    // A candidate set with null candidates contributes no requests rather than failing.
    if (c.getCandidates() == null) {
      return retVal;
    }
    for (PlannerSource s : c.getCandidates()) {
      retVal.add(sourceToRequest(s, c, r, setRuleIndex));
    }
    return retVal;
  }

  /**
   * Requests come out in the order of the rule's candidate sets and of each set's candidates, all
   * tagged with the same setRuleIndex.
   */
  private List<Request> targetSetRuleToReqests(TargetSetRule r, int setRuleIndex) {
    List<Request> retVal = new Vector<>();
    for (PlannerCandidateSet c : r.candidateSets) {
      retVal.addAll(candidateSetToReqests(c, r, setRuleIndex));
    }
    return retVal;
  }

  /**
   * Keeps, in input order, the candidates whose normalized MSA location at this pointing and
   * orient is non-null.
   */
  private Set<PlannerSource> filterSourcesForPointing(Set<PlannerSource> candidates, Coords pointing, Angle orient) {
    Set<PlannerSource> filtered = new LinkedHashSet<>();
    for (PlannerSource candidate : candidates) {
      if (MsaLocation.getNormalizedLocation(pointing, orient, candidate.coords) != null) {
        filtered.add(candidate);
      }
    }
    return filtered;
  }

  /**
   * A spoiler contaminates the request when the source minus spoiler brightness is at most a
   * threshold and the spoiler is close enough. For example, a source of 20 and a spoiler of 19
   * with threshold 2 gives 1 <= 2, which counts as contaminated. There are three tests: same
   * shutter, same column (within an optional row distance), and column distance within a limit. A
   * test whose threshold is null is skipped, and the column-distance test needs both of its
   * values. The first match returns true.
   */
  private boolean isContaminated(ContaminationRule rule, Request r, Set<PlannerSource> spoilers, PointingAndOrient pointingAndOrient) {
    MsaLocation source = MsaLocation.getShutterLocation(pointingAndOrient.pointing, pointingAndOrient.orient, r.source.coords);
    for (PlannerSource spoiler : spoilers) {
      // Skips the request's own source when it also appears among the spoilers; this compares by
      // identity.
      if (r.source == spoiler) {
        continue;
      }
      MsaLocation contaminant = MsaLocation.getShutterLocation(pointingAndOrient.pointing, pointingAndOrient.orient, spoiler.coords);
      if (rule.brighterThanSpoilerInShutter != null) {
        if (contaminant == source) {
          if (r.source.brightness - spoiler.brightness <= rule.brighterThanSpoilerInShutter) {
            return true;
          }
        }
      }
      if (rule.spoilersInARowBrighter != null) {
        if (contaminant.getColumn() == source.getColumn()) {
          if (rule.spoilersInARowDistance != null) {
            if (Math.abs(contaminant.getRow() - source.getRow()) <= rule.spoilersInARowDistance && r.source.brightness - spoiler.brightness <= rule.spoilersInARowBrighter) {
              return true;
            }
          } else if (r.source.brightness - spoiler.brightness <= rule.spoilersInARowBrighter) {
            return true;
          }
        }
      }
      if (rule.spoilersInRowsBrighter != null && rule.spoilersInRowsDistance != null) {
        if (Math.abs(contaminant.getColumn() - source.getColumn()) <= rule.spoilersInRowsDistance && r.source.brightness - spoiler.brightness <= rule.spoilersInRowsBrighter) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * A request with no rule, no observation rule or no contamination rules is never contaminated.
   * Rules without spoilers are ignored.
   */
  private boolean isContaminated(Request r, PointingAndOrient pointingAndOrient, Map<ContaminationRule, Set<PlannerSource>> spoiledRuleCache) {
    if (r.rule == null || r.rule.observationRule == null || r.rule.observationRule.contaminationRules == null) {
      return false;
    }
    for (ContaminationRule contaminationRule : r.rule.observationRule.contaminationRules) {
      if (contaminationRule.spoilers == null) {
        continue;
      }
      // The cache is keyed by rule alone. The spoiler set filtered at the first pointing seen is
      // reused by every later call that shares this map.
      if (!spoiledRuleCache.containsKey(contaminationRule)) {
        spoiledRuleCache.put(contaminationRule, new LinkedHashSet<>(filterSourcesForPointing(contaminationRule.spoilers.getCandidates(), pointingAndOrient.pointing, pointingAndOrient.orient)));
      }
      if (isContaminated(contaminationRule, r, spoiledRuleCache.get(contaminationRule), pointingAndOrient)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Every shutter of the slitlet, placed at msaLocation, must be available in the mask. An empty
   * slitlet counts as available.
   */
  private boolean isSlitletAvailable(MsaLocation msaLocation, Collection<MsaShutterOffset> slitlet, MsaMask msaMask) {
    for (MsaShutterOffset slitletOffset : slitlet) {
      MsaLocation location = msaLocation.offset(slitletOffset);
      if (!msaMask.isAvailable(location)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Precondition: the pattern is non-empty and starts with the zero offset (asserted). The
   * unshifted slitlet is checked against the slitlets mask. Every other pattern step is checked
   * against the slits mask, with each slitlet shutter shifted first by its slitlet offset and then
   * by the step.
   */
  private boolean areAllSlitletsAvailable(MsaLocation msaLocation, Collection<MsaShutterOffset> slitlet, Collection<MsaShutterOffset> slitletPattern, MsaMask slitlets, MsaMask slits) {
    Iterator<MsaShutterOffset> it = slitletPattern.iterator();
    assert it.hasNext();
    MsaShutterOffset zeroShutterOffset = it.next();
    assert zeroShutterOffset.isZero();
    if (!isSlitletAvailable(msaLocation, slitlet, slitlets)) {
      return false;
    }
    while (it.hasNext()) {
      MsaShutterOffset slitletPatternOffset = it.next();
      for (MsaShutterOffset slitletOffset : slitlet) {
        MsaLocation location = msaLocation.offset(slitletOffset).offset(slitletPatternOffset);
        if (!slits.isAvailable(location)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Greedy selection at one pointing. Requests outside the pointing are dropped and the rest are
   * sorted by MsaPreferenceComparator. Each request is accepted only if its slitlet and pattern
   * positions are free and it is not contaminated. Accepting a request marks its slitlet rows
   * unavailable in the caller's slitlets mask, so later, less preferred requests cannot reuse
   * them. The slits mask is only read here.
   */
  protected Collection<Request> findObservableSources(Collection<Request> orientRequests, MsaMask slitlets, MsaMask slits, PointingAndOrient pointingAndOrient, ProgressReporter reporter) {
    List<Request> requests = MsaSearchEngine.filterRequestsForPointing(orientRequests, pointingAndOrient.pointing, pointingAndOrient.orient);
    Map<ContaminationRule, Set<PlannerSource>> spoiledRuleCache = new LinkedHashMap<>();
    Collections.sort(requests, new MsaPreferenceComparator());
    Collection<Request> targetSet = new LinkedHashSet<>();
    ProgressReporter sub = reporter.newReporter("Selecting visible sources", requests.size(), 1.0);
    for (Request request : requests) {
      sub.next();
      MsaLocation msaLocation = MsaLocation.getShutterLocation(pointingAndOrient.pointing, pointingAndOrient.orient, request.source.coords);
      assert msaLocation != null;
      Collection<MsaShutterOffset> slitlet = request.rule != null && request.rule.observationRule != null && request.rule.observationRule.slitlet != null && !request.rule.observationRule.slitlet.isEmpty() ? request.rule.observationRule.slitlet : ImmutableList.of(new MsaShutterOffset(0, 0));
      // The pattern default must be the zero offset, because areAllSlitletsAvailable asserts that
      // the first step is zero.
      Collection<MsaShutterOffset> slitletPattern = request.rule != null && request.rule.observationRule != null && request.rule.observationRule.slitletPattern != null && !request.rule.observationRule.slitletPattern.isEmpty() ? request.rule.observationRule.slitletPattern : ImmutableList.of(MsaShutterOffset.ZERO);
      if (!areAllSlitletsAvailable(msaLocation, slitlet, slitletPattern, slitlets, slits)) {
        continue;
      }
      if (isContaminated(request, pointingAndOrient, spoiledRuleCache)) {
        continue;
      }
      targetSet.add(request);
      // Only the unshifted slitlet rows are reserved; pattern positions in the slits mask stay
      // free for other sources.
      for (MsaShutterOffset slitletOffset : slitlet) {
        MsaLocation location = msaLocation.offset(slitletOffset);
        assert location != MsaLocation.INVALID_LOCATION;
        slitlets.makeRowUnavailable(location);
      }
    }
    sub.done();
    return targetSet;
  }

  /**
   * Checks each pattern step at its shifted pointing. The source must be in the sweet spot, have
   * its slitlet free in that step's mask and be uncontaminated there, and the first failure
   * returns false. Each step's mask is a lazy copy of the base slitlets mask, stored in the shared
   * map so that reservations made by the caller carry over to later requests. This method only
   * reads those masks.
   */
  private boolean checkRequestIsObservedInAllSlits(Request request, MsaMask slitlets, PointingAndOrient pointingAndOrient, Collection<MsaShutterOffset> slitlet, Collection<MsaShutterOffset> slitletPattern, Map<MsaShutterOffset, MsaMask> backgroundWindowsByOffset, Map<ContaminationRule, Set<PlannerSource>> spoiledRuleCache) {
    for (MsaShutterOffset slitletPatternOffset : slitletPattern) {
      if (!backgroundWindowsByOffset.containsKey(slitletPatternOffset)) {
        backgroundWindowsByOffset.put(slitletPatternOffset, MsaMask.copyMask(slitlets));
      }
      Coords slitAdjustedPointing = getPointingForShutterOffset(slitletPatternOffset, pointingAndOrient.pointing, pointingAndOrient.orient);
      if (!MsaSearchEngine.isRequestInSweetSpot(request, slitAdjustedPointing, pointingAndOrient.orient)) {
        return false;
      }
      MsaLocation msaLocation = MsaLocation.getShutterLocation(slitAdjustedPointing, pointingAndOrient.orient, request.source.coords);
      assert msaLocation != null;
      MsaMask windowsRemaining = backgroundWindowsByOffset.get(slitletPatternOffset);
      if (!isSlitletAvailable(msaLocation, slitlet, windowsRemaining)) {
        return false;
      }
      PointingAndOrient slitAdjustedPointingAndOrient = new PointingAndOrient(slitAdjustedPointing, pointingAndOrient.orient);
      if (isContaminated(request, slitAdjustedPointingAndOrient, spoiledRuleCache)) {
        return false;
      }
    }
    return true;
  }

  // An observed source is one that's in a sweet spot of each slit, and needs to be fully clear of contamination
  // in each slit
  protected Collection<Request> findObservalbeSourcesInAllSlitlets(Collection<Request> orientRequests, PointingAndOrient pointingAndOrient, ProgressReporter reporter) {
    // Empty input returns at once, since the first request is needed below for the slitlet shape.
    if (orientRequests.isEmpty()) {
      return ImmutableList.of();
    }
    MsaMask slitlets = MsaMask.makeMaskFromAGivenState(PrdManager.getInstance().getCurrentMsaState());
    List<Request> requests = new Vector<>(orientRequests);
    Collections.sort(requests, new MsaPreferenceComparator());
    // Cache of spoiled rules to spoiler PlannerSources
    Map<ContaminationRule, Set<PlannerSource>> spoiledRuleCache = new LinkedHashMap<>();
    Collection<Request> targetSet = new LinkedHashSet<>();
    ProgressReporter sub = reporter.newReporter("Selecting visible sources", requests.size(), 1.0);
    Map<MsaShutterOffset, MsaMask> backIllumWindowsByOffset = new LinkedHashMap<>();
    // The slitlet shape and pattern come from the most preferred request after sorting and apply
    // to every request. The loop below examines requests in the order of orientRequests.
    Request firstRequest = requests.get(0);
    Collection<MsaShutterOffset> slitlet = firstRequest.rule != null && firstRequest.rule.observationRule != null && firstRequest.rule.observationRule.slitlet != null && !firstRequest.rule.observationRule.slitlet.isEmpty() ? firstRequest.rule.observationRule.slitlet : ImmutableList.of(MsaShutterOffset.ZERO);
    Collection<MsaShutterOffset> slitletPattern = firstRequest.rule != null && firstRequest.rule.observationRule != null && firstRequest.rule.observationRule.slitletPattern != null && !firstRequest.rule.observationRule.slitletPattern.isEmpty() ? firstRequest.rule.observationRule.slitletPattern : ImmutableList.of(MsaShutterOffset.ZERO);
    for (Request request : orientRequests) {
      sub.next();
      if (!checkRequestIsObservedInAllSlits(request, slitlets, pointingAndOrient, slitlet, slitletPattern, backIllumWindowsByOffset, spoiledRuleCache)) {
        continue;
      }
      // Reserves the source's slitlet rows in each step's own mask, at the source's location under
      // that step's shifted pointing, so later requests are blocked step by step.
      for (MsaShutterOffset slitletPatternOffset : slitletPattern) {
        MsaLocation msaLocation = MsaLocation.getShutterLocation(getPointingForShutterOffset(slitletPatternOffset, pointingAndOrient.pointing, pointingAndOrient.orient), pointingAndOrient.orient, request.source.coords);
        MsaMask windowsRemaining = backIllumWindowsByOffset.get(slitletPatternOffset);
        for (MsaShutterOffset slitletOffset : slitlet) {
          MsaLocation location = msaLocation.offset(slitletOffset);
          assert location != MsaLocation.INVALID_LOCATION;
          windowsRemaining.makeRowUnavailable(location);
        }
      }
      targetSet.add(request);
    }
    sub.done();
    return targetSet;
  }
  // Whether an source is "observed" depends on fAccountForSlitletPatternForObservedSources
  // true: all the sources in all the slits must be observed
  // false: any one of the slitlets is observed
  private Collection<Request> getObservedTargetsByConfiguration(Collection<Request> orientRequests, PointingAndOrient pointingAndOrient, ProgressReporter reporter) {
    if (fAccountForSlitletPatternForObservedSources) {
      return findObservalbeSourcesInAllSlitlets(orientRequests, pointingAndOrient, reporter);
    }
    // The mask is built from the current MSA state. The copy serves as the slitlets mask that
    // collects reservations, and the original serves as the slits mask.
    MsaMask mask = MsaMask.makeMaskFromAGivenState(PrdManager.getInstance().getCurrentMsaState());
    return findObservableSources(orientRequests, MsaMask.copyMask(mask), mask, pointingAndOrient, reporter);
  }

  /**
   * No observable source gives no configurations. Otherwise the strategy passed in, which may not
   * be this one, builds configurations at this pointing from only the observable requests.
   */
  private Collection<Configuration> makeConfig(List<Request> requests, Strategy strategy, PointingAndOrient pointingAndOrient, TargetSetRule targetSetRule, ProgressReporter reporter) {
    Collection<Request> observedTargets = getObservedTargetsByConfiguration(requests, pointingAndOrient, reporter);
    if (observedTargets.isEmpty()) {
      // No targets can be observed at this pointing
      return ImmutableList.of();
    } else {
      return strategy.reapplyConfiguration(pointingAndOrient, targetSetRule, observedTargets);
    }
  }

  /**
   * Repeats until the run is canceled, the requests run out or the rule says to stop. A null
   * pointing ends the loop early. A pointing with no configuration leaves the requests unchanged
   * and tries again. Only the first configuration at a pointing is given to updateRequests. The
   * requests it reports done move from requests into gotRequests and advance progress.
   */
  private Set<Configuration> completeRequests(List<Request> requests, PlanRule rule, Strategy strategy, List<Request> gotRequests, TargetSetRule targetSetRule, TimingInfo timingInfo, ProgressReporter reporter) {
    Set<Configuration> configs = new LinkedHashSet<>();
    ProgressReporter sub = reporter.newReporter("Processing requests", requests.size(), 1.0);
    while (!reporter.isCanceled() && !requests.isEmpty() && !rule.shouldTerminate(configs, timingInfo)) {
      // Pick the next pointing and orientation for the remaining requests
      PointingAndOrient orientation = strategy.generatePointing(requests, rule.orientRanges, sub);
      if (orientation == null) {
        break;
      }
      Collection<Configuration> configsAtOrient = makeConfig(requests, strategy, orientation, targetSetRule, sub);
      if (configsAtOrient.isEmpty()) {
        continue;
      }
      Configuration config = configsAtOrient.iterator().next();
      configs.addAll(configsAtOrient);
      List<Request> done = MsaSearchEngine.updateRequests(requests, config, sub);
      requests.removeAll(done);
      gotRequests.addAll(done);
      sub.next(done.size());
    }
    sub.done();
    return configs;
  }

  /**
   * For each configuration, two masks are built from its shutter state. Filler sources are then
   * selected at each exposure's pointing, and their slitlet shutters are opened. The slitlets mask
   * is shared across a configuration's exposures, so rows taken by fillers at one exposure stay
   * blocked at the next. Each exposure starts its builder from config.config, which was replaced
   * after the previous exposure, so shutters opened for fillers accumulate.
   */
  private void addFillers(Set<Configuration> configs, List<Request> fillerRequests, ProgressReporter reporter) {
    for (Configuration config : configs) {
      MsaMask slitlets = MsaMask.makeMaskFromAGivenState(config.config);
      MsaMask slits = MsaMask.copyMask(slitlets);
      for (Exposure exposure : config.exposures) {
        MsaShutterConfigurationBuilder msaConfig = new MsaArrayConfiguration(config.config);
        Collection<Request> targetSet = findObservableSources(fillerRequests, slitlets, slits, new PointingAndOrient(exposure.pointing, exposure.orient), reporter);
        if (targetSet.isEmpty()) {
          continue;
        }
        for (Request r : targetSet) {
          MsaLocation msaLocation = MsaLocation.getShutterLocation(exposure.pointing, exposure.orient, r.source.coords);
          assert msaLocation != null;
          // r.rule.observationRule may be null
          ObservationRule observationRule = r.rule.observationRule != null ? r.rule.observationRule : new ObservationRule();
          Collection<MsaShutterOffset> slitlet = observationRule.slitlet != null && !observationRule.slitlet.isEmpty() ? observationRule.slitlet
              : ImmutableList.of(new MsaShutterOffset(0, 0));
          for (MsaShutterOffset slitletOffset : slitlet) {
            MsaLocation loc2 = msaLocation.offset(slitletOffset);
            if (msaConfig.getShutter(loc2) == State.STUCK_OPEN) {
              continue;
            }
            msaConfig.setShutter(loc2, State.OPEN);
          }
        }
        config.config = msaConfig;
      }
    }

  }

  /**
   * Null-tolerant union that keeps v1's order and then v2's new elements. Null for both gives an
   * empty set.
   */
  private static <T> Set<T> merge(Set<? extends T> v1, Set<? extends T> v2) {
    Set<T> result = new LinkedHashSet<>(v1 == null ? ImmutableSet.<T>of() : v1);
    if (v2 != null) {
      result.addAll(v2);
    }
    return result;
  }

  @Override
  public Set<Configuration> completeGroup(PlanGroup group, PlanRule rule, Strategy strategy, TimingInfo timingInfo, ProgressReporter reporter) {
    List<Request> requests = new Vector<>();
    int setRuleIndex = 0;
    ProgressReporter sub = reporter.newReporter("Generating requests", group.primaries.size(), 0.3);
    for (final TargetSetRule r : group.primaries) {
      sub.next();
      r.setRequests(targetSetRuleToReqests(r, setRuleIndex++));
      requests.addAll(r.getRequests());
    }
    sub.done();
    if (requests.isEmpty()) {
      rule.setTerminateNow();
      return ImmutableSet.of();
    } else {
      Set<Configuration> configs = completeRequests(requests, rule, strategy, new Vector<Request>(), group.primaries.iterator().next(), timingInfo, reporter);
      List<Request> fillerRequests = new Vector<>();
      if (group.fillers != null && !group.fillers.isEmpty()) {
        sub = reporter.newReporter("Generating filler requests", group.fillers.size(), 0.3);
        for (final TargetSetRule r : group.fillers) {
          r.setRequests(targetSetRuleToReqests(r, setRuleIndex++));
          fillerRequests.addAll(r.getRequests());
          sub.next();
        }
        sub.done();
        addFillers(configs, fillerRequests, reporter);
      }

      // Gathers every candidate from primaries and fillers, skipping null candidate lists. It
      // refreshes each rule's target set and then clears its requests, so requests do not outlive
      // this call.
      Set<PlannerSource> candidates = new LinkedHashSet<>();
      Set<TargetSetRule> allRules = merge(group.primaries, group.fillers);
      sub = reporter.newReporter("Collecting canidates", allRules.size(), 0.3);
      for (TargetSetRule r : allRules) {
        if (r.candidateSets != null) {
          for (PlannerCandidateSet c : r.candidateSets) {
            if (c.getCandidates() != null) {
              candidates.addAll(c.getCandidates());
            }
          }
        }
        r.updateTargetSet();
        r.setRequests(null);
        sub.next();
      }
      sub.done();
      PlannerCandidateSet allCandidates = new PlannerCandidateSet(candidates);

      // Every exposure gets the same combined candidate set. Its target set is recomputed from all
      // candidates only when fRecalculateTargetSetsBasedOnAllTargets is set.
      for (Configuration config : configs) {
        for (Exposure e : config.exposures) {
          if (fRecalculateTargetSetsBasedOnAllTargets) {
            e.setTargetSet(MsaSearchEngine.calculateTargetSet(candidates, e.pointing, e.orient, config.config));
          }
          e.candidates = allCandidates;
        }
      }
      return configs;
    }
  }

}
