/*
 * Plans fixed-slit observations by walking the plan's slit–source pairs in order and, for each
 * one, finding a pointing that places the slit on the source. For each pair, completeSomeRequests
 * asks generatePointing for a pointing. generatePointing takes pointings from the inherited
 * fPointings queue, refilling it through calculatePointings and the coarse heat map when needed,
 * and skips any pointing without guide stars. A pointing that survives is turned into a FixedSlit
 * configuration by makeConfig. completeRequests removes the requests each configuration completes
 * from the shared request list and records them as done. It also collects the pairs that fail so
 * it can report them at the end.
 */
package edu.belsavel.libmpt.planner.strategy;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSortedSet;

import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.libmpt.ProgressReporter;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.MptLogger;
import edu.belsavel.libmpt.planner.PointingSpecification;
import edu.belsavel.libmpt.planner.Request;
import edu.belsavel.libmpt.planner.TimingInfo;
import edu.belsavel.libmpt.planner.rules.PlanRule;
import edu.belsavel.libmpt.planner.rules.TargetSetRule;
import edu.belsavel.libmpt.planner.specification.SlitSearchSpecification.SlitSourcePair;
import edu.belsavel.libmpt.providers.GuideStarService;
import edu.belsavel.libmpt.utilities.SkyUtil;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Depends on state held by the superclass: fPointings, fLastNumberOfRequest, fSkipFineSearch and
 * fMsaModel. That state persists between pairs, so a queue computed for one pair can be reused for
 * the next.
 */
public class FixedSlitStrategy extends FieldAssesmentStrategy {

  public FixedSlitStrategy(InstrumentModel iInstrument, String iPlanName) {
    super(iInstrument, iPlanName);
  }

  @Override
  Collection<Collection<PlannedConfiguration>> completeRequests(
      List<Request> lRequests,
      PlanRule iPlanRule,
      List<Request> iRequestsDoneAlready,
      TargetSetRule iMainTargetRule,
      TimingInfo iTiming,
      ProgressReporter iProgress,
      String iId) {
 
    // The LinkedHashSet keeps insertion order and drops duplicates; shouldTerminate is judged on
    // it. lSectionedConfigs keeps one group for each pair that succeeded.
    Set<PlannedConfiguration> lConfigs = new LinkedHashSet<>();
    Collection<Collection<PlannedConfiguration>> lSectionedConfigs = new ArrayList<>();
    ProgressReporter lRequestProcessReporter = iProgress.newReporter("Observed sources", lRequests.size(), 1.0);
    int lCounter = 0;
    // Counts consecutive pairs that produced an empty result; it resets after any success. Pairs
    // rejected for lack of guide stars do not count toward the limit of 100.
    int lStalled = 0;
    ListIterator<SlitSourcePair> lPairIterator = iPlanRule.getPlannerSpecification().getSlitSearchSpecification().getSlitSourcePairs().listIterator();
    List<SlitSourcePair> lNoConfigPairs = new ArrayList<>();
    List<SlitSourcePair> lNoGuideStarPairs = new ArrayList<>();
    while (lPairIterator.hasNext()
        && !iProgress.isCanceled()
        && !lRequests.isEmpty()
        && !iPlanRule.shouldTerminate(lConfigs, iTiming)
        && lStalled < 100) {
      // The counter only advances on success, so failed pairs share their id with the next pair
      // that succeeds, e.g. "Xcr0" repeated until the first configuration is made.
      String lRuId = iId + "cr" + lCounter;
      SlitSourcePair lNextPair = lPairIterator.next();
      Collection<PlannedConfiguration> lNewConfigs = completeSomeRequests(
          lNextPair,
          lRequests,
          iPlanRule,
          iMainTargetRule,
          lRequestProcessReporter,
          lRuId);
      // Null also comes back when the user cancels during the guide-star loop, so such a pair is
      // listed as having no guide stars.
      if (lNewConfigs == null) {
        lNoGuideStarPairs.add(lNextPair);
        continue;
      }
      if (lNewConfigs.isEmpty() ) {
        lStalled++;
        lNoConfigPairs.add(lNextPair);
        continue;
      }
      lStalled = 0;
      lConfigs.addAll(lNewConfigs);
      lSectionedConfigs.add(lNewConfigs);
      // Removing completed requests shrinks lRequests. On the next pair this makes
      // generatePointing rebuild its pointing queue, and the loop exits once the list is empty.
      List<Request> lCompletedRequests = calculateCompletedRequests(lRequests, lNewConfigs, lRequestProcessReporter);
      lRequests.removeAll(lCompletedRequests);
      iRequestsDoneAlready.addAll(lCompletedRequests);
      lRequestProcessReporter.next(lCompletedRequests.size());
      lCounter++;
      iProgress.setMessage(String.format("Configurations created: %d.", lConfigs.size()));
    }
    if (lStalled >= 100) {
      lRequestProcessReporter.showMessageDialog("Progress Stalled: Cancelling Search");
    }
    // Pairs are reported in the order they were tried, one per line. The source id and slit name
    // come from the pair's toString methods.
    if (!lNoConfigPairs.isEmpty()) {
      String lNoConfigs = lNoConfigPairs.stream()
          .map(p -> "MSA Source" + p.getSourceId().toString() + " " + p.getSlit().toString())
          .collect(Collectors.joining("\n"));
      lRequestProcessReporter.showMessageDialog(
          "No sources found in open shutters for the following source-slit pairings:" +
              "\n\n" + lNoConfigs +
              "\n\n No configurations generated for these.");
    }
    if (!lNoGuideStarPairs.isEmpty()) {
      String lNoGuideStars = lNoGuideStarPairs.stream()
          .map(p -> "MSA Source" + p.getSourceId().toString() + " " + p.getSlit().toString())
          .collect(Collectors.joining("\n"));
      lRequestProcessReporter.showMessageDialog(
          "Pointings for the following source-slit pairings have no guidestar availability:" +
              "\n\n" + lNoGuideStars +
              "\n\n No configurations generated for these.");
    }
    lRequestProcessReporter.done();
    return lSectionedConfigs;
  }

  /**
   * Returns a Collection of configurations based on the planningSurface.
   * Null if no search was conducted because no guide stars were available. An
   * empty collection is returned if no configurations could be generated.
   **/
  protected Collection<PlannedConfiguration> completeSomeRequests(
      SlitSourcePair iSlitSource,
      List<Request> iRequests,
      PlanRule iPlanRule,
      TargetSetRule iMainTargetRule,
      ProgressReporter iProgress,
      String iId) {
    // Returns null when no guide-star pointing is found. Otherwise it returns whatever makeConfig
    // yields, which completeRequests treats as a stall when empty.
    logln(iId, " generating pointing.");
    PointingAndOrient lPointing = generatePointing(iSlitSource, iPlanRule, iRequests, iProgress, iId);
    if (lPointing == null) {
      return null;
    }
    // The slit's SIAF entry is looked up by the name stored on the pair, so the configuration
    // carries the aperture geometry together with the source position and id.
    Configuration.FixedSlit lFixedSlit = new Configuration.FixedSlit(
        sPRD_MANAGER.getSiaf().getByName(iSlitSource.getSlit()),
        iSlitSource.getCoords(),
        iSlitSource.getSourceId());
    logln(iId, " making config for ",
        lPointing.getDispStep(), ", ",
        lPointing.getSpatStep(), "; ",
        lPointing.getOffset());
    return makeConfig(iRequests, lPointing, iMainTargetRule, iPlanRule, iProgress, iId, lFixedSlit);
  }

  public PointingAndOrient generatePointing(
      SlitSourcePair iSlitSource,
      PlanRule iPlanRule,
      List<Request> iRequests,
      ProgressReporter iReporter,
      String iId) {
    // A rebuild happens when the queue is empty or when requests have been completed since the
    // last build. For example, built with 10 requests and now 7: rebuild. Same count and pointings
    // left: reuse the queue.
    if (fPointings.isEmpty() 
        || fLastNumberOfRequest > iRequests.size()) { // re-do the heat map search when out of pointings or some requests were closed
      fLastNumberOfRequest = iRequests.size();
      fPointings.clear();
      calculatePointings(
          iSlitSource,
          iRequests,
          iPlanRule.getOrientSpecification(),
          iPlanRule,
          iReporter,
          iId,
          iPlanRule.getTransformationFilter());

    }
    GuideStarService lGSService = iPlanRule.getGuideStarService();
    // Pointings are drained in queue order, discarding each one without guide stars. The result is
    // null if the queue runs out.
    PointingAndOrient pointing = fPointings.poll();

    while (pointing != null
        && !lGSService.hasGuideStars(pointing)) {
      MptLogger.logger.info(String.format(
          "Rejecting heatmap pointing (%s,%s) because no guide stars are available",
          pointing.getRa(), pointing.getDec()));
      // Past the service's threshold of consecutive guide-star misses, the progress message warns
      // the user but the search continues.
      if (lGSService.getPointingsSinceLastFoundGuideStars() > GuideStarService.MAX_SEQUENTIAL_POINTINGS_WITH_NO_GS_BEFORE_WARNING) {
        iReporter.setMessage(
            String.format("%s pointings have been checked\n" +
                "without finding any guide stars.\n" +
                "It is unlikely that any stars will be found.\n",
                lGSService.getPointingsSinceLastFoundGuideStars()));
      }
      if (iReporter.isCanceled()) {
        return null;
      }
      pointing = fPointings.poll();
    }
    return pointing;
  }

  private void calculatePointings(
      SlitSourcePair iSlitSource,
      List<Request> iRequests,
      PointingSpecification iOrientSpec,
      PlanRule iPlanRule,
      ProgressReporter iReporter,
      String iId,
      Filter iFilter) {

    // Both checks throw before any work: a null orient specification or an empty request list.
    Preconditions.checkNotNull(iOrientSpec);
    Preconditions.checkArgument(!iRequests.isEmpty());

    ProgressReporter lCoarseMapReporter = iReporter.newReporter("Generating pointings for " + iRequests.size() + " requests", 1, 0.5);
    Collection<HeatMapEntry> lSortedHeatMap = createSortedCoarseHeatMap(iSlitSource, iRequests, iOrientSpec, iPlanRule, lCoarseMapReporter, "coarse" + iId, iFilter);
    lCoarseMapReporter.done();

    // Pointings are queued only when fSkipFineSearch is set and the map has entries. They are
    // added in the sorted map's iteration order, and the log reports the first entry's count and
    // pointing.
    if (fSkipFineSearch && !lSortedHeatMap.isEmpty()) {
      MptLogger.logger.info("Score in coarse heat map: " + lSortedHeatMap.iterator().next().count + " at this location: " + lSortedHeatMap.iterator().next().pointingAndOrient.getPointing());
      for (FieldAssesmentStrategy.HeatMapEntry lP : lSortedHeatMap) {
        fPointings.add(lP.pointingAndOrient);
      }
    }
  }

  protected Collection<FieldAssesmentStrategy.HeatMapEntry> createSortedCoarseHeatMap(
      SlitSourcePair iSlitSource,
      List<Request> iRequests,
      PointingSpecification iOrientSpec,
      PlanRule iPlanRule,
      ProgressReporter iReporter,
      String iId,
      Filter iFilter)
  {
    Collection<HeatMapEntry> lBuilder = new ArrayList<>();
    Collection<FieldAssesmentStrategy.HeatMapEntry> lHeatMap = calculateHeatMap(
        iRequests,
        calculateSlitPointingsForHeatMap(iSlitSource, iOrientSpec, getSearchStepSize(), iFilter),
        iPlanRule,
        iReporter, lBuilder,
        iId);
    // ImmutableSortedSet keeps only the first of any entries the comparator ranks equal, so ties
    // in count may collapse to one entry.
    return ImmutableSortedSet.copyOf(new HeatMapEntryByCountComparator(), lHeatMap);
  }

  /**
   * Builds a single candidate pointing that moves the slit's reference point onto the source. The
   * specification supplies the reference pointing, V3 position angle and theta. That base pointing
   * is first translated to the source position. The slit's V2/V3 reference is then projected to
   * the sky under that pointing, and the pointing is shifted by the slit-to-source offset.
   */
  public Collection<PointingAndOrient> calculateSlitPointingsForHeatMap(
      SlitSourcePair iSlitSource,
      PointingSpecification iPointingSpec,
      double iStepSize,
      Filter iFilter) {
    int lDispSteps = 0;
    int lSpatSteps = 0;
    fLastDispSteps = 0;
    fLastSpatSteps = 0;
    MsaCoords lReferencePointing = MsaCoords.fromCoords(iPointingSpec.getReferencePointing());
    Angle lInitialV3PA = iPointingSpec.getV3pa();
    Angle lTheta = iPointingSpec.getTheta();
    PointingAndOrient lBasePointing = new PointingAndOrient(fMsaModel, lReferencePointing, lInitialV3PA, lTheta, iFilter);
    Coords lSourceCoords = iSlitSource.getCoords();
    // Sky positions are handled as (RA, Dec) in arcseconds so they can be fed to the offset
    // helpers below.
    Point2D.Double lSourceOnSky = new Point2D.Double(lSourceCoords.ra().inArcsecs(), lSourceCoords.dec().inArcsecs());
    PointingAndOrient lMsaRefPointing = lBasePointing.translatedTo(fMsaModel, MsaCoords.fromCoords(lSourceCoords));
    SiafEntry lSlitSiaf = sPRD_MANAGER.getSiafEntries().getByName(iSlitSource.getSlit());
    Point2D.Double lSlitRef = new Point2D.Double(lSlitSiaf.V2Ref.inDegrees(), lSlitSiaf.V3Ref.inDegrees());
    // The SIAF V2/V3 reference is in degrees, matching v2v3DegreesToSky. It is evaluated at the
    // pointing centred on the source.
    Coords lSlitCoords = fMsaModel.v2v3DegreesToSky(lSlitRef, lMsaRefPointing).getCoords();
    Point2D.Double lSlitOnSky = new Point2D.Double(lSlitCoords.ra().inArcsecs(), lSlitCoords.dec().inArcsecs());
    // The offset runs from the slit position to the source: source minus slit, with RA scaled by
    // cos(Dec).
    Point2D.Double lOffset = offsetBetweenSkyPoints(lSlitOnSky, lSourceOnSky);
    MsaCoords lOffsetPointing = MsaCoords.arcsecs(SkyUtil.offsetSkyPoint(lMsaRefPointing.getPointing().asPoint(), lOffset));
    // Only one pointing is returned, so the heat map built from it holds at most that candidate.
    return List.of(lBasePointing.translatedTo(fMsaModel, lOffsetPointing));
  }
  
  private static Point2D.Double offsetBetweenSkyPoints(Point2D.Double iReference, Point2D.Double iPoint) {
    // Returns the angular offset between two sky-frame (ra,dec) points. Handles RA wraparound.
    double as180 = 648000;
    // The constants are 180°, 360° and 540° in arcseconds. Example: ref RA 359° = 1292400", point
    // RA 1° = 3600". The difference is -1288800; +1944000 gives 655200; % 1296000 gives 655200;
    // -648000 gives 7200", i.e. +2°. At Dec 60° the cosine factor of 0.5 turns that into 3600".
    double as360 = 1296000;
    double as540 = 1944000;
    return new Point2D.Double(
        ((iPoint.x - iReference.x + as540) % as360 - as180) * Math.cos(Math.toRadians(iPoint.y / 3600)),
        (iPoint.y - iReference.y));
  }
}
