package edu.belsavel.jwst.apt.model.msa.strategy;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;

import edu.belsavel.jwst.apt.model.msa.ProgressReporter;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * This strategy calculates a coarse heat map and, unless the fine search is skipped, runs fine searches around the coarse pointings
 * with most requests observed. The resulting pointings are handed out ordered by the number of observable requests.
 */
class FieldAssesmentStrategy extends AbstractStrategy {
    /**
     * Size of steps for generating pointings in coarse search, unit is arcseconds
     */
    Double fCoarseStepSize = 5.;
    /**
     * Size of steps for generating pointings in fine search, unit is arcseconds
     */
    Double fFineStepSize = 0.03;
    /**
     * Size of the search radius for fine pointings, unit is arcseconds
     */
    Double fFineSearchRadius = 0.66;
    /**
     * Jitter of pointings on a coarse grid, unit is arcseconds
     */
    Double fCoarseJitter = 0.;
    /**
     * Jitter of pointings on a fine grid, unit is arcseconds
     */
    Double fFineJitter = 0.;
    /**
     * Size of steps for orient ranges for fine search, unit is arcseconds
     */
    Double fOrientStepSize = 36.;
    /**
     * Padding of ra extent for which coarse map is made
     */
    Double fXExtentHeatMapPadding = 105.2766;
    /**
     * Padding of dec extent for which coarse map is made
     */
    Double fYExtentHeatMapPadding = 104.2074;
    /*
     * Number of coarse grid pointings to search in the fine search
     */
    int fCoarsePointingsToAnalyze = 3;
    /**
     * If true, the best coarse grid pointing is returned, without fine search refining.
     */
    boolean fSkipFineSearch = true;
    /*
     * When true, it tries to take into account slitlet size and shape in calculating heat map
     */
    boolean fAccountForSlitletPatternInHeatMapCalculations = false;
    /*
     * Fraction of extent calculated to be observable
     */
    final double fExtentBufferFraction = 0.99;

    /**
     * Filled best first by calculatePointings; generatePointing polls from the head.
     */
    private final Deque<MsaPlanner.PointingAndOrient> fPointings = new ArrayDeque<>();
    private int fLastNumberOfRequest = 0;

    class MapExtent {
        public final MsaPlanner.OrientRange ra;
        public final MsaPlanner.OrientRange dec;

        /**
         * Creates a new MapExtent object. Neither parameter may be null.
         */
        public MapExtent(MsaPlanner.OrientRange ra, MsaPlanner.OrientRange dec) {
            this.ra = Preconditions.checkNotNull(ra);
            this.dec = Preconditions.checkNotNull(dec);
        }
    }

    /**
     * Estimate the extent of the heat map based on the requests passed. The extent is the part of the sky where pointings are searched
     * for.
     */
    private MapExtent calculateExtent(List<MsaPlanner.Request> requests) {
        /**
         * Largest values that can be represented by the double type.
         */
        Double minRa = Double.MAX_VALUE;
        // Every request replaces these sentinels, because calculatePointings rejects an empty
        // request list before the extent is computed.
        Double maxRa = -Double.MAX_VALUE;
        Double minDec = Double.MAX_VALUE;
        Double maxDec = -Double.MAX_VALUE;
        for (MsaPlanner.Request r : requests) {
            Double ra = r.source.getCoordinates().ra().normalizedAllowNegativeArcseconds();
            Double dec = r.source.getCoordinates().dec().normalizedAllowNegativeArcseconds();

            if (minRa > ra) {
                minRa = ra;
            };
            if (maxRa < ra) {
                maxRa = ra;
            };
            if (minDec > dec) {
                minDec = dec;
            };
            if (maxDec < dec) {
                maxDec = dec;
            };
        }
        MsaStrategyFactory.log("Not padded: " + maxRa + " " + maxDec + " " + minRa + " " + minDec + " ");

        // pad the edges
        maxRa = maxRa + fXExtentHeatMapPadding * 1.;
        maxDec = maxDec + fYExtentHeatMapPadding * 1.;
        minRa = minRa - fXExtentHeatMapPadding * 1.;
        minDec = minDec - fYExtentHeatMapPadding * 1.;

        MsaStrategyFactory.log("Padded: " + maxRa + " " + maxDec + " " + minRa + " " + minDec + " ");

        return new MapExtent(new MsaPlanner.OrientRange(minRa, maxRa), new MsaPlanner.OrientRange(minDec, maxDec));

    }

    /*
     * This builds a list of pointings on a regular grid spanning the program's extent to be used in making the coarse heat map.
     */
    private Collection<MsaPlanner.PointingAndOrient> calculateCoarsePointings(MapExtent extent, Set<MsaPlanner.OrientRange> orientRanges,
            double jitter, double stepSize) {
        final ImmutableList.Builder<MsaPlanner.PointingAndOrient> builder = ImmutableList.builder();
        /*
         * Number of steps each coordinate and axis should be divided into.
         */
        final int raSteps = (int) (extent.ra.size() / stepSize);
        final int decSteps = (int) (extent.dec.size() / stepSize);
        // storing for saving heatmap plotted
        this.fLastRaSteps = raSteps;
        this.fLastDecSteps = decSteps;

        // set-up the random number generator to provide jitter
        Random random = new Random(0);

        /*
         * All coarse pointings use the minimum orient of the first orient range.
         */
        Angle orient = Angle.arcsecs(orientRanges.iterator().next().minOrient);

        for (int i = 0; i <= raSteps; ++i) {
            for (int j = 0; j <= decSteps; ++j) {
                // RA and dec each draw their own random value, in this order, which the seed
                // reproduction depends on.
                final Coords coords = new Coords(Angle.arcsecs(extent.ra.minOrient + i * stepSize + random.nextDouble() * jitter),
                        Angle.arcsecs(extent.dec.minOrient + j * stepSize + random.nextDouble() * jitter));
                final MsaPlanner.PointingAndOrient pointingAndOrient = new MsaPlanner.PointingAndOrient(coords, orient);
                pointingAndOrient.raStep = i;
                pointingAndOrient.decStep = j;
                builder.add(pointingAndOrient);
            }
        }
        return builder.build();
    }

    /*
     * This builds a list of pointings on regular grid around the center to be used in making fine heat map.
     */
    private Collection<MsaPlanner.PointingAndOrient> calculateFinePointings(Coords center, Angle orient, double jitter,
            double stepSize, double extent) {
        final ImmutableList.Builder<MsaPlanner.PointingAndOrient> builder = ImmutableList.builder();

        // set-up the random number generator to provide jitter
        Random random = new Random(0);

        final int raSteps = (int) (extent / stepSize);
        final int decSteps = (int) (extent / stepSize);
        final double minRa = center.ra().normalizedAllowNegativeArcseconds() - extent;
        final double minDec = center.dec().normalizedAllowNegativeArcseconds() - extent;
        for (int i = 0; i <= raSteps; ++i) {
            for (int j = 0; j <= decSteps; ++j) {
                final Coords coords = new Coords(Angle.arcsecs(minRa + i * stepSize + random.nextDouble() * jitter),
                        Angle.arcsecs(minDec + j * stepSize + random.nextDouble() * jitter));
                final MsaPlanner.PointingAndOrient pointingAndOrient = new MsaPlanner.PointingAndOrient(coords, orient);
                builder.add(pointingAndOrient);
            }
        }
        final ImmutableList<MsaPlanner.PointingAndOrient> pointings = builder.build();
        MsaStrategyFactory.log("Generating " + pointings.size() + " fine pointings.");
        return pointings;
    }

    private static class HeatMapEntry {
        public final MsaPlanner.PointingAndOrient pointingAndOrient;
        public final int count;
        final Collection<MsaPlanner.Request> requests;

        public HeatMapEntry(MsaPlanner.PointingAndOrient pointingAndOrient, Collection<MsaPlanner.Request> requests) {
            this.pointingAndOrient = Preconditions.checkNotNull(pointingAndOrient);
            this.requests = Preconditions.checkNotNull(requests);
            this.count = requests.size();
        }
    }

    /**
     * Ranks by descending count, then descending RA, then ascending dec. Orient is not compared,
     * so entries at the same coordinates with equal counts compare as equal. The sorted sets built
     * with this comparator keep only one of them, whatever their orients.
     */
    private static final class HeatMapEntryByCountComparator implements Comparator<HeatMapEntry> {

        /**
         * Arguments are reversed, so larger values sort first.
         */
        private <T extends Comparable<T>> int compareNums(T n1, T n2) {
            return n2.compareTo(n1);
        }

        /*
         * This compares heat map entries. The comparison is done by comparing:
         *
         * 1) sizes of the collections of requests
         *
         * 2) RA coordinates, if the numbers of requests are equal
         *
         * 3) Dec coordinates, if the RA coordinates are equal
         */
        @Override
        public int compare(HeatMapEntry e1, HeatMapEntry e2) {
            int rc1 = compareNums(e1.count, e2.count);
            if (rc1 == 0) {
                int rc2 = compareNums(e1.pointingAndOrient.pointing.ra().normalizedAllowNegativeArcseconds(),
                        e2.pointingAndOrient.pointing.ra().normalizedAllowNegativeArcseconds());
                if (rc2 == 0) {
                    // Arguments are swapped relative to the other two comparisons, so dec sorts
                    // ascending.
                    return compareNums(e2.pointingAndOrient.pointing.dec().normalizedAllowNegativeArcseconds(),
                            e1.pointingAndOrient.pointing.dec().normalizedAllowNegativeArcseconds());
                } else {
                    return rc2;
                }
            } else {
                return rc1;
            }
        }
    }

    // Grid dimensions of the last coarse search, used for the heatmap image
    private int fLastRaSteps = 0;
    private int fLastDecSteps = 0;
    // Turns on creating and saving heatmap as png
    private boolean fSaveHeatMap = false;

    // Creates a heat map and saves it to a .png file
    private static void saveHeatMap(Collection<HeatMapEntry> heatmap, int raSteps, int decSteps, String name) {

        // One pixel per coarse grid point, matching the inclusive loops that built the grid. new
        // Color(count, count, count) throws IllegalArgumentException for counts above 255.
        BufferedImage bi = new BufferedImage(raSteps + 1, decSteps + 1, BufferedImage.TYPE_INT_ARGB);
        MsaStrategyFactory.log("Steps in ra and dec: " + raSteps + " " + decSteps);

        for (HeatMapEntry entry : heatmap) {
            // raStep and decStep are assigned only to coarse pointings.
            bi.setRGB(entry.pointingAndOrient.raStep, entry.pointingAndOrient.decStep,
                    new Color(entry.count, entry.count, entry.count).getRGB());

        }
        File f = new File(name);
        try {
          ImageIO.write(bi, "png", f);
          MsaStrategyFactory.log("Saved heatmap as " + f);
        } catch (IOException e) {
          // A failed write is only printed; planning carries on.
          e.printStackTrace();
        }

    }

    /*
     * This returns a sorted collection of HeatMapEntry objects
     */
    private Collection<HeatMapEntry> createSortedCarseHeatMap(List<MsaPlanner.Request> requests, Set<MsaPlanner.OrientRange> orientRanges,
            ProgressReporter reporter) {

        // Passed to calculateHeatMap as the accumulator it appends to and returns.
        final Vector<HeatMapEntry> heatmap = new Vector<HeatMapEntry>();
        Collection<MsaPlanner.PointingAndOrient> pointingsToSearch = calculateCoarsePointings(calculateExtent(requests), orientRanges,
                fCoarseJitter, fCoarseStepSize);

        final Collection<HeatMapEntry> unsortedHeatmap = calculateHeatMap(requests, pointingsToSearch, reporter, heatmap);

        return ImmutableSortedSet.<HeatMapEntry> copyOf(new HeatMapEntryByCountComparator(), unsortedHeatmap);
    }

    /*
     * Generates a Heat map that is a Collection of HeatMapEntry objects describing how many (but not which) requests are observable from
     * a given pointing at a given orient. This List is then sorted and a pointing with most requests observable is returned as the best
     * pointing
     */
    private Collection<HeatMapEntry> calculateHeatMap(List<MsaPlanner.Request> requests,
            Collection<MsaPlanner.PointingAndOrient> pointingsToSearch, ProgressReporter progress, Collection<HeatMapEntry> heatmap) {

        final ProgressReporter progress2 = progress.newReporter("Heat map entries", pointingsToSearch.size(), 1.);

        // Built once; every pointing then works on its own copy.
        final MsaMask orgMask = MsaMask.makeMaskFromAGivenState(PrdManager.getInstance().getCurrentMsaState());
        for (MsaPlanner.PointingAndOrient pointingAndOrient : pointingsToSearch) {
            // each pointing starts from a fresh copy of the original mask
            final MsaMask msaMask = MsaMask.copyMask(orgMask);
            // Only the second branch receives the mask copy and the original mask.
            @SuppressWarnings("unchecked")
            final Collection<MsaPlanner.Request> observableRequests = fAccountForSlitletPatternInHeatMapCalculations ?
                    findObservalbeSourcesInAllSlitlets(requests, pointingAndOrient, progress) :
                        findObservableSources(requests, msaMask, orgMask, pointingAndOrient, progress);
                    heatmap.add(new HeatMapEntry(pointingAndOrient, observableRequests));
                    // Checked after adding the entry, so a cancelled run still returns, and sorts,
                    // the entries gathered so far.
                    if (progress2.isCanceled()) {
                        break;
                    }
                    progress2.next();
        }
        // Creating and saving heatmap image
        if (fSaveHeatMap)
            saveHeatMap(heatmap, fLastRaSteps, fLastDecSteps, "coarseMap.png");

        progress2.done();
        return heatmap;

    }

    private void calculatePointings(List<MsaPlanner.Request> requests, Set<MsaPlanner.OrientRange> orientRanges, ProgressReporter progress) {

        // A null set throws NullPointerException and an empty set throws IllegalArgumentException.
        // generatePointing replaces both before calling.
        Preconditions.checkNotNull(orientRanges);
        Preconditions.checkArgument(!orientRanges.isEmpty());
        // An empty request list throws IllegalArgumentException; generatePointing passes it
        // through unchecked.
        Preconditions.checkArgument(!requests.isEmpty());

        /*
         * assuming that half computations is in coarse search
         */
        final ProgressReporter progCoarse = progress.newReporter("Generating pointings for " + requests.size() + " requests", 1, 0.5);

        final Collection<HeatMapEntry> sortedHeatmap = createSortedCarseHeatMap(requests, orientRanges, progCoarse);
        progCoarse.done();

        // Leaves fPointings empty, so generatePointing returns null.
        if (sortedHeatmap.isEmpty())
            return;

        if (fSkipFineSearch && !sortedHeatmap.isEmpty()) {
            // we have a sorted list of all pointings in coarse search, the best one comes first
            MsaStrategyFactory.log("Most sources found in coarse heat map: " + sortedHeatmap.iterator().next().count + " at this location: "
                    + sortedHeatmap.iterator().next().pointingAndOrient.pointing);

            // Every coarse entry is queued, in sorted order, not just the best.
            for (HeatMapEntry entry : sortedHeatmap) {
                final MsaPlanner.PointingAndOrient pointingAndOrient = new MsaPlanner.PointingAndOrient(entry.pointingAndOrient.pointing,
                        entry.pointingAndOrient.orient);
                fPointings.add(pointingAndOrient);
            }

            return;
        }

        final ProgressReporter progFine = progress.newReporter("Generating fine pointings", 2, 0.3);

        /*
         * Progress of the fine search is measured in terms of OrientRanges.
         */
        final ProgressReporter progOrientRanges =
                progFine.newReporter("Searching orient ranges", orientRanges.size(), 1.);

        final Vector<HeatMapEntry> pointingsAll = new Vector<HeatMapEntry>();
        for (MsaPlanner.OrientRange orientRange : orientRanges) {
            assert orientRange.maxOrient >= orientRange.minOrient;
            // Example: a range from 0 to 72 with a step of 36 gives 2 steps, and the loop below
            // visits orients 0, 36 and 72. A zero-width range gives 0 steps.
            final int orientSteps = (int) Math.ceil((orientRange.maxOrient - orientRange.minOrient) / fOrientStepSize);

            /*
             * Looking at orient steps within the current orient range.
             */

            final ProgressReporter progOrientInRange =
                    progFine.newReporter("Searching orient range", orientSteps + 1, 1.);

            for (int j = 0; j <= orientSteps; ++j) {
                /*
                 * fCoarsePointingsToAnalyze is the number of coarse pointings to pipe to further analysis
                 */
                int countPointingsAnalyzed = 0;

                /*
                 * Selecting from n Pointings with most requests resolved. This returns an iterator over a sorted list, i.e. they are
                 * ordered from the best.
                 */
                final Iterator<HeatMapEntry> iterPointings = sortedHeatmap.iterator();
                // Cannot fail on the first call: an empty heat map already returned above.
                HeatMapEntry input_e = iterPointings.next();

                // An entry is analyzed only while another entry follows it. At most
                // fCoarsePointingsToAnalyze entries are refined per orient step, and a heat map of
                // a single entry yields no fine pointings.
                while (countPointingsAnalyzed < this.fCoarsePointingsToAnalyze && iterPointings.hasNext()) {
                    final Coords center = input_e.pointingAndOrient.pointing;
                    // With zero orient steps the coarse entry's orient is kept. That orient is the
                    // minimum orient of the first orient range.
                    final Angle orient = (orientSteps == 0) ? input_e.pointingAndOrient.orient :
                        Angle.arcsecs(orientRange.minOrient + j * fOrientStepSize);
                        countPointingsAnalyzed++;
                        final Collection<MsaPlanner.PointingAndOrient> pointingsToSearch =
                                calculateFinePointings(center, orient, fFineJitter, fFineStepSize, fFineSearchRadius);
                        // Appends the fine entries for this center and orient to pointingsAll.
                        calculateHeatMap(requests, pointingsToSearch, progOrientInRange, pointingsAll);
                        input_e = iterPointings.next();
                }

                progOrientInRange.next();
                if (progOrientInRange.isCanceled()) {
                    break;
                }
            }

            progOrientInRange.done();
            progOrientRanges.next();
            if (progOrientRanges.isCanceled()) {
                break;
            }
        }

        progOrientRanges.done();
        progFine.next();

        // Entries that compare equal collapse to one here.
        final Collection<HeatMapEntry> sortedheatmap = ImmutableSortedSet.<HeatMapEntry> copyOf(new HeatMapEntryByCountComparator(), pointingsAll);

        progFine.done();

        MsaStrategyFactory.log("Most requests observed in a fine heat map is " + (sortedheatmap.isEmpty() ? 0 : sortedheatmap.iterator().next().count) + ".");

        if (sortedheatmap.isEmpty()) {
            return;
        }

        // queue the fine pointings, best first
        for (HeatMapEntry entry : sortedheatmap) {
            final MsaPlanner.PointingAndOrient pointingAndOrient = new MsaPlanner.PointingAndOrient(entry.pointingAndOrient.pointing,
                    entry.pointingAndOrient.orient);
            fPointings.add(pointingAndOrient);

        }
    }

    /**
     * A recalculation appends to fPointings without clearing it, so pointings left from an earlier
     * calculation are handed out before the new ones.
     */
    @Override
    public MsaPlanner.PointingAndOrient generatePointing(List<MsaPlanner.Request> requests, Set<MsaPlanner.OrientRange> orientRanges,
            ProgressReporter progress) {

        /*
         * Pointings are recalculated when none are left or the number of requests has dropped.
         */
        if (fPointings.isEmpty() || fLastNumberOfRequest > requests.size()) {
            // Recorded before calculating; a later rise in the request count alone never triggers
            // a recalculation.
            fLastNumberOfRequest = requests.size();
            if (orientRanges == null || orientRanges.isEmpty()) {
                // A single zero-width range at 0 satisfies the non-empty precondition of
                // calculatePointings and gives zero orient steps in the fine search.
                orientRanges = ImmutableSet.of(new MsaPlanner.OrientRange(0., 0.));
            }
            calculatePointings(requests, orientRanges, progress);
        }


        if (fPointings.isEmpty()) {
            return null;
        } else {
            // Hands out the head, which is the best remaining pointing.
            return fPointings.poll();
        }
    }

    @Override
    public void nextIteration() {
        // Must do nothing; this strategy computes all pointings at once.
    }

    /*
     * Returns strategy specific notes
     */
    @Override
    public String getNotes() {
        // Each call appends these lines to fNotes before the inherited getNotes runs.
        fNotes.append(String.format("strategy.fCoarseStepSize=%.6g\n", this.fCoarseStepSize));
        fNotes.append(String.format("strategy.fFineStepSize=%.6g\n", this.fFineStepSize));
        fNotes.append(String.format("strategy.fFineSearchRadius=%.6g\n", this.fFineSearchRadius));
        fNotes.append(String.format("strategy.fCoarseJitter=%.6g\n", this.fCoarseJitter));
        fNotes.append(String.format("strategy.fFineJitter=%.6g\n", this.fFineJitter));
        fNotes.append(String.format("strategy.fOrientStepSize=%.6g\n", this.fOrientStepSize));
        fNotes.append(String.format("strategy.fXExtentHeatMapPadding=%.6g\n", this.fXExtentHeatMapPadding));
        fNotes.append(String.format("strategy.fYExtentHeatMapPadding=%.6g\n", this.fYExtentHeatMapPadding));
        fNotes.append(String.format("strategy.fCoarsePointingsToAnalyze=%d\n", this.fCoarsePointingsToAnalyze));
        fNotes.append(String.format("strategy.fSkipFineSearch=%b\n", this.fSkipFineSearch));
        fNotes.append(String.format("strategy.fAccountForSlitletPatternInHeatMapCalculations=%b\n", this.fAccountForSlitletPatternInHeatMapCalculations));

        return super.getNotes();
    }
}
