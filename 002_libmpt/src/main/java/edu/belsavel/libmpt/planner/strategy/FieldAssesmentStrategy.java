package edu.belsavel.libmpt.planner.strategy;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedSet;

import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.libmpt.ProgressReporter;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.Mask;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.MptLogger;
import edu.belsavel.libmpt.planner.PointingSpecification;
import edu.belsavel.libmpt.planner.Request;
import edu.belsavel.libmpt.planner.rules.PlanRule;
import edu.belsavel.libmpt.providers.GuideStarService;
import edu.belsavel.libmpt.utilities.SkyUtil;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.utilities.csv.CSVWriter;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import nom.tam.fits.Fits;
import nom.tam.fits.FitsException;
import nom.tam.fits.FitsFactory;
import nom.tam.util.BufferedFile;

/**
 * Drives Level 2 of the Timeline Builder: goes to each possible field in a grid and looks for sources in the catalog.
 * Fields with the highest number of sources are likely the best fields to schedule.
 * The strategy starts with a coarse grid of fields, selects the best of those, then does a finer scale search in the sky 
 * immediately around those candidate positions.
 */
public class FieldAssesmentStrategy extends AbstractStrategy {

    /**
     * This is the coarse grid spacing, passed as the step size to the search area and applied to
     * the offsets from its corner.
     */
    private Double searchStepSize = 30.0;

    // Parameters that affect the fine grain search.
    public Double fFineStepSize = 0.03;
    public Double fFineSearchRadius = 0.66;
    public Double fCoarseJitter = 0.0;
    public Double fFineJitter = 0.0;
    public Double fOrientStepSize = 36.;
    public int fCoarsePointingsToAnalyze = 1;
    /**
     * This is true by default, so the fine step size, fine jitter, orient step size and
     * fCoarsePointingsToAnalyze only take effect when it is set to false.
     */
    public boolean fSkipFineSearch = true;
    /**
     * This is used only when enableMonteCarlo is true; with it off every search makes a single
     * unshuffled pass.
     */
    private int numberOfMonteCarloShuffles = 5;
    private boolean enableMonteCarlo = false;

    public boolean useWeights = false;

    // Pointings from the most recent heat map, in the order they are tried for the next pointing.
    protected final Deque<PointingAndOrient> fPointings = new ArrayDeque<>();

    // What number of request was there for this run?
    // When the number of requests drops, the heat map is recalculated.
    int fLastNumberOfRequest = 0;

    // Grid size of the most recently calculated heat map.
    public int fLastDispSteps = 0;
    public int fLastSpatSteps = 0;

    // The extent of the most recent coarse heat map.
    public SearchArea fLastHeatMapExtent = null;

    // If null, then do not save the heatmap;
    // otherwise the directory the heat map files are written to.
    public String fSaveHeatMapLocation = null;

    public FieldAssesmentStrategy(InstrumentModel iMsaModel, String iPlanName) {
        super(iMsaModel, iPlanName);
    }

    /**
     * Both values are in arcseconds.
     */
    public void setClusterMedian(double iRaArcsecs, double iDecArcsecs) {
        clusterMedian = new Point2D.Double(iRaArcsecs, iDecArcsecs);
    }

    public void setPadding(double iRaArcsecs, double iDecArcsecs) {
        extentPadding = new Point2D.Double(iRaArcsecs, iDecArcsecs);
    }
    
    public Point2D.Double getPadding() {
        return extentPadding;
    }

    void setUseWeights(boolean shouldUseWeights) {
        useWeights = shouldUseWeights;
    }

    public Double getSearchStepSize() {
        return searchStepSize;
    }

    public void setSearchStepSize(final Double searchStepSize) {
        this.searchStepSize = searchStepSize;
    }

    /**
     * the number of times that list of requests should be randomly permutated and analyzed.
     *
     * @return the numberOfMonteCarloShuffles
     */
    public int getNumberOfMonteCarloShuffles() {
        return numberOfMonteCarloShuffles;
    }

    public void setNumberOfMonteCarloShuffles(final int numberOfMonteCarloShuffles) {
        this.numberOfMonteCarloShuffles = numberOfMonteCarloShuffles;
    }

    /**
     * Should monte carlo typs of techniques be used by the Level 2 pointing phase?
     *
     * @return the enableMonteCarlo
     */
    public boolean isEnableMonteCarlo() {
        return enableMonteCarlo;
    }

    /**
     * @param enableMonteCarlo the enableMonteCarlo to set
     */
    public void setEnableMonteCarlo(final boolean enableMonteCarlo) {
        this.enableMonteCarlo = enableMonteCarlo;
    }

    /**
     * Sort descending by count; ties go to the entry closest to the grid center.
     */
    static final class HeatMapEntryByCountComparator implements Comparator<HeatMapEntry> {

        private <T extends Comparable<T>> int compareNums(T o1, T o2) {
            // The reversed comparison sorts counts in descending order.
            return o2.compareTo(o1);
        }

        @Override
        public int compare(final HeatMapEntry o1, final HeatMapEntry o2) {
            final int count = compareNums(o1.count, o2.count);
            if (count == 0) {
                final PointingAndOrient p1 = o1.pointingAndOrient;
                final PointingAndOrient p2 = o2.pointingAndOrient;
                final double offset1 = Math.sqrt(Math.pow(p1.getDispStep(), 2.0) + Math.pow(p1.getSpatStep(), 2.0));
                final double offset2 = Math.sqrt(Math.pow(p2.getDispStep(), 2.0) + Math.pow(p2.getSpatStep(), 2.0));
                // The arguments are swapped so offsets sort ascending. Offsets 1.0 and 2.0 give
                // -1, so the entry nearer the grid center comes first.
                return compareNums(offset2, offset1);
            } else {
                return count;
            }
        }
    }

    /**
     * Entries added to the heat map. Together a pointing and the long that went with it.
     */
    public static class HeatMapEntry {

        final PointingAndOrient pointingAndOrient;
        /**
         * This is the score from Score.score, which is weighted when useWeights is set, so it need
         * not equal requests.size().
         */
        final long count;
        private final Collection<Request> requests;

        public HeatMapEntry(PointingAndOrient iPointingAndOrient, Collection<Request> iRequests, long iCount) {
            // A null pointing or request collection throws NullPointerException here.
            pointingAndOrient = Preconditions.checkNotNull(iPointingAndOrient);
            requests = Preconditions.checkNotNull(iRequests);
            count = iCount;
        }

        public Collection<Request> getRequests() {
            return requests;
        }
    }

    /**
     * Lays out a grid of pointings over the extent, one per step in each direction.
     */
    public Collection<PointingAndOrient> calculatePointingsForHeatMap(SearchArea iExtent,
                                                                      PointingSpecification iPointingSpec,
                                                                      double iJitter,
                                                                      double iStepSize,
                                                                      Filter iFilter) {
        final ImmutableList.Builder<PointingAndOrient> lBuilder = ImmutableList.builder();

        // RA and Dec
        final int lDispSteps = iExtent.getXSteps(iStepSize);
        int lSpatSteps = iExtent.getYSteps(iStepSize);
        // These are recorded for logging and for saving the heat map. Every call overwrites them,
        // fine-search grids included.
        fLastDispSteps = lDispSteps;
        fLastSpatSteps = lSpatSteps;
        // This is where the jitter comes from
        final Random lGenerator = new Random(0L);
        final MsaCoords lReferencePointing = MsaCoords.fromCoords(iPointingSpec.getReferencePointing());
        final Angle lInitialV3PA = iPointingSpec.getV3pa();
        final Angle lTheta = iPointingSpec.getTheta();
        // The base pointing contain the filter.
        final PointingAndOrient lBasePointing = new PointingAndOrient(fMsaModel,
                                                                      lReferencePointing,
                                                                      lInitialV3PA,
                                                                      lTheta,
                                                                      iFilter);

        for (int lDispStep = 0; lDispStep < lDispSteps; lDispStep++) {
            for (int lSpatStep = 0; lSpatStep < lSpatSteps; lSpatStep++) {
                // nextDouble is in [0,1), so jitter only pushes a pointing up to iJitter past its
                // grid node in each direction and never before it. A jitter of 0 gives the exact
                // grid.
                final Point2D.Double lOffset = new Point2D.Double(iExtent.getOffsetToBottomCorner().x + iStepSize * lDispStep + lGenerator.nextDouble() * iJitter,
                                                                  iExtent.getOffsetToBottomCorner().y + iStepSize * lSpatStep + lGenerator.nextDouble() * iJitter);
                final MsaCoords lPointing = MsaCoords.arcsecs(SkyUtil.offsetSkyPoint(iPointingSpec.getApa().inDegrees(), iExtent.getCenter(), lOffset));
                // The translated pointing keeps the V3PA, theta and filter of lBasePointing and
                // changes only the position.
                final PointingAndOrient lPointingAndOrient = lBasePointing.translatedTo(fMsaModel, lPointing);
                // The steps are centered on the grid. With 5 disp steps they run from -2 to 2, and
                // with 4 they run from -2 to 1.
                lPointingAndOrient.setDispStep(lDispStep - lDispSteps / 2);
                lPointingAndOrient.setSpatStep(lSpatStep - lSpatSteps / 2);
                lBuilder.add(lPointingAndOrient);
            }
        }
        return lBuilder.build();
    }

    /**
     * Given a pointing and the requests that we believe may be observed, returns a heat map entry that produces the
     * highest number of requests that do not coincide.
     *
     * @param iPointing
     * @param iRequests
     * @param iPlanRule
     * @param iId
     * @return
     */
    private HeatMapEntry findBestSourceSequence(PointingAndOrient iPointing,
                                                List<Request> iRequests,
                                                PlanRule iPlanRule,
                                                String iId) {
        Collection<Request> lBestRequests = ImmutableList.of();
        // We only look at requests we believe are in the appropriate shuttters.
        iRequests = requestsInShuttersAtPointing(iPointing, iRequests);

        // Starting at Long.MIN_VALUE makes the first pass always replace the empty initial list,
        // even when its score is zero or negative.
        long lBestScore = Long.MIN_VALUE;
        // The first pass uses the requests in their given order, and later passes shuffle them.
        int lShuffleCount = isEnableMonteCarlo() ? getNumberOfMonteCarloShuffles() : 0;
        boolean lShuffle = false;
        do {
            // We do not shuffle the first time. 
            Collection<Request> lObservedSources = findObservableSourcesInAllSlitlets(iRequests, iPointing, iPlanRule, lShuffle, useWeights);
            // Obtain a score for the found sources, the score is based on the number of requests AND their weight if such are used.
            long lScore = Score.score(lObservedSources, useWeights);
            if (lScore > lBestScore) {
                lBestRequests = lObservedSources;
                lBestScore = lScore;
                logln("new best heatmap entry ", iId, " ", iPointing.getDispStep(), ",", iPointing.getSpatStep(), ",it ", lShuffleCount, " has ", lBestRequests.size(), " sources with total weight ", lBestScore);
            }
            lShuffle = true;
        } while (--lShuffleCount > 0);
        logln("heatmap entry ", (iId + " " + iPointing.getDispStep() + "," + iPointing.getSpatStep()), " has ", lBestRequests.size(), " sources with total weight ", lBestScore);
        return new HeatMapEntry(iPointing, lBestRequests, lBestScore);
    }

    private List<Request> requestsInShuttersAtPointing(PointingAndOrient iPointing, List<Request> iRequests) {
        return iRequests.stream().filter(request -> MsaSearchEngine.forModel(fInstrumentModel).isRequestInSweetSpot(request, iPointing)).collect(Collectors.toList());
    }

    /**
     * Place requests for each pointing in a heat map. For each pointing, this is the star that can be observed with this
     * pointing. This produces a heat map of the request density.
     *
     * @param iRequests
     * @param iPointings
     * @param iReporter
     * @param iPlanRule
     * @return
     */
    Collection<HeatMapEntry> calculateHeatMap(List<Request> iRequests,
                                              Collection<PointingAndOrient> iPointings,
                                              PlanRule iPlanRule,
                                              ProgressReporter iReporter,
                                              Collection<HeatMapEntry> lBuilder,
                                              String iId) {
        final ProgressReporter lPointingsReporter = iReporter.newReporter("Processing pointing ", iPointings.size(), 1.0);

        /*
         * The master mask contain all the permanent exclusions from both the instrument model and any run-specific exclusions
         * (also known as global exclusions).
         */
        final Mask lMasterMask = fInstrumentModel.makeMaskForConfiguration(
                (Configuration) sPRD_MANAGER.getCurrentMsaShutterConfiguration(),
                iPlanRule.getShutterConflictModel());
        lMasterMask.applyMask(iPlanRule.getPrimaryMask());

        // Pointings are scored concurrently, so findBestSourceSequence and everything it reaches
        // (logging, slitlet search, the useWeights flag) must tolerate parallel calls. Collecting
        // to a list keeps the order of iPointings.
        List<HeatMapEntry> results = iPointings.parallelStream().map(p -> findBestSourceSequence(p, iRequests, iPlanRule, iId)).collect(Collectors.toList());
        // lBuilder belongs to the caller and accumulates across calls. In the fine search the same
        // collection is passed for every coarse entry, so the log and saved files below also
        // include entries from earlier calls.
        lBuilder.addAll(results);

        logln("HEATMAP RESULTS for ", iId);
        logln("Steps in ra and dec: ", fLastDispSteps, " ", fLastSpatSteps);
        for (HeatMapEntry lP : lBuilder) {
            // Columns are RA, Dec, count, disp and spat steps, the offset, then RA and Dec divided
            // by 3600.
            logln(String.format("%10.10f\t%10.10f\t%5d\t%5d\t%5d\t(%10.10f\t%10.10f) %.7g %.7g", lP.pointingAndOrient.getPointing().ra(), lP.pointingAndOrient.getPointing().dec(), lP.count, lP.pointingAndOrient.getDispStep(), lP.pointingAndOrient.getSpatStep(), lP.pointingAndOrient.getOffset().getDispersion(), lP.pointingAndOrient.getOffset().getSpatial(), lP.pointingAndOrient.getPointing().ra() / 3600., lP.pointingAndOrient.getPointing().dec() / 3600.));
        }
        if (fSaveHeatMapLocation != null) {
            saveHeatMapAsFits(lBuilder, fLastDispSteps, fLastSpatSteps, fSaveHeatMapLocation, iId);
            saveHeatMapAsPng(lBuilder, fLastDispSteps, fLastSpatSteps, fSaveHeatMapLocation, iId);
            saveHeatMapAsCsv(lBuilder, fLastDispSteps, fLastSpatSteps, fSaveHeatMapLocation, iId);
        }

        lPointingsReporter.done();
        return lBuilder;
    }

    private static long maxHeatMapValue(Collection<HeatMapEntry> iPointings) {
        // Starting at 0 means the result is never negative, even if every count is.
        long iMax = 0L;
        for (HeatMapEntry lP : iPointings) {
            iMax = Math.max(iMax, lP.count);
        }
        return iMax;
    }

    /**
     * Temporary means of looking at the density map. As FITS so it can be loaded into DS9 later.
     *
     * @param iPointings
     * @param iDispSteps
     * @param iSpatSteps
     * @param iFilePath
     * @return
     */
    public static boolean saveHeatMapAsFits(Collection<HeatMapEntry> iPointings,
                                            int iDispSteps,
                                            int iSpatSteps,
                                            String iFilePath,
                                            String iId) {
        // The data array uses Spatial x Disp indexing instead of the Disp x Spat indexing of the heat map.
        final long[][] lData = new long[iSpatSteps][iDispSteps];
        // Entry steps are relative to the grid center, so the origin is shifted to the array
        // middle.
        int dispOrigin = iDispSteps / 2;
        int spatOrigin = iSpatSteps / 2;
        // Every PointingAndOrient belongs to a pointing and a heat map
        for (HeatMapEntry lP : iPointings) {
            // In the heat map many of the Disp & Spat Step can be negative:
            int dispStep = dispOrigin - lP.pointingAndOrient.getDispStep();
            int spatStep = spatOrigin + lP.pointingAndOrient.getSpatStep();
            lData[spatStep][dispStep] = lP.count;
        }
        Fits f = new Fits();
        try {
            // The array is written as the primary data unit, with rows along the spatial axis.
            f.addHDU(FitsFactory.HDUFactory(lData));
            String lFileName = iFilePath + File.separator + iId + ".fits";
            BufferedFile bf = new BufferedFile(lFileName, "rw");
            f.write(bf);
            bf.close();
            return true;
        } catch (FitsException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     *
     * @param iPointings
     * @param iDispSteps
     * @param iSpatSteps
     * @param iFilePath
     * @param iId
     */
    private void saveHeatMapAsPng(Collection<HeatMapEntry> iPointings,
                                  int iDispSteps,
                                  int iSpatSteps,
                                  String iFilePath,
                                  String iId) {
        final BufferedImage lHeatMap = new BufferedImage(iDispSteps, iSpatSteps, BufferedImage.TYPE_INT_ARGB);
        int dispOrigin = iDispSteps / 2;
        int spatOrigin = iSpatSteps / 2;
        long lMax = maxHeatMapValue(iPointings);
        // Every PointingAndOrient belongs to a pointing and a heat map
        for (HeatMapEntry lP : iPointings) {
            // In the heat map many of the dispersiong and spatial steps are negative, so we normalize them by making relative to the origin which is at the half way point:
            int dispStep = dispOrigin - lP.pointingAndOrient.getDispStep();
            int spatStep = spatOrigin + lP.pointingAndOrient.getSpatStep();
            // 255 is 8 bits max. So counts at or above that are scaled to the maximum
            if (lMax >= 255) {
                // The colors ajust to the maximum
                lHeatMap.setRGB(dispStep, spatStep, new Color((float) lP.count / lMax, (float) lP.count / lMax, (float) lP.count / lMax).getRGB());
            } else {
                // The colors map directly to the count
                lHeatMap.setRGB(dispStep, spatStep, new Color((int) lP.count, (int) lP.count, (int) lP.count).getRGB());
            }
        }
        String lFileName = iFilePath + File.separator + iId + ".png";
        logln(lFileName);
        File outputfile = new File(lFileName);
        try {
            ImageIO.write(lHeatMap, "png", outputfile);
            MptLogger.logger.info("Saved heatmap as " + outputfile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param iPointings
     * @param iDispSteps
     * @param iSpatSteps
     * @param iFilePath
     * @param iId
     */
    private void saveHeatMapAsCsv(Collection<HeatMapEntry> iPointings,
                                  int iDispSteps,
                                  int iSpatSteps,
                                  String iFilePath,
                                  String iId) {
        String lFileName = iFilePath + File.separator + iId + ".csv";
        logln(lFileName);
        File outputfile = new File(lFileName);
        try {
            PrintWriter pw = new PrintWriter(outputfile);
            CSVWriter writer = new CSVWriter(pw, false, ',');
            writer.put("RA");
            writer.put("Dec");
            writer.put("dStep");
            writer.put("sStep");
            writer.put("Count");
            writer.nl();
            // Every PointingAndOrient belongs to a pointing and a heat map
            for (HeatMapEntry lP : iPointings) {
                final PointingAndOrient p = lP.pointingAndOrient;
                // The CSV writes RA and Dec in degrees, one row per entry with its steps and
                // count.
                writer.put(String.valueOf(p.getRa().inDegrees()));
                writer.put(String.valueOf(p.getDec().inDegrees()));
                writer.put(String.valueOf(p.getDispStep()));
                writer.put(String.valueOf(p.getSpatStep()));
                writer.put(String.valueOf(lP.count));
                writer.nl();
            }
            writer.close();
            MptLogger.logger.info("Saved heatmap as " + outputfile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Top level calculation of a heat map of the sky
     *
     * @param iSearchArea
     * @param iRequests
     * @param iOrientSpec
     * @param iPlanRule
     * @param iReporter
     * @param iId
     * @return
     */
    protected Collection<HeatMapEntry> createSortedCoarseHeatMap(SearchArea iSearchArea,
                                                                 List<Request> iRequests,
                                                                 PointingSpecification iOrientSpec,
                                                                 PlanRule iPlanRule,
                                                                 ProgressReporter iReporter,
                                                                 String iId,
                                                                 Filter iFilter) {
        Preconditions.checkNotNull(iSearchArea);
        final Collection<HeatMapEntry> lBuilder = new ArrayList<>();
        logln("Heat map extent: " + iSearchArea.toString());
        // This is set before the heat map is calculated, so it holds the extent even if the
        // calculation throws.
        fLastHeatMapExtent = iSearchArea;
        final Collection<HeatMapEntry> lHeatMap = calculateHeatMap(iRequests,
                                                                   calculatePointingsForHeatMap(iSearchArea, iOrientSpec, fCoarseJitter, getSearchStepSize(), iFilter),
                                                                   iPlanRule,
                                                                   iReporter,
                                                                   lBuilder,
                                                                   iId);
        // The set orders by descending count and then by distance from the grid center. Entries
        // that compare equal collapse to one, so two pointings with the same count at the same
        // distance from the center, such as steps (1,0) and (0,1), keep only one of them.
        return ImmutableSortedSet.copyOf(new HeatMapEntryByCountComparator(), lHeatMap);
    }

    /**
     * Creates a new Extent, centered around (and including) iPointing. It is not padded.
     *
     * @param iPointing
     * @return
     */
    private HeatMapExtent calculateFineExtentForHeatMapPointing(MsaCoords iPointing) {
        return new HeatMapExtent(iPointing.asPoint(), new Point2D.Double(), new Point2D.Double());
    }

    /**
     * Returns the best pointings for a set to cover the extent so all the requests will have a chance to be observed.
     *
     * @param iSearchArea The area that has to receive pointings
     * @param iRequests
     * @param iOrientSpec
     * @param iPlanRule
     * @param iReporter
     * @param iId
     */
    protected void calculatePointings(SearchArea iSearchArea,
                                      List<Request> iRequests,
                                      PointingSpecification iOrientSpec,
                                      PlanRule iPlanRule,
                                      ProgressReporter iReporter,
                                      String iId,
                                      Filter iFilter) {
        Preconditions.checkNotNull(iOrientSpec);
        // An empty request list throws IllegalArgumentException here, and generatePointing reaches
        // this whenever its deque is empty.
        Preconditions.checkArgument(!iRequests.isEmpty());

        final ProgressReporter lCoarseMapReporter = iReporter.newReporter("Generating pointings for " + iRequests.size() + " requests", 1, 0.5);

        final Collection<HeatMapEntry> lSortedHeatMap = createSortedCoarseHeatMap(iSearchArea, iRequests, iOrientSpec, iPlanRule, lCoarseMapReporter, "coarse" + iId, iFilter);
        lCoarseMapReporter.done();
        // With no coarse entries, fPointings stays empty and generatePointing returns null.
        if (lSortedHeatMap.isEmpty()) {
            return;
        }

        // When the fine search is skipped, the coarse pointings are used directly
        if (fSkipFineSearch && !lSortedHeatMap.isEmpty()) {
            MptLogger.logger.info("Score in coarse heat map: " + lSortedHeatMap.iterator().next().count + " at this location: " + lSortedHeatMap.iterator().next().pointingAndOrient.getPointing());
            for (HeatMapEntry lP : lSortedHeatMap) {
                // Entries are appended best first, so poll in generatePointing takes the highest
                // count first.
                fPointings.add(lP.pointingAndOrient);
            }
            return;
        }
        // new call to reporter
        final ProgressReporter lFineMapReporter = iReporter.newReporter("Generating fine pointings", 2, 0.3);

        final Collection<HeatMapEntry> lFineHeatMap = new ArrayList<>();
        final int iNumSteps = (int) Math.ceil((iOrientSpec.getV3pa().inArcsecs() - iOrientSpec.getV3pa().inArcsecs()) / fOrientStepSize);
        final ProgressReporter lOrientStepsReporter = lFineMapReporter.newReporter("Searching orient range", iNumSteps + 1, 1.0);

        // The body runs iNumSteps + 1 times, and each pass uses iOrientSpec as given.
        for (int i = 0; i <= iNumSteps; i++) {
            int iCounter = 0;
            final Iterator<HeatMapEntry> lSortedCoarseIter = lSortedHeatMap.iterator();

            HeatMapEntry h = lSortedCoarseIter.next();
            // h is analyzed only while another entry follows it, and at most
            // fCoarsePointingsToAnalyze times per pass. A coarse map of one entry gets no fine
            // heat map.
            while ((iCounter < fCoarsePointingsToAnalyze) && lSortedCoarseIter.hasNext()) {
                iCounter++;

                calculateHeatMap(iRequests,
                                 calculatePointingsForHeatMap(calculateFineExtentForHeatMapPointing(h.pointingAndOrient.getPointing()),
                                                              iOrientSpec,
                                                              fFineJitter,
                                                              fFineStepSize,
                                                              iFilter),
                                 iPlanRule,
                                 lOrientStepsReporter,
                                 lFineHeatMap,
                                 "fine_orient" + iCounter + "_" + iId);
                h = lSortedCoarseIter.next();
            }
            // Move to the next orient step
            lOrientStepsReporter.next();

            // Cancellation is checked only after a full orient pass has finished.
            if (lOrientStepsReporter.isCanceled()) {
                break;
            }
        }
        // The search for orientation is finished
        lOrientStepsReporter.done();
        // The searched for fine heat map is created
        lFineMapReporter.next();
        final Collection<HeatMapEntry> lSortedFineHeatMap = ImmutableSortedSet.copyOf(new HeatMapEntryByCountComparator(), lFineHeatMap);

        lFineMapReporter.done();

        MptLogger.logger.info("Most requests observed in a fine heat map is " + (lFineHeatMap.isEmpty() ? 0L : lFineHeatMap.iterator().next().count) + ".");
        if (lSortedFineHeatMap.isEmpty()) {
            return;
        }

        for (HeatMapEntry lP : lSortedFineHeatMap) {
            fPointings.add(lP.pointingAndOrient);
        }
    }

    @Override
    public PointingAndOrient generatePointing(PlanRule iPlanRule,
                                              List<Request> iRequests,
                                              ProgressReporter iReporter,
                                              String iId) {
        // Pointings are recomputed when the deque is drained or when the request count has dropped
        // since the last computation. A rise in the count keeps the old pointings.
        if (fPointings.isEmpty() || (fLastNumberOfRequest > iRequests.size())) {
            // This is updated only when pointings are recomputed.
            fLastNumberOfRequest = iRequests.size();
            fPointings.clear();
            calculatePointings(iPlanRule.getSearchArea(),
                               iRequests,
                               iPlanRule.getOrientSpecification(),
                               iPlanRule,
                               iReporter,
                               iId,
                               iPlanRule.getTransformationFilter());

        }

        GuideStarService lGSService = iPlanRule.getGuideStarService();

        // poll removes each pointing, so a pointing rejected for lacking guide stars is discarded
        // and never tried again.
        PointingAndOrient pointing = fPointings.poll();
        while (pointing != null) {
            // return the first pointing in our list for which we can find guide stars
            if (lGSService.hasGuideStars(pointing)) {
                break;
            }
            MptLogger.logger.info(String.format("Rejecting heatmap pointing (%s,%s) because no guide stars are available",
                                      pointing.getRa(),
                                      pointing.getDec()));
            // Past the threshold, the warning message is set again on every further rejection.
            if (lGSService.getPointingsSinceLastFoundGuideStars() > GuideStarService.MAX_SEQUENTIAL_POINTINGS_WITH_NO_GS_BEFORE_WARNING) {
                iReporter.setMessage(String.format("%s pointings have been checked\nwithout finding any guide stars.\nIt is unlikely that any stars will be found.\n",
                                                   lGSService.getPointingsSinceLastFoundGuideStars()));
            }
            if (iReporter.isCanceled()) {
                // Returning null on cancel leaves the untried pointings in the deque for the next
                // call.
                return null;
            }
            pointing = fPointings.poll();
        }
        // This is null when every remaining pointing lacked guide stars.
        return pointing;
    }

    @Override
    protected Collection<Request> getObservedTargetsByConfiguration(
            final List<Request> iRequests,
            final PointingAndOrient iPointing,
            final PlanRule iPlanRule,
            final ProgressReporter iProgress,
            String iTrackId) {
        /*
         * The master mask contain all the permanent exclusions from both the instrument model and any run-specific
         * exclusions (also known as global exclusions).
         */
        final Mask lMasterMask = fInstrumentModel.makeMaskForConfiguration(
                (Configuration) sPRD_MANAGER.getCurrentMsaShutterConfiguration(),
                iPlanRule.getShutterConflictModel());
        lMasterMask.applyMask(iPlanRule.getPrimaryMask());

        return findBestSourceSequence(iPointing, iRequests, iPlanRule, iTrackId).getRequests();
    }

    @Override
    public void nextIteration() {
        // Nothing to do
    }

    @Override
    protected void addNotes() {
        if (shouldOutputInternalInformation()) {
            // Each setting is written as a strategy.name=value line, and padding and cluster
            // median are written only when set.
            writeNote(String.format("strategy.searchStepSize=%.6g\n", getSearchStepSize()));
            writeNote(String.format("strategy.useWeights=%b\n", useWeights));
            writeNote(String.format("strategy.enableMonteCarlo=%b\n", isEnableMonteCarlo()));
            writeNote(String.format("strategy.numberOfMonteCarloShuffles=%d\n", getNumberOfMonteCarloShuffles()));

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
            writeNote(String.format("strategy.fSaveHeatMapLocation=%s\n", fSaveHeatMapLocation));
            if (clusterMedian != null) {
                writeNote(String.format("strategy.setClusterMedian(%.6g,%.6g)\n", clusterMedian.x, clusterMedian.y));
            }
        }
        // The base class notes follow this strategy's own notes.
        super.addNotes();
    }

    /**
     * Method for analyzing a list of requests repeatedly to find a good set of secondary sources to add to an iteration.
     *
     * @param iConfigs the configurations
     * @param iRequests the set of requests
     * @param iPlanRule
     * @param iProgress
     * @param iPrimaries true if primaries, false if secondaries
     * @return
     */
    @Override
    protected CandidateSecondarySources findCandidateSecondarySources(final Collection<PlannedConfiguration> iConfigs,
                                                                      final List<Request> iRequests,
                                                                      final PlanRule iPlanRule,
                                                                      final ProgressReporter iProgress,
                                                                      final boolean iPrimaries) {
        CandidateSecondarySources lBestResult = null;
        if (!iRequests.isEmpty()) {
            // Any score above Integer.MIN_VALUE replaces the initial null. An empty request list
            // returns null.
            long lBestScore = Integer.MIN_VALUE;
            int lShuffleCount = isEnableMonteCarlo() ? getNumberOfMonteCarloShuffles() : 0;
            boolean lShuffle = false;
            do {
                // The first pass sorts without shuffling, and later passes shuffle before sorting.
                final List<Request> lSortedRequests = shuffledSortedRequests(iRequests, lShuffle, useWeights);
                final CandidateSecondarySources lRes = super.findCandidateSecondarySources(iConfigs, lSortedRequests, iPlanRule, iProgress, iPrimaries);
                long lScore = Score.score(lRes, useWeights);

                // Keep the result if it scores better than the best so far.
                if (lScore > lBestScore) {
                    lBestResult = lRes;
                    lBestScore = lScore;
                }
                lShuffle = true;
            } while (--lShuffleCount > 0);
        }
        return lBestResult;
    }
}
