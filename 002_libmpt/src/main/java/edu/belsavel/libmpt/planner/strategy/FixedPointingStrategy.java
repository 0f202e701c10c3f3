/*
 * Plans observations at a fixed list of pointings instead of searching an area. The heat map is
 * built by translating one base pointing, made from the reference pointing, V3 position angle and
 * theta, onto each fixed pointing, then ranking the results by count. When sources are picked, a
 * request is accepted only if it can be observed at every fixed pointing of the observation rule
 * without conflicts. Each pointing keeps its own mask, which accepted requests progressively fill.
 * Reapplied configurations produce one planned configuration per fixed pointing.
 */
package edu.belsavel.libmpt.planner.strategy;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedSet;

import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.libmpt.ProgressReporter;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.Mask;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.PointingSpecification;
import edu.belsavel.libmpt.planner.Request;
import edu.belsavel.libmpt.planner.rules.ObservationRule;
import edu.belsavel.libmpt.planner.rules.PlanRule;
import edu.belsavel.util.angle.Angle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class FixedPointingStrategy extends FieldAssesmentStrategy {

  public FixedPointingStrategy(InstrumentModel instrumentModel, String iPlanName) {
    super(instrumentModel, iPlanName);
  }

  @Override
  protected Collection<FieldAssesmentStrategy.HeatMapEntry> createSortedCoarseHeatMap(SearchArea iSearchArea, List<Request> iRequests,
                                                                                      PointingSpecification iOrientSpec, PlanRule iPlanRule, ProgressReporter iReporter, String iId, Filter iFilter) {
    // This empty collection is handed to calculateHeatMap, which receives it as its builder
    // argument.
    Collection<FieldAssesmentStrategy.HeatMapEntry> lBuilder = new ArrayList<>();

    // The fixed pointings come from the plan rule's own pointing specification, not from the
    // search area.
    List<MsaCoords> lFixedPointings = iPlanRule.getPlannerSpecification().getPointingSpecification().getFixedPointings().stream().map(MsaCoords::fromCoords).toList();
    Collection<FieldAssesmentStrategy.HeatMapEntry> lHeatMap = calculateHeatMap(iRequests, calculatePointingsForHeatMap(lFixedPointings, iOrientSpec, iFilter), iPlanRule, iReporter, lBuilder, iId);
    // Sorts the entries with HeatMapEntryByCountComparator; an ImmutableSortedSet keeps only one
    // of any entries that this comparator treats as equal.
    return ImmutableSortedSet.copyOf(new FieldAssesmentStrategy.HeatMapEntryByCountComparator(), lHeatMap);
  }

  public Collection<PointingAndOrient> calculatePointingsForHeatMap(List<MsaCoords> iFieldPointings, PointingSpecification iPointingSpec, Filter iFilter) {
    ImmutableList.Builder<PointingAndOrient> lBuilder = ImmutableList.builder();
    MsaCoords lReferencePointing = MsaCoords.fromCoords(iPointingSpec.getReferencePointing());
    Angle lInitialV3PA = iPointingSpec.getV3pa();
    Angle lTheta = iPointingSpec.getTheta();
    // Every heat-map pointing shares this base orientation and filter and differs only in where it
    // is translated to.
    PointingAndOrient lBasePointing = new PointingAndOrient(fMsaModel, lReferencePointing, lInitialV3PA, lTheta, iFilter);


    // Output order follows the input order, and an empty input list gives an empty result.
    for (MsaCoords lPointing : iFieldPointings) {
      PointingAndOrient lPointingAndOrient = lBasePointing.translatedTo(fMsaModel, lPointing);
      lBuilder.add(lPointingAndOrient);
    }
    return lBuilder.build();
  }


  @Override
  Collection<Request> getObservableSources(List<Request> iSortedRequests, PointingAndOrient iPointing, PlanRule iPlanRule, Optional<ObservationRule> iObsRule,
                                           List<InstrumentModel.ShutterOffset> iSlitletOffsets, List<InstrumentModel.ShutterOffset> iNodOffsets,
                                           Map<InstrumentModel.ShutterIndex, List<Source>> iSourceShutters, Mask iMask) {
    // Insertion order is kept, so the result lists accepted requests in the order of
    // iSortedRequests.
    Collection<Request> lObserved = new LinkedHashSet<>();
    // Masks are created lazily, one per fixed pointing, during the observability checks.
    Map<MsaCoords, Mask> lMasks = new LinkedHashMap<>();

    // Without an observation rule, the only pointing checked is the current one. With an empty
    // list, allMatch passes and no masks change, so every uncontaminated request is accepted.
    List<MsaCoords> lPointings = iObsRule.map(ObservationRule::getFixedPointings).orElse(List.of(iPointing.getPointing()));

    // Requests are tried in order, so earlier ones claim shutters first and can block later ones
    // through the updated masks.
    for (Request lRequest : iSortedRequests) {

      // Checked in order and only as far as needed; the last check adds masks to lMasks
      if (lObserved.contains(lRequest)
              || isRequestContaminated(iSourceShutters, lRequest.getSource(), iPointing)
              || !areAllFixedPointingsObservable(iPlanRule, lRequest, iPointing, lPointings, iSlitletOffsets, iNodOffsets, iMask, lMasks)) continue;
      // This runs only after every pointing passed the check, so iMasks holds a mask for each
      // pointing in lPointings.
      updateMasksForObservedDitherPoints(lRequest, iPointing, lPointings, iSlitletOffsets, lMasks); // this mutates lMasks
      lObserved.add(lRequest);
    }

    logln("Found ", lObserved.size(), " sources.");
    return lObserved;
  }

  /**
   * Return false if there are any fixed pointings that are unrealizable.
   */
  private boolean areAllFixedPointingsObservable(PlanRule iPlanRule, Request iRequest, PointingAndOrient iReferencePointing, Collection<MsaCoords> iFixedPointings, Collection<InstrumentModel.ShutterOffset> iSlitletOffsets, Collection<InstrumentModel.ShutterOffset> iNodOffsets, Mask iMask, Map<MsaCoords, Mask> iMasks) {
    // allMatch stops at the first pointing that fails, so masks for later pointings may not have
    // been created yet for a rejected request.
    return iFixedPointings.stream().allMatch(ditherOffset -> isRequestObservableAtFixedPointing(iPlanRule, iRequest, ditherOffset, iReferencePointing, iSlitletOffsets, iNodOffsets, iMask, iMasks));
  }

  /**
   * Is it possible to observe the request at the given fixed pointing without running into conflicts?
   */
  private boolean isRequestObservableAtFixedPointing(PlanRule iPlanRule, Request iRequest, MsaCoords iFixedPointing, PointingAndOrient iReferencePointing, Collection<InstrumentModel.ShutterOffset> iSlitletOffsets, Collection<InstrumentModel.ShutterOffset> iNodOffsets, Mask iMask, Map<MsaCoords, Mask> iMasks) {
    // Each fixed pointing's mask starts as a copy of iMask, so marking shutters for one pointing
    // leaves iMask and the other pointings unchanged.
    Mask mask = iMasks.computeIfAbsent(iFixedPointing, key -> iMask.copy()); // One mask per fixed pointing, first copied from iMask
    PointingAndOrient pointing = iReferencePointing;
    // Translation is skipped when the fixed pointing is the reference pointing itself.
    if (!iFixedPointing.equals(iReferencePointing.getPointing())) {
      pointing = iReferencePointing.translatedTo(fMsaModel, iFixedPointing);
    }
    // A source that maps to no shutter at this pointing makes the request unobservable there.
    InstrumentModel.ShutterIndex shutter = fMsaModel.skyToShutterLocation(iRequest.getCoords(), pointing).orElse(null);
    return shutter != null
            && isSlitletObservable(iPlanRule, iRequest, shutter, pointing, iSlitletOffsets, iNodOffsets, mask, true);
  }
  
  /**
  * Masks the shutters conflicting with the request's slitlet in the mask of each fixed pointing.
  */
  private void updateMasksForObservedDitherPoints(Request lRequest, PointingAndOrient iPointing, Collection<MsaCoords> iFixedPointings, Collection<InstrumentModel.ShutterOffset> iSlitletOffsets, Map<MsaCoords, Mask> iMasks) {
    // Repeats the same translation and shutter lookup used in the check, so for an accepted
    // request lShutter is found and the mask exists.
    for (MsaCoords lFixedPointing : iFixedPointings) {
      PointingAndOrient lPointing = iPointing;
      if (!lFixedPointing.equals(lPointing.getPointing())) {
        lPointing =  iPointing.translatedTo(fMsaModel, lFixedPointing);
      }
      InstrumentModel.ShutterIndex lShutter = fMsaModel.skyToShutterLocation(lRequest.getCoords(), lPointing).orElse(null);

      Mask lMaskForSlitlet = iMasks.get(lFixedPointing);

      for (InstrumentModel.ShutterOffset lOpenShutter : iSlitletOffsets) {
        InstrumentModel.ShutterIndex lNewShutter = lShutter.offset(lOpenShutter);
        // Assertions run only when enabled with -ea; otherwise an invalid offset shutter still
        // reaches maskConflictingShutters.
        assert lNewShutter.isValid();
        lMaskForSlitlet.maskConflictingShutters(lNewShutter);
      }
    }
  }


  @Override
  Collection<PlannedConfiguration> getReappliedConfigs(ObservationRule iObsRule, PointingAndOrient iPointing, Collection<InstrumentModel.ShutterOffset> iOpenShutters, Collection<InstrumentModel.ShutterOffset> iNodShutters, Collection<Request> iObservedSources, PlanRule iPlanRule, Configuration.FixedSlit iFixedSlit) {
    Collection<PlannedConfiguration> lConfigs = new LinkedHashSet<>();
    // One configuration per fixed pointing, each using a zero shutter offset; a LinkedHashSet
    // keeps pointing order and merges configurations that compare equal.
    for (MsaCoords lFixedPointing : iObsRule.getFixedPointings()) {
      PlannedConfiguration lConfig = createConfig(iPointing.translatedTo(fMsaModel, lFixedPointing), fZeroShutterOffset, iOpenShutters, iNodShutters, iObservedSources,iPlanRule, iFixedSlit);
      lConfigs.add(lConfig);
    }
    return lConfigs;
  }
}
