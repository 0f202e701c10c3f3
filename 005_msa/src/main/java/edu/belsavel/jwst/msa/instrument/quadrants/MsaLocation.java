package edu.belsavel.jwst.msa.instrument.quadrants;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.MsaDimensions;
import edu.belsavel.jwst.msa.instrument.locations.MsaShutterOffset;
import edu.belsavel.jwst.prd.msa.MsaShutterMapFactory;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.plan.PointingAndOrient;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Only one <code>MsaLocation</code> instance can exist for a particular
 * dispersion and spatial index pair.
 */
public class MsaLocation implements InstrumentModel.ShutterIndex {

    /**
     * This is an anonymous subclass with coordinates -1 and a null quadrant. Its distinct class
     * keeps equals false against every real location. quadrant() and toStringRelative throw
     * NullPointerException on it.
     */
    public static final MsaLocation INVALID_LOCATION = new MsaLocation() {
    };

    public static boolean isQuadrantLocationValid(int quadrantDispersion, int quadrantSpatial) {
        return quadrantDispersion > 0
                && quadrantDispersion <= MsaDimensions.getMaxRowsPerQuadrant()
                && quadrantSpatial > 0
                && quadrantSpatial <= MsaDimensions.getMaxColumnsPerQuadrant();
    }

    // Lazily initialized on first use so that the other static state, such as
    // INVALID_LOCATION, is set up before any location is created.
    private static MsaLocation[] LOCATION_UNIVERSE;

    /**
     * Every location is built once and stored at its index. getLocation therefore returns the same
     * instance for a pair, and identity checks such as those in offset and adjacentLocations rely
     * on this.
     */
    private static void initialize(){
        if (LOCATION_UNIVERSE == null) {
            LOCATION_UNIVERSE = new MsaLocation[MsaDimensions.getMaxRows() * MsaDimensions.getMaxColumns()];
            for (int i = 1; i <= MsaDimensions.getMaxRows(); ++i) {
                for (int j = 1; j <= MsaDimensions.getMaxColumns(); ++j) {
                    MsaLocation shutter = new MsaLocation(i, j);
                    LOCATION_UNIVERSE[shutter.index()] = shutter;
                }
            }
        }
    }

    private static MsaLocation[] locations(){
        initialize();
        return LOCATION_UNIVERSE;
    }

    private final int fDispersion;
    private final int fSpatial;
    private final Quadrant quadrant;

    /**
     * There is no range check here. An index outside [0, rows*columns) throws
     * ArrayIndexOutOfBoundsException.
     */
    public static MsaLocation indexToLocation(int index){
        return locations()[index];
    }

    /**
     * Get all shutters of the MSA.
     *
     * @return All MSA shutters, ordered by index.
     */
    public static Iterable<MsaLocation> getUniverseIterator() {
        // This is backed by the shared array and ordered by index.
        return Arrays.asList(locations());
    }

    public static Stream<MsaLocation> getUniverseStream() {
        return Arrays.stream(locations());
    }

    /**
     * Get the shutter for the given MSA row and column in absolute MSA coordinates.
     *
     * @param dispersion The absolute MSA row number.
     * @param spatial The absolute MSA column number.
     * @return The MSA shutter identified by the row and column.
     */
    public static MsaLocation getLocation(int dispersion, int spatial) {
        // Out-of-range input returns INVALID_LOCATION rather than throwing. Neighbour scans depend
        // on this.
        if (!isAbsoluteRowValid(dispersion) || !isAbsoluteColumnValid(spatial)) {
            return INVALID_LOCATION;
        }
        return locations()[locationToIndex(dispersion, spatial)];
    }

    public static Quadrant getQuadrant(int dispersion, int spatial) {

        // Unlike getLocation, out-of-range input throws IllegalArgumentException here.
        checkAbsoluteLocationValidity(dispersion, spatial);

        // Lower rows map to ONE and TWO, upper rows to THREE and FOUR. Lower columns map to ONE
        // and THREE.
        if (dispersion <= MsaDimensions.getMaxRowsPerQuadrant()) {
            if (spatial <= MsaDimensions.getMaxColumnsPerQuadrant()) {
                return Quadrant.ONE;
            } else {
                return Quadrant.TWO;
            }
        } else {
            if (spatial <= MsaDimensions.getMaxColumnsPerQuadrant()) {
                return Quadrant.THREE;
            } else {
                return Quadrant.FOUR;
            }
        }

    }

    /**
     * Get the shutter for the given dispersion and spatial index within the specified quadrant.
     *
     * @param quadrant The quadrant.
     * @param quadrantDispersion The quadrant-relative MSA row number.
     * @param quadrantSpatial The quadrant-relative MSA column number.
     * @return The MSA shutter signified by the coordinates.
     */
    public static MsaLocation getLocation(Quadrant quadrant, int quadrantDispersion, int quadrantSpatial) {
        // Quadrant-relative coordinates must be 1-based and within one quadrant, otherwise
        // IllegalArgumentException is thrown.
        checkQuadrantLocationValidity(quadrantDispersion, quadrantSpatial);
        return locations()[locationToIndex(
                // Add one to get back to row and column'esque indexes
                // from 0-based offset indexes
                quadrant.convertToAbsoluteRow(quadrantDispersion - 1) + 1,
                quadrant.convertToAbsoluteColumn(quadrantSpatial - 1) + 1)];
    }

    /**
     * Returns the shutter corresponding to the given quadrant number and quadrant-relative row and column indexes.
     *
     * @param quadrantNumber The quadrant number.
     * @param row The quadrant-relative MSA row number.
     * @param column The quadrant-relative MSA column number.
     * @return The MSA shutter signified by the coordinates.
     */
    public static MsaLocation getLocation(int quadrantNumber, int row, int column) {
        return getLocation(Quadrant.getQuadrant(quadrantNumber), row, column);
    }

    public static int getNumberOfQuads(PointingAndOrient pointingAndOrient, Set<? extends Source> sources) {

        // This counts distinct quadrants over every shutter position of every source. An empty set
        // gives 0.
        return (int) sources.stream()
                .flatMap(s -> MSA.getInstance()
                        .skyToShutterLocation(MsaCoords.fromCoords(s.position()), pointingAndOrient).stream())
                .map(MsaShutterMapFactory.ShutterPosition::quadrant)
                .distinct()
                .count();

    }

    /**
     * This constructor is used only for INVALID_LOCATION. The -1 dispersion makes index() return
     * -1.
     */
    private MsaLocation() {
        fDispersion = -1;
        fSpatial = -1;
        this.quadrant = null;
    }

    private MsaLocation(int dispersion, int spatial) {
        checkAbsoluteLocationValidity(dispersion, spatial);
        fDispersion = dispersion;
        fSpatial = spatial;
        // The quadrant is computed once, and the coordinates have already been checked above.
        this.quadrant = getQuadrant(dispersion, spatial);
    }

    public Iterable<MsaLocation> getDispersionDirectionIterator() {
        // Each call starts a fresh iterator at row 1 of this column, whatever this location's row
        // is.
        return () -> new MsaDispersionDirectionIterator(this);
    }

    /**
     * @return the dispersion index
     */
    public int dispersion() {
        return fDispersion;
    }

    /**
     * @return The spatial index
     */
    public int spatial() {
        return fSpatial;
    }

    /**
     * @return The quadrant number
     */
    public int quadrant() {
        return quadrant.getNumber();
    }

    /**
     * Get the shutter index computed only from the dispersion and spacial index.
     *
     * @return The unique shutter index computed only from the dispersion and spacial index.
     */
    public int index() {
        // INVALID_LOCATION yields -1 instead of an index computed from -1 coordinates.
        return (fDispersion < 0) ? -1 : locationToIndex(this);
    }

    public boolean isValid() {
        return this != INVALID_LOCATION;
    }

    public Quadrant getQuadrant() {
        return quadrant;
    }

    @Override
    public boolean equals(Object other) {
        // The class check stops INVALID_LOCATION from equalling a real location.
        return other != null
                && other.getClass() == getClass()
                && ((MsaLocation) other).fDispersion == fDispersion
                && ((MsaLocation) other).fSpatial == fSpatial;
    }

    @Override
    public int hashCode() {
        return (fDispersion * 31) + (fSpatial * 13) + 7;
    }

    @Override
    public String toString() {
        return "q" + (getQuadrant() == null ? "?" : getQuadrant().getNumber()) + "d" + fDispersion + "s" + fSpatial;
    }

    public String toStringRelative() {
        return "q" + getQuadrant().getNumber() + "d" + quadrantDispersion() + "s" + quadrantSpatial();
    }

    @Override
    public MsaLocation offset(InstrumentModel.ShutterOffset offset) {
        return offset(offset, false);
    }

    @Override
    public MsaLocation offset(InstrumentModel.ShutterOffset offset, boolean allowQuadrantChange) {

        // A null offset or an invalid location leaves the result unchanged.
        if (this == MsaLocation.INVALID_LOCATION || offset == null) {
            return this;
        }

        MsaLocation newLocation = getLocation(dispersion() + offset.getDispersionOffset(), spatial() + offset.getSpatialOffset());

        // Quadrants are compared by identity. A move off the MSA gives INVALID_LOCATION, whose
        // null quadrant also counts as a change. With allowQuadrantChange set, that invalid result
        // is returned as it is.
        if ((allowQuadrantChange == false) && (newLocation.getQuadrant() != this.getQuadrant())) {
            return INVALID_LOCATION;
        }

        return newLocation;

    }

    @Override
    public int quadrantDispersion() {
        return getQuadrant().toQuadrantRow(fDispersion);
    }

    @Override
    public int quadrantSpatial() {
        return getQuadrant().toQuadrantColumn(fSpatial);
    }

    public static List<InstrumentModel.ShutterIndex> adjacentLocations(InstrumentModel.ShutterIndex shutterIndex, int dispersionThreshold, int spatialThreshold, boolean addSelf) {
        // Both ranges are inclusive, so thresholds of 1 and 1 give up to 9 locations, with fewer
        // at the edges. A null shutterIndex gives an empty list.
        ImmutableList.Builder results = ImmutableList.builder();
        if (shutterIndex != null) {
            int dispersion = shutterIndex.dispersion();
            int spatial = shutterIndex.spatial();
            for (int i = dispersion - dispersionThreshold; i <= dispersion + dispersionThreshold; i++) {
                for (int j = spatial - spatialThreshold; j <= spatial + spatialThreshold; j++) {
                    MsaLocation target = getLocation(i, j);
                    // Self is recognised by identity, which works because locations are single
                    // instances. It is skipped unless addSelf is set.
                    if (target != MsaLocation.INVALID_LOCATION && (target != shutterIndex || addSelf)) {
                        results.add(target);
                    }
                }
            }
        }
        return results.build();
    }

    public static Stream<MsaLocation> openShutters(Configuration configuration) {
        // Every shutter is checked in index order.
        return getUniverseStream().filter(shutter -> configuration.getShutterState(shutter).isOpen());
    }

    private static void checkAbsoluteLocationValidity(int dispersion, int spatial) {
        Preconditions.checkArgument(isAbsoluteRowValid(dispersion), "The MSA row must be between " + MsaDimensions.getMaxRows() + " and 1 got " + dispersion);
        Preconditions.checkArgument(isAbsoluteColumnValid(spatial), "The MSA row must be between " + MsaDimensions.getMaxColumns() + " and 1 got " + spatial);
    }

    private static boolean isAbsoluteColumnValid(int spatial) {
        return spatial > 0 && spatial <= MsaDimensions.getMaxColumns();
    }

    private static boolean isAbsoluteRowValid(int dispersion) {
        return dispersion > 0 && dispersion <= MsaDimensions.getMaxRows();
    }

    private static void checkQuadrantLocationValidity(int quadrantDispersion, int quadrantSpatial) {
        Preconditions.checkArgument(quadrantDispersion > 0 && quadrantDispersion <= MsaDimensions.getMaxRowsPerQuadrant(),
                "The MSA row must be between " + MsaDimensions.getMaxRowsPerQuadrant() + " and 1 got " + quadrantDispersion);
        Preconditions.checkArgument(quadrantSpatial > 0 && quadrantSpatial <= MsaDimensions.getMaxColumnsPerQuadrant(),
                "The MSA row must be between " + MsaDimensions.getMaxColumnsPerQuadrant() + " and 1 got " + quadrantSpatial);
    }

    /**
     * Computes the index of the shutter between [0, MSA unique shutter population). Here, both the row and the column numbers are absolute.
     *
     * @param row The absolute MSA row number.
     * @param column The absolute MSA column number.
     * @return The index of the shutter in the range [0, MSA population).
     */
    private static int locationToIndex(int row, int column) {
        // Example: row 1, column 1 gives 0. Row 2, column 1 gives getMaxColumns().
        int index = (row - 1) * MsaDimensions.getMaxColumns() + column - 1;
        // This is checked only when assertions are enabled.
        assert index >= 0 && index < MsaDimensions.getMaxColumns() * MsaDimensions.getMaxRows();
        return index;
    }

    public static int locationToIndex(InstrumentModel.ShutterIndex location) {
        return locationToIndex(location.dispersion(), location.spatial());
    }

    private static class MsaDispersionDirectionIterator implements Iterator<MsaLocation> {

        private static MsaShutterOffset DISPERSION_INCREMENTER = new MsaShutterOffset(1, 0);

        MsaLocation next;

        public MsaDispersionDirectionIterator(MsaLocation shutter) {
            // Stepping uses offset without a quadrant change, so iteration ends at the last row of
            // the first quadrant. That covers rows 1 to getMaxRowsPerQuadrant() only.
            this.next = getLocation(1, shutter.spatial());
        }

        @Override
        public boolean hasNext() {
            return (next != INVALID_LOCATION);
        }

        @Override
        public MsaLocation next() {
            MsaLocation returned = next;
            next = next.offset(DISPERSION_INCREMENTER);
            return returned;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

    }

}
