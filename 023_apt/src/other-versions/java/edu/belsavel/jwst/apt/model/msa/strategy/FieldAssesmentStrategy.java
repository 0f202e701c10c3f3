/*
 * Builds a ranked queue of telescope pointings for an MSA planner by scoring a grid of candidate
 * positions around the requests. The grid is laid out over an extent computed from the requests
 * and orient ranges, and each point's V3 position angle is corrected for its offset from the
 * extent median. Each grid point is scored by the observable requests it would capture, either raw
 * counts or summed weights, with optional Monte Carlo repeats. The scores are sorted into
 * descending order, optionally refined by a fine grid around the best coarse points, and queued.
 * generatePointing then hands the queued pointings out one per call, rebuilding the queue when it
 * runs dry or when fewer requests remain than at the last build.
 */
package edu.belsavel.jwst.apt.model.msa.strategy;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static java.lang.Math.atan2;
import static java.lang.Math.ceil;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;

import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.ProgressReporter;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.OrientRange;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.model.msa.planner.PointingAndOrient;
import edu.belsavel.jwst.apt.model.msa.planner.Request;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.util.angle.Angle;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;

import nom.tam.fits.Fits;
import nom.tam.fits.FitsException;
import nom.tam.fits.FitsFactory;
import nom.tam.util.BufferedFile;

public class FieldAssesmentStrategy extends AbstractStrategy {

  /**
   * The V2/V3 reference offsets of the named aperture are looked up once, at class initialization,
   * and are shared by every pointing conversion below.
   */
  private static final Angle v2Ref = JwstSiafManager.getInstance().getSiaf().getByName("NRS_FULL_MSACNTR").V2Ref;
  private static final Angle v3Ref = JwstSiafManager.getInstance().getSiaf().getByName("NRS_FULL_MSACNTR").V3Ref;

  /**
   * Spacing of the coarse grid, in the units of the extent's MSA frame; the grid wraps these
   * offsets as arcseconds.
   */
  public Double searchStepSize = 30.;

  // experimental
  public Double fFineStepSize = .03;
  public Double fFineSearchRadius = .66;
  public Double fCoarseJitter = 0.0;
  public Double fFineJitter = 0.0;
  public Double fOrientStepSize = 36.;
  /**
   * Fine search only: the number of top coarse entries to refine per orient step.
   */
  public int fCoarsePointingsToAnalyze = 1;
  /**
   * When true, as by default, the coarse ranking is queued directly and the fine grid search is
   * never run.
   */
  public boolean fSkipFineSearch = true;

  /**
   * Passes per grid point when enableMonteCarlo is set; the best-scoring pass is kept.
   */
  public int numberOfMonteCarloShuffles = 5;
  public boolean enableMonteCarlo = false;
  public boolean enableMonteCarloForFillers = false;
  public int numberOfMonteCarloShufflesForFillers = 5;
  /**
   * Selects the score: summed request weights when true, plain request count when false.
   */
  public boolean useWeights = false;

  /**
   * Chooses the slitlet-pattern source search over the mask-based one when scoring each grid
   * point.
   */
  public boolean fAccountForSlitletPatternInHeatMapCalculations = true;

  public final double fExtentBufferFraction = .99;

  /**
   * Margin handed to HeatMapExtent.calculateExtent when sizing the coarse grid.
   */
  protected Point2D.Double extentPadding = new Point2D.Double(30., 30.);
  /**
   * Ranked candidates, best first; generatePointing polls from the head, so each candidate is
   * handed out once.
   */
  protected final Deque<PointingAndOrient> fPointings = new ArrayDeque<>();
  /**
   * Request count at the last rebuild; a later call with fewer requests forces a new heat map.
   */
  private int fLastNumberOfRequest = 0;

  /**
   * Overwritten by every grid build, coarse or fine, and used as the array and image sizes when
   * heat maps are saved.
   */
  public int fLastRaSteps = 0;
  public int fLastDecSteps = 0;
  public HeatMapExtent fLastHeatMapExtent = null;

  /**
   * File prefix for heat map exports; null disables saving. The name hint is appended directly, so
   * a directory prefix needs its own trailing separator.
   */
  public String fSaveHeatMapLocation = null;

  /**
   * Optional centre passed to the extent calculation; null unless setClusterMedian was called.
   */
  protected Point2D.Double clusterMedian = null;

  /**
   * Set the cluster median used when calculating the heat map extent.
   */
  public void setClusterMedian(double x, double y) {
    clusterMedian = new Point2D.Double(x, y);
  }

  public FieldAssesmentStrategy(String theDescription) {
    super(theDescription);
  }

  public void setPadding(double x, double y) {
    extentPadding = new Point2D.Double(x, y);
  }

  public Point2D.Double getPadding() {
    return extentPadding;
  }

  /**
   * This version of the MSA-to-JWST V3 PA correction uses a sequence of rotations.
   *
   * @param msaOrient JWST V3PA calculated at the MSA center, usually the patrol circle center.
   * @param msaCenter MSA center RA DEC
   * @param newMsaCenter offset MSA RA DEC
   * @return JWST V3PA at the offset MSA
   *
   */
  public static Angle correctedV3PositionAngleAtOffsetUsingSequenceRotation(Angle msaOrient, Point2D.Double msaCenter, Point2D.Double newMsaCenter) {
    // The offset between the two MSA centres is applied to the JWST pointing of the nominal
    // centre, giving the JWST pointing of the offset centre. Both JWST pointings and the original
    // angle are then passed to the calculator, whose third element is taken as the new V3 position
    // angle in radians.
    checkNotNull(msaOrient);
    checkNotNull(msaCenter);
    checkNotNull(newMsaCenter);

    // calculate the offset between the off-nominal center and the patrol circle. not really an offset since the origin is the same
    final Point2D.Double offset = MsaPhysicalParameters.MsaSkyConverter.offsetBetweenSkyPoints(newMsaCenter, msaCenter);

    // find the actual nominal jwst pointing that corresponds to the msa center
    final Point2D.Double jwstRADEC1 = getJwstPoitingFromMsaPointing(msaCenter, msaOrient);

    // find the jwst pointing that corresponds to the off nominal msa center
    final Point2D.Double jwstRADEC2 = MsaPhysicalParameters.MsaSkyConverter.offsetSkyPoint(jwstRADEC1, offset);

    final double[] v2SciPixV3SciPixV3PA = V3PositionAngleCorrectionCalculator.calculate_v2s_v3s_v3pa_at_tgt2(
            Angle.arcsecs(jwstRADEC1.getX()), Angle.arcsecs(jwstRADEC1.getY()), msaOrient,
            Angle.arcsecs(jwstRADEC2.getX()), Angle.arcsecs(jwstRADEC2.getY()),
            v2Ref, v3Ref);
    return Angle.radians(v2SciPixV3SciPixV3PA[2]);
  }

  /**
   * Given an MSA pointing, calculate what the pointing of JWST is, by offsetting the MSA pointing with the
   * MSA center V2/V3 reference rotated by the given angle.
   *
   * @param msaPointing
   * @param useMsaVectorRotation
   * @return The JWST pointing corresponding to the given MSA pointing.
   */
  public static Point2D.Double getJwstPoitingFromMsaPointing(Point2D.Double msaPointing, Angle useMsaVectorRotation) {
    // The (V2Ref, V3Ref) vector, in arcseconds, is rotated by the given angle in degrees, and the
    // MSA pointing is offset by it.
    checkNotNull(useMsaVectorRotation);
    checkNotNull(msaPointing);

    // calculate the ra dec given the nominal V2/V3/
    return MsaPhysicalParameters.MsaSkyConverter.offsetSkyPoint(msaPointing,
            MsaPhysicalParameters.MsaSkyConverter.rotate(new Point2D.Double(v2Ref.inArcsecs(),
                          v3Ref.inArcsecs()),
                  useMsaVectorRotation.inDegrees()));
  }

  /**
   * Analytic rotation of a ray RR1 by angle theta around an axis RR2 RR1 and RR2 are two stars or points on the sky: top: RR1 x RR2 x sin( theta ) +
   * RR1 x cos(theta) bot: sqrt( square(RR1 x RR2) )
   *
   * @param angle = V3 PosAngle (JWST view) calculated at pointing 1
   * @param msaPt1 = RADEC pointing 1
   * @param msaPt2 = RADEC pointing 2
   */
  public static Angle correctedV3PositionAngleAtOffsetUsingRotationAroundOneAxis(Angle angle, Point2D.Double msaPt1, Point2D.Double msaPt2) {
    // Coordinates arrive in arcseconds and are converted to radians before the atan2 correction is
    // added to the input angle. For two identical points the numerator is zero and the denominator
    // is 2, so atan2 gives 0 and the angle comes back unchanged.
    checkNotNull(angle);
    checkNotNull(msaPt1);
    checkNotNull(msaPt2);

    // x,y coordinates in radians
    final double msaPositionAngleInRadians = angle.inRadians();
    final double msaXinRadians1 = Angle.arcsecs(msaPt1.x).inRadians();
    final double msaYinRadians1 = Angle.arcsecs(msaPt1.y).inRadians();
    final double msaXinRadians2 = Angle.arcsecs(msaPt2.x).inRadians();
    final double msaYinRadians2 = Angle.arcsecs(msaPt2.y).inRadians();

    // New nirspec V3 PA at pointing 2 (radians)
    return Angle.radians(msaPositionAngleInRadians + atan2(
            ( sin(msaYinRadians2) + sin(msaYinRadians2) ) * sin(msaXinRadians2 - msaXinRadians1),
            cos(msaXinRadians2 - msaXinRadians1) + cos(msaYinRadians2) * cos(msaYinRadians1) +
            sin(msaYinRadians2) * sin(msaYinRadians1) * cos(msaXinRadians2 - msaXinRadians1)
    ));
  }

  /**
   * Calculates the pointings
   *
   * @param heatMapExtent the extent covered by the heat map
   * @param orientsUnsorted the orient ranges; the first one is used
   * @param jitter maximum random offset added to each pointing
   * @param searchStepSize the step between pointings
   * @return a list of pointings
   */
  public Collection<PointingAndOrient> calculatePointingsForHeatMap(HeatMapExtent heatMapExtent, Set<OrientRange> orientsUnsorted, double jitter,
                                                                    double searchStepSize) {
    // Step counts are ceil(span / step) + 1, so the grid reaches the max edge or one step past it.
    // For example, a span of 100 with a step of 30 gives ceil(3.33) + 1 = 5 columns at offsets 0,
    // 30, 60, 90 and 120.
    final ImmutableList.Builder squarePointings = ImmutableList.builder();

    final int raSteps = (int)ceil(( heatMapExtent.getMsaFrameMax().x - heatMapExtent.getMsaFrameMin().x ) / searchStepSize) + 1;
    final int decSteps = (int)ceil(( heatMapExtent.getMsaFrameMax().y - heatMapExtent.getMsaFrameMin().y ) / searchStepSize) + 1;
    fLastRaSteps = raSteps;
    fLastDecSteps = decSteps;

    // The fixed seed makes jitter reproducible between runs; with the default jitter of zero the
    // random draws add nothing.
    final Random rand = new Random(0);
    // Only the first orient range returned by the set's iterator is used. Its minOrient orients
    // the offsets and its theta is stored as the optimal V3PA of every point.
    final Angle angle = Angle.arcsecs(orientsUnsorted.iterator().next().minOrient);
    final Angle optimalV3PAForMainOrient = Angle.arcsecs(orientsUnsorted.iterator().next().theta);
    // The outer loop runs over ra and the inner over dec, so the list is ra-major; each point
    // keeps its (ra, dec) step indices for the grid exports.
    for (int ra = 0; ra < raSteps; ++ra) {
      for (int dec = 0; dec < decSteps; ++dec) {

        // HERE WE ARE MAKING A BIG ASSUMPTION. WE ASSUME THAT THE OFFSET AT THE OTHER ORIENTATION IS THE SAME AS THE MSA ONE
        final Point2D.Double msaOffsetRADEC = new Point2D.Double(
                heatMapExtent.getMsaFrameMin().x + searchStepSize * ra + rand.nextDouble() * jitter,
                heatMapExtent.getMsaFrameMin().y + searchStepSize * dec + rand.nextDouble() * jitter);

        final MsaCoords offsetPointing = MsaCoords.arcsecs(MsaPhysicalParameters.MsaSkyConverter.offsetSkyPoint(angle.inDegrees(),
                  heatMapExtent.fMedian, msaOffsetRADEC));
        final Angle v3PAAtOffsetPointingForMainOrient = correctedV3PositionAngleAtOffsetUsingSequenceRotation(
                Angle.arcsecs(orientsUnsorted.iterator().next().minOrient), heatMapExtent.getMedian(), offsetPointing.asPoint());

        // Not all positions inside the max rectangle are inside the patrol polygon at other orientations, that's okay.
        final PointingAndOrient pointing = new PointingAndOrient(offsetPointing, v3PAAtOffsetPointingForMainOrient, ra, dec, 0,
                MsaCoords.arcsecs(msaOffsetRADEC.x, msaOffsetRADEC.y), optimalV3PAForMainOrient);
        squarePointings.add(pointing);
      }
    }

    final ImmutableList pointings = squarePointings.build();

    return pointings;
  }

  private HeatMapEntry findBestSourceSequence(PointingAndOrient currentPointing, List<Request> requests, MsaMask mskMaskHeader, ProgressReporter progress, String nameHint) {
    // bestScore starts at Integer.MIN_VALUE so the first pass always becomes the best. The strict
    // comparison then keeps the earliest of equally scoring passes.
    Collection<Request> best = ImmutableList.of();
    int bestScore = Integer.MIN_VALUE;
    final ProgressReporter shuffleProgress = progress.newReporter("Shuffle ", numberOfMonteCarloShuffles, 1.);
    // The do-while makes one pass when Monte Carlo is off, because --0 is -1. With it on and 5
    // shuffles, the counter runs 5, 4, 3, 2, 1, giving five passes.
    int currentShuffle = enableMonteCarlo ? numberOfMonteCarloShuffles : 0;
    do {
      // A fresh copy of the header mask is taken for each pass. It is only used by the mask-based
      // search branch.
      final MsaMask mask = MsaMask.copyMask(mskMaskHeader);
      final Collection<Request> requestsInTheField = fAccountForSlitletPatternInHeatMapCalculations ? findObservalbeSourcesInAllSlitlets(requests, currentPointing, shuffleProgress, enableMonteCarlo)
              : findObservableSources(requests, mask, mskMaskHeader, currentPointing, shuffleProgress, nameHint+"ra"+ currentPointing.raStep +"dec"+ currentPointing.decStep +"it"+currentShuffle);
      final int score = useWeights ? HeatMapEntry.countIncludingWeight(requestsInTheField) : requestsInTheField.size();
      if (bestScore < score) {
        best = requestsInTheField;
        bestScore = score;
        logln("new best heatmap entry ", nameHint, " ",
                currentPointing.raStep, ",", currentPointing.decStep, ",it ", currentShuffle, " has ", best.size(), " sources with total weight ", bestScore);
      }
      shuffleProgress.next();
    } while (--currentShuffle > 0);

    logln("heatmap entry ", nameHint + " " + currentPointing.raStep + "," + currentPointing.decStep, " has ", best.size(), " sources with total weight ", bestScore);

    shuffleProgress.done();
    return new HeatMapEntry(currentPointing, best, bestScore);
  }

  /**
   * Calculate a heat map using the search locations
   */
  private Collection<HeatMapEntry> calculateHeatMap(List<Request> requests, Collection<PointingAndOrient> heatMapPointings, ProgressReporter progress, Collection<HeatMapEntry> result, String nameHint) {
    final ProgressReporter calculateScoreProg = progress.newReporter("Processing pointing ", heatMapPointings.size(), 1.);

    // The header mask is built once from the current MSA state and shared, as a template, by all
    // pointings in this heat map.
    final MsaMask mskMaskHeader = MsaMask.makeMaskFromAGivenState(PrdManager.getInstance().getCurrentMsaState());

    // Each pointing's best entry is appended to the caller's collection, so repeated calls can
    // accumulate into one result.
    for (PointingAndOrient currentPointing : heatMapPointings) {

      result.add(findBestSourceSequence(currentPointing, requests, mskMaskHeader, calculateScoreProg, nameHint));
      // Cancellation is checked both before and after advancing progress. On cancel the loop
      // stops, but the partial result is still logged, saved and returned.
      if (calculateScoreProg.isCanceled()) {
        break;
      }
      calculateScoreProg.next();
      if (calculateScoreProg.isCanceled()) {
        break;
      }
    }

    logln("HEATMAP RESULTS for ", nameHint);
    logln("Steps in ra and dec: ", fLastRaSteps, " ", fLastDecSteps);

    // Pointing coordinates are in arcseconds; the last two columns divide by 3600 to show degrees.
    for (HeatMapEntry e : result) {
      logln(
              String.format("%10.10f\t%10.10f\t%5d\t%5d\t%5d\t(%10.10f\t%10.10f) %.7g %.7g",
                      e.pointingAndOrient.pointing.ra(),
                      e.pointingAndOrient.pointing.dec(),
                      e.count,
                      e.pointingAndOrient.raStep,
                      e.pointingAndOrient.decStep,
                      e.pointingAndOrient.offset.ra(),
                      e.pointingAndOrient.offset.dec(),
                      e.pointingAndOrient.pointing.ra() / 3600,
                      e.pointingAndOrient.pointing.dec() / 3600
              )
      );
    }

    if (fSaveHeatMapLocation != null) {
      // Exports use the step counts of the most recent grid build. When several fine sub-grids
      // share one result, entries with the same step pair land in the same cell.
      saveHeatMapAsFits(result, fLastRaSteps, fLastDecSteps, fSaveHeatMapLocation, nameHint);
      saveHeatMapAsPng(result, fLastRaSteps, fLastDecSteps, fSaveHeatMapLocation, nameHint);
    }

    calculateScoreProg.done();
    return result;
  }

  /**
   * Starting from 0 means an empty heat map, or one with no positive count, yields 0.
   */
  private int maxHeatMapValue(Collection<HeatMapEntry> heatMap) {
    int result = 0;
    for (HeatMapEntry e : heatMap) {
      result = Math.max(result, e.count);
    }
    return result;
  }

  public static boolean saveHeatMapAsFits(Collection<HeatMapEntry> heatMap, int raSteps, int decSteps, String saveLocation, String nameHint) {
    // Rows are dec steps and columns are ra steps. A later entry with the same indices overwrites
    // an earlier one.
    final int[][] arrayWeightsHeatMap = new int[decSteps][raSteps];

    for (HeatMapEntry e : heatMap) {
      arrayWeightsHeatMap[e.pointingAndOrient.decStep][e.pointingAndOrient.raStep] = e.count;
    }

    final Fits fits = new Fits();
    try {

      fits.addHDU(FitsFactory.HDUFactory(arrayWeightsHeatMap));

      final String outputFITSFileName = saveLocation + nameHint + ".fits";
      final BufferedFile bf = new BufferedFile(outputFITSFileName, "rw");
      fits.write(bf);
      bf.close();
      return true;
    } catch (FitsException | IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  private void saveHeatMapAsPng(Collection<HeatMapEntry> heatMap, int raSteps, int decSteps, String saveLocation, String nameHint) {
    // The image is transposed relative to the FITS array: x is the dec step and y the ra step,
    // each with one spare pixel.
    final BufferedImage img = new BufferedImage(decSteps + 1, raSteps + 1, BufferedImage.TYPE_INT_ARGB);
    final int maxHeatMapValue = maxHeatMapValue(heatMap);
    for (HeatMapEntry e : heatMap) {
      // Counts are scaled to the 0 to 1 float range only when the maximum reaches 255; otherwise
      // the raw count is used directly as a 0 to 254 grey level. For example, with a maximum of
      // 510, a count of 255 maps to 0.5, mid grey.
      if (maxHeatMapValue >= 255) {
        img.setRGB(e.pointingAndOrient.decStep, e.pointingAndOrient.raStep,
                new Color((float) e.count / maxHeatMapValue, (float) e.count / maxHeatMapValue, (float) e.count / maxHeatMapValue).getRGB()
        );
      } else {
        img.setRGB(e.pointingAndOrient.decStep, e.pointingAndOrient.raStep,
                new Color(e.count, e.count, e.count).getRGB()
        );
      }
    }
    final String outputImageFileName = saveLocation + nameHint + ".png";
    logln(outputImageFileName);
    final File outputFile = new File(outputImageFileName);
    try {
      ImageIO.write(img, "png", outputFile);
      MsaStrategyFactory.log("Saved heatmap as " + outputFile);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Pairs a grid pointing with the requests found there and the score it won with. The score is
   * the weighted sum or the count, as useWeights chose, so it need not equal the size of the
   * requests collection.
   */
  public static class HeatMapEntry {

    public final PointingAndOrient pointingAndOrient;
    public final int count;
    private final Collection<Request> requests;

    /**
     * Sums getWeight over the sources; an empty collection gives 0.
     */
    public static int countIncludingWeight(Collection<? extends PlannerSource> source) {
      int result = 0;
      for (PlannerSource r : source) {
        result += r.getWeight();
      }
      return result;
    }

    public HeatMapEntry(PointingAndOrient pointingAndOrient, Collection<Request> requests, int count) {
      this.pointingAndOrient = checkNotNull(pointingAndOrient);
      this.requests = checkNotNull(requests);
      this.count = count;
    }

    public Collection<Request> getRequests() {
      return requests;
    }
  }

  private final static class HeatMapEntryByCountComparator implements Comparator<HeatMapEntry> {

    /**
     * Arguments are swapped, so every comparison built on it is descending.
     */
    private <T extends Comparable<T>> int compareNums(T t1, T t2) {
      return t2.compareTo(t1);
    }

    /**
     * The order is count descending, then pointing ra descending, then dec ascending. Because the
     * sorted sets built with this comparator drop elements that compare equal, entries with the
     * same count, ra and dec collapse to one.
     */
    @Override
    public int compare(HeatMapEntry o1, HeatMapEntry o2) {
      final int countDiff = compareNums(o1.count, o2.count);
      if (countDiff == 0) {
        final int ra = compareNums(o1.pointingAndOrient.pointing.ra(), o2.pointingAndOrient.pointing.ra());
        if (ra == 0) {
          // entries with equal count and ra are ordered by ascending dec
          return compareNums(o2.pointingAndOrient.pointing.dec(), o1.pointingAndOrient.pointing.dec());
        } else {
          return ra;
        }
      } else {
        return countDiff;
      }
    }
  }

  /**
   * Creates a coarse heat map sorted by descending count.
   *
   * @param requests
   * @param orientsUnsorted
   * @param progress
   * @return
   */
  protected Collection<HeatMapEntry> createSortedCarseHeatMap(List<Request> requests, Set<OrientRange> orientsUnsorted, ProgressReporter progress, String nameHint) {
    // Create a heat_entry for every pointing for the requests of the main planTarget
    Collection<HeatMapEntry> result = new Vector<>();

    // The extent is kept in fLastHeatMapExtent so configGenerated can attach it to later
    // configurations.
    final HeatMapExtent heatMapExtent = HeatMapExtent.calculateExtent(requests, orientsUnsorted, extentPadding, clusterMedian);
    logln("Heat map extent: " + heatMapExtent.toString());

    fLastHeatMapExtent = heatMapExtent;

    // The coarse grid uses fCoarseJitter and searchStepSize. The returned collection is the same
    // Vector that calculateHeatMap filled.
    final Collection<PointingAndOrient> startPointings = calculatePointingsForHeatMap(heatMapExtent, orientsUnsorted, fCoarseJitter, searchStepSize);
    result = calculateHeatMap(requests, startPointings, progress, result, nameHint);

    Collection<HeatMapEntry> answer = ImmutableSortedSet.copyOf(new HeatMapEntryByCountComparator(), result);
    return answer;

  }

  private HeatMapExtent calculateFineExtentForHeatMapPointing(MsaCoords msaPointing, double optimalOrient) {
    // Corner offsets of plus or minus fFineSearchRadius are rotated by the given orient in degrees
    // and applied around the coarse pointing, giving a square search area centred on it.
    final Point2D.Double median = msaPointing.asPoint();

    final Point2D.Double minmin = new Point2D.Double(-fFineSearchRadius, -fFineSearchRadius);
    final Point2D.Double maxmin = new Point2D.Double(fFineSearchRadius, -fFineSearchRadius);
    final Point2D.Double minmax = new Point2D.Double(-fFineSearchRadius, fFineSearchRadius);

    return new HeatMapExtent(
            MsaPhysicalParameters.MsaSkyConverter.offsetSkyPoint(optimalOrient, median, minmin),
            MsaPhysicalParameters.MsaSkyConverter.offsetSkyPoint(optimalOrient, median, maxmin),
            MsaPhysicalParameters.MsaSkyConverter.offsetSkyPoint(optimalOrient, median, minmax),
            median,
            new Point2D.Double(),
            new Point2D.Double());
  }

  protected void calculatePointings(List<Request> requests, Set<OrientRange> orientsUnsorted, ProgressReporter progress, String nameHint) {

    // Empty orients or requests are rejected here; generatePointing substitutes a zero range for
    // empty orients before calling.
    checkNotNull(orientsUnsorted);
    checkArgument(!orientsUnsorted.isEmpty());
    checkArgument(!requests.isEmpty());

    final ProgressReporter calculateHeatMapProgress = progress.newReporter("Generating pointings for " + requests.size() + " requests", 1, .5);
    final Collection<HeatMapEntry> coarseHeatMap = createSortedCarseHeatMap(requests, orientsUnsorted, calculateHeatMapProgress, "coarse" + nameHint);
    calculateHeatMapProgress.done();

    if (coarseHeatMap.isEmpty()) {
      return;
    }

    // In this default path every coarse entry is queued in ranked order as a copy, so the best
    // coarse pointing is polled first.
    if (fSkipFineSearch && !coarseHeatMap.isEmpty()) {
      MsaStrategyFactory.log("Score in coarse heat map: " + coarseHeatMap.iterator().next().count +
              " at this location: " + coarseHeatMap.iterator().next().pointingAndOrient.pointing);
      for (HeatMapEntry he : coarseHeatMap) {
        final PointingAndOrient pao = new PointingAndOrient(he.pointingAndOrient);
        fPointings.add(pao);
      }
      return;
    }

    // We now have a list of good coarse grid locations. Now we search for the best
    // fine resolution grid location near the coarse grid locations.
    final ProgressReporter fineHeatMapProgress = progress.newReporter("Generating fine pointings", 2, .3);
    final ProgressReporter orientSearchRangeSteps = fineHeatMapProgress.newReporter("Searching orient ranges", orientsUnsorted.size(), 1.);
    final Collection<HeatMapEntry> fineHeatMap = new Vector<>();
    for (OrientRange orientRange : orientsUnsorted) {
      assert orientRange.maxOrient >= orientRange.minOrient;

      // The orient range is walked in steps of fOrientStepSize, inclusive of both ends. For
      // example, a range of 0 to 72 with a step of 36 gives ceil(2) = 2, so three passes. A
      // zero-width range gives 0 and falls back to the coarse entry's own orient.
      final int orientSearchRangeMaxSteps = (int)ceil((orientRange.maxOrient - orientRange.minOrient) / fOrientStepSize);

      final ProgressReporter orientRangeSteps = fineHeatMapProgress.newReporter("Searching orient range", orientSearchRangeMaxSteps + 1, 1.);

      for (int orientSearchRangeLoop = 0; orientSearchRangeLoop <= orientSearchRangeMaxSteps; ++orientSearchRangeLoop) {
        int coarseHeatMapEntriesProcessed = 0;
        Iterator<HeatMapEntry> itCoarseHeatMap = coarseHeatMap.iterator();
        HeatMapEntry hmpCourse = itCoarseHeatMap.next();

        // Coarse entries are taken from the top of the descending ranking, at most
        // fCoarsePointingsToAnalyze per orient step.
        while (coarseHeatMapEntriesProcessed < fCoarsePointingsToAnalyze && itCoarseHeatMap.hasNext()) {

          final Angle searchAngle = orientSearchRangeMaxSteps != 0 ? Angle.arcsecs(orientRange.minOrient + orientSearchRangeLoop * orientSearchRangeMaxSteps) : hmpCourse.pointingAndOrient.orient;

          coarseHeatMapEntriesProcessed += 1;

          // Each coarse pointing gets its own fine sub-grid, scored into the shared fineHeatMap,
          // so all sub-grids are ranked together afterwards.
          final Collection<PointingAndOrient> internalSubGrid = calculatePointingsForHeatMap(
                  calculateFineExtentForHeatMapPointing(hmpCourse.pointingAndOrient.pointing, searchAngle.inDegrees()),
                  orientsUnsorted, fFineJitter, fFineStepSize);
          calculateHeatMap(requests, internalSubGrid, orientRangeSteps, fineHeatMap, "fine_orient" + coarseHeatMapEntriesProcessed + "_" + nameHint);

          hmpCourse = itCoarseHeatMap.next();
        }

        orientRangeSteps.next();
        if (orientRangeSteps.isCanceled()) {
          break;
        }
      }

      orientRangeSteps.done();

      orientSearchRangeSteps.next();

      if (orientSearchRangeSteps.isCanceled()) {
        break;
      }
    }

    orientSearchRangeSteps.done();

    fineHeatMapProgress.next();

    // Fine entries are sorted with the same descending comparator and queued best first.
    Collection<HeatMapEntry> sorted = ImmutableSortedSet.copyOf(new HeatMapEntryByCountComparator(), fineHeatMap);
    fineHeatMapProgress.done();

    MsaStrategyFactory.log("Most requests observed in a fine heat map is " +
            ( sorted.isEmpty() ? 0 : sorted.iterator().next().count ) + ".");
    if (sorted.isEmpty()) {
      return;
    }

    for (HeatMapEntry he : sorted) {
      final PointingAndOrient pao = new PointingAndOrient(he.pointingAndOrient);
      fPointings.add(pao);
    }
  }

  @Override
  public PointingAndOrient generatePointing(List<Request> requests, Set<OrientRange> orientsUnsorted, ProgressReporter progress, String nameHint) {
    // The queue is rebuilt when it is exhausted, or when fewer requests remain than at the last
    // build. A call with more requests than before keeps consuming the existing queue.
    if (fPointings.isEmpty() || fLastNumberOfRequest > requests.size()) {
      fLastNumberOfRequest = requests.size();
      fPointings.clear();
      if (orientsUnsorted.isEmpty()) {
        // A single zero orient range stands in for an empty set, so the non-empty precondition in
        // calculatePointings holds.
        orientsUnsorted = ImmutableSet.of(new OrientRange(0.0, 0.0));
      }
      calculatePointings(requests, orientsUnsorted, progress, nameHint);
    }

    if (fPointings.isEmpty()) {
      return null;
    }

    // Returns and removes the current best candidate; null is returned above when no pointing
    // could be built.
    return fPointings.poll();
  }

  /**
   * Nothing is reset between iterations; the pointing queue is managed entirely by
   * generatePointing.
   */
  @Override
  public void nextIteration() {
  }

  @Override
  protected void addNotes() {
    // Settings are written as lines of the form strategy.name=value, and setter calls are written
    // for padding and cluster median. The setter lines appear only when those values are non-null.
    if (shouldOutputInternalInforation()) {
      writeNote(String.format("strategy.searchStepSize=%.6g\n", searchStepSize));
      writeNote(String.format("strategy.useWeights=%b\n", useWeights));
      writeNote(String.format("strategy.enableMonteCarlo=%b\n", enableMonteCarlo));
      writeNote(String.format("strategy.numberOfMonteCarloShuffles=%d\n", numberOfMonteCarloShuffles));
      writeNote(String.format("strategy.enableMonteCarloForFillers=%b\n", enableMonteCarloForFillers));
      writeNote(String.format("strategy.numberOfMonteCarloShufflesForFillers=%d\n", numberOfMonteCarloShufflesForFillers));
      writeNote(String.format("strategy.fFineStepSize=%.6g\n", fFineStepSize));
      writeNote(String.format("strategy.fFineSearchRadius=%.6g\n", fFineSearchRadius));
      writeNote(String.format("strategy.fCoarseJitter=%.6g\n", fCoarseJitter));
      writeNote(String.format("strategy.fFineJitter=%.6g\n", fFineJitter));
      writeNote(String.format("strategy.fOrientStepSize=%.6g\n", fOrientStepSize));

      if (extentPadding != null) {
        writeNote(String.format("strategy.setPadding(%.6g,%.6g)\n", extentPadding.x, extentPadding.y));
      }

      writeNote(String.format("strategy.fCoarsePointingsToAnalyze=%d\n", fCoarsePointingsToAnalyze));
      writeNote(String.format("strategy.fSkipFineSearch=%b\n", fSkipFineSearch));
      writeNote(String.format("strategy.fAccountForSlitletPatternInHeatMapCalculations=%b\n", fAccountForSlitletPatternInHeatMapCalculations));

      writeNote(String.format("strategy.fSaveHeatMapLocation=%s\n", fSaveHeatMapLocation));

      if (clusterMedian != null) {
        writeNote(String.format("strategy.setClusterMedian(%.6g,%.6g)\n", clusterMedian.x, clusterMedian.y));
      }
    }

    super.addNotes();
  }

  @Override
  public void configGenerated(Configuration configuration) {
    // Attaches the extent from the last coarse heat map, which is null if none has been built yet.
    configuration.setHeatMapExtent(fLastHeatMapExtent);
  }

  @Override
  protected FindFillersResult findFillers(Collection<Configuration> scienceConfigurations, List<Request> orderedRequests, ProgressReporter progress) {
    // Each pass shuffles a private copy of the requests, leaving orderedRequests untouched, and
    // then stable-sorts it by preference. The shuffle therefore only reorders requests that the
    // preference sorter treats as equal.
    if (enableMonteCarloForFillers) {
      final ProgressReporter mcFillerProgress = progress.newReporter("Monte Carlo for fillers", numberOfMonteCarloShuffles, 1.);
      int bestFillerScore = Integer.MIN_VALUE;
      FindFillersResult bestFillerResult = null;
      int currentShuffle = numberOfMonteCarloShufflesForFillers;
      final Vector<Request> shuffledRequests = new Vector<>(orderedRequests);
      // The do-while runs at least once even when numberOfMonteCarloShufflesForFillers is zero or
      // negative. The strict comparison keeps the earliest of equally scoring results.
      do {
        logln("Fillers shuffle left ", currentShuffle, ".");
        Collections.shuffle(shuffledRequests);
        Collections.sort(shuffledRequests, new PreferenceSorter());

        final FindFillersResult fillers = super.findFillers(scienceConfigurations, shuffledRequests, progress);
        int score = useWeights ? HeatMapEntry.countIncludingWeight(fillers.fFillers) : fillers.fFillers.size();
        if (score > bestFillerScore) {
          bestFillerResult = fillers;
          bestFillerScore = score;
        }
        mcFillerProgress.next();
      } while (--currentShuffle > 0);

      mcFillerProgress.done();
      return bestFillerResult;

    } else {
      return super.findFillers(scienceConfigurations, orderedRequests, progress);
    }
  }
}
