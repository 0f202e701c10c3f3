/*
 * Models each shutter of the micro-shutter array as an immutable point addressed by an absolute
 * 1-based row (dispersion) and column (spatial) in a 730 x 342 grid split into four 365 x 171
 * quadrants. A lazily filled table holds one shared instance per shutter, which getLocation hands
 * out, while INVALID_LOCATION stands for requests that fall off the grid or cross a quadrant.
 * Shutter indices are turned into continuous MSA-frame points, and back, from each quadrant's
 * region in MsaPhysicalParameters scaled by DocumentDescription.sShutterSize. Sky coordinates
 * reach the grid through that singleton's skyToMsa and msaToSky. MsaShutterOffset carries integer
 * shutter steps used by offset, the dispersion-direction iterator and the pointing helpers.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.PointingAndOrient;
import edu.belsavel.util.angle.Angle;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * This class is a lightweight representation of a particular MSA shutter.
 * Each instance represents a separate MSA shutter.
 */
public class MsaLocation {
    /**
     * This enum provides a definition of the quadrants.
     */
    public enum Quadrant {
        /**
         * Arguments are quadrant number, row offset and column offset in quadrant units: ONE
         * covers rows 1-365 and columns 1-171, TWO rows 1-365 and columns 172-342, THREE rows
         * 366-730 and columns 1-171, FOUR rows 366-730 and columns 172-342.
         */
        ONE(1, 0, 0), TWO(2, 0, 1), THREE(3, 1, 0), FOUR(4, 1, 1);

        /**
         * 365 immutable rows of 171 locations each, in absolute coordinates.
         */
        private final List<List<MsaLocation>> quadrantLocations;
        private final int rowOffset;
        private final int columnOffset;
        private final int fNumber;

        Quadrant(int aNumber, int aRowOffset, int aColumnOffset) {
            rowOffset = aRowOffset;
            columnOffset = aColumnOffset;
            fNumber = aNumber;

            // These objects are built here with new, not taken from the shared table, so they
            // equal table entries by coordinates but are not the same instances; for THREE, i=1
            // and j=1 give new MsaLocation(366, 1).
            ImmutableList.Builder<List<MsaLocation>> rowList = ImmutableList.builder();
            for (int i = 1; i <= MAX_ROWS_PER_QUADRANT; i += 1) {
                ImmutableList.Builder<MsaLocation> columnList = ImmutableList.builder();
                for (int j = 1; j <= MAX_COLUMNS_PER_QUADRANT; j += 1) {
                    columnList.add(new MsaLocation(i + MAX_ROWS_PER_QUADRANT * rowOffset, j + MAX_COLUMNS_PER_QUADRANT * columnOffset));
                }
                rowList.add(columnList.build());
            }
            quadrantLocations = rowList.build();
        }

        public QuadRegion getRegion() {
            // Looked up in the singleton's map on every call; nothing is cached in the enum.
            return MsaPhysicalParameters.getInstance().getQuadRegions().get(this);
        }

        public int getNumber() {
            return fNumber;
        }

        public List<List<MsaLocation>> getLocationsByRow() {
            return quadrantLocations;
        }

        /**
         * Get an iterator to iterate through MSA locations of this quadrant only.
         */
        public Iterable<MsaLocation> getUniverseIterator() {
            // Concatenating the rows yields row-major order: every column of row 1, then row 2,
            // and so on.
            return Iterables.concat(quadrantLocations);
        }

        public int convertToAbsoluteRow(int row) {
            // Works for both 1-based and 0-based rows because the offset is only added; THREE with
            // row 5 gives 365 + 5 = 370.
            return rowOffset * MAX_ROWS_PER_QUADRANT + row;
        }

        public int convertToAbsoluteColumn(int column) {
            return columnOffset * MAX_COLUMNS_PER_QUADRANT + column;
        }

        public int toQuadrantRow(int row) {
            // Rows below 365 can only be in the top quadrants, whose offset is zero, so they pass
            // through unchanged; absolute row 400 in THREE gives 400 - 365 = 35.
            if (row < MAX_ROWS_PER_QUADRANT) {
                return row;
            } else {
                return row - rowOffset * MAX_ROWS_PER_QUADRANT;
            }
        }

        public int toQuadrantColumn(int column) {
            if (column < MAX_COLUMNS_PER_QUADRANT) {
                return column;
            } else {
                return column - columnOffset * MAX_COLUMNS_PER_QUADRANT;
            }
        }

        public static Quadrant getQuadrant(int aQuadrant) {
            // Linear search by number; anything other than 1 to 4 ends in
            // IllegalArgumentException.
            for (Quadrant aQuadrant1 : values()) {
                if (aQuadrant1.fNumber == aQuadrant) {
                    return aQuadrant1;
                }
            }
            throw new IllegalArgumentException(aQuadrant + " must be 1, 2, 3 or 4.");
        }

        public static Quadrant getQuadrant(int absoluteRow, int absoluteColumn) {
            // Throws IllegalArgumentException before classifying; row 365 and column 171 still
            // belong to the top and left quadrants.
            checkAbsoluteLocationValidity(absoluteRow, absoluteColumn);
            if (absoluteRow <= MAX_ROWS_PER_QUADRANT) {
                if (absoluteColumn <= MAX_COLUMNS_PER_QUADRANT) {
                    return ONE;
                } else {
                    return TWO;
                }
            } else {
                if (absoluteColumn <= MAX_COLUMNS_PER_QUADRANT) {
                    return THREE;
                } else {
                    return FOUR;
                }
            }
        }
    }

    /**
     * This class provides a description of the vertical and horizontal size of a quadrant in the MSA reference frame.
     */
    public static final class QuadRegion {
        /*
         * Define the top left corner of the quadrants in the MSA reference frame.
         */
        private final MsaFramePoint fTL;
        /*
         * Define the size of the quadrants in the MSA reference frame.
         */
        private final MsaFramePoint fSize;

        public QuadRegion(MsaFramePoint aTL, MsaFramePoint aSize) {
            fTL = aTL;
            fSize = aSize;
        }

        public MsaFramePoint getTL() {
            return fTL;
        }

        public MsaFramePoint getSize() {
            return fSize;
        }

        public boolean contains(MsaFramePoint point) {
            // Strict comparisons leave points exactly on a region edge outside every quadrant, so
            // getShutter returns null for them.
            return (point.fDispersion > fTL.fDispersion && point.fSpatial > fTL.fSpatial
                    && point.fDispersion < getBR().fDispersion && point.fSpatial < getBR().fSpatial);
        }

        public MsaFramePoint getBR() {
            // Bottom-right corner is the top-left corner plus the size, recomputed on each call.
            return fTL.plus(fSize);
        }

        public MsaFramePoint getRelativeLocationInQuad(MsaFramePoint pointPosition) {
            return pointPosition.minus(getTL());
        }
    }

    /**
     * Static object representing a single, invalid location.
     */
    public static final MsaLocation INVALID_LOCATION = new MsaLocation() {
    };

    /**
     * Quadrant sizes; the full grid is twice these, 342 columns by 730 rows.
     */
    public static final int MAX_COLUMNS_PER_QUADRANT = 171;
    public static final int MAX_ROWS_PER_QUADRANT = 365;

    public static final int MAX_COLUMNS = MAX_COLUMNS_PER_QUADRANT * 2;
    public static final int MAX_ROWS = MAX_ROWS_PER_QUADRANT * 2;

    /**
     * Absolute row in 1..730 and column in 1..342; both are -1 only for INVALID_LOCATION.
     */
    private final int fDispersion;
    private final int fSpatial;

    /**
     * Null only for INVALID_LOCATION, so quadrant-based geometry methods need a real location.
     */
    private final Quadrant quadrant;

    /**
     * MsaLocation objects are immutable.
     */
    private MsaLocation() {
        // Sentinel values used solely by INVALID_LOCATION's anonymous subclass.
        fDispersion = -1;
        fSpatial = -1;
        quadrant = null;
    }

    private MsaLocation(int absoluteRow, int absoluteColumn) {
        // Preconditions throws IllegalArgumentException here before any field is set.
        checkAbsoluteLocationValidity(absoluteRow, absoluteColumn);
        fDispersion = absoluteRow;
        fSpatial = absoluteColumn;
        quadrant = Quadrant.getQuadrant(absoluteRow, absoluteColumn);
    }

    public static void checkAbsoluteLocationValidity(int absoluteRow, int absoluteColumn) {
        // Preconditions.checkArgument throws IllegalArgumentException with the message when the
        // condition is false.
        Preconditions.checkArgument(isAbsoluteRowValid(absoluteRow), "The MSA row must be between " + MAX_ROWS + " and 1 got " + absoluteRow);
        Preconditions.checkArgument(isAbsoluteColumnValid(absoluteColumn), "The MSA row must be between " + MAX_COLUMNS + " and 1 got " + absoluteColumn);
    }

    public static boolean isAbsoluteColumnValid(int absoluteColumn) {
        return absoluteColumn > 0 && absoluteColumn <= MAX_COLUMNS;
    }

    public static boolean isAbsoluteRowValid(int absoluteRow) {
        return absoluteRow > 0 && absoluteRow <= MAX_ROWS;
    }

    public static void checkQuadrantLocationValidity(int row, int column) {
        // Same checks as the absolute version, but against one quadrant's 365 x 171 bounds.
        Preconditions.checkArgument(row > 0 && row <= MAX_ROWS_PER_QUADRANT, "The MSA row must be between " + MAX_ROWS_PER_QUADRANT + " and 1 got " + row);
        Preconditions.checkArgument(column > 0 && column <= MAX_COLUMNS_PER_QUADRANT, "The MSA row must be between " + MAX_COLUMNS_PER_QUADRANT + " and 1 got " + column);
    }

    public static boolean isQuadrantLocationValid(int row, int column) {
        return row > 0 && row <= MAX_ROWS_PER_QUADRANT && column > 0 && column <= MAX_COLUMNS_PER_QUADRANT;
    }

    private static int locationToIndex(int absoluteRow, int absoluteColumn) {
        // Row-major 0-based index: (2, 1) gives 342 and (730, 342) gives 729 * 342 + 341 = 249659,
        // the last slot.
        int index = (absoluteRow - 1) * MAX_COLUMNS + absoluteColumn - 1;
        assert (index >= 0 && index < MAX_COLUMNS * MAX_ROWS);
        return index;
    }

    private static int locationToIndex(MsaLocation aLocation) {
        return locationToIndex(aLocation.getDispersion(), aLocation.getSpatial());
    }

    public static final class MsaShutterOffset {
        public static MsaShutterOffset ZERO = new MsaShutterOffset(0, 0);

        /**
         * Adapter for Guava collection transforms that turns offsets into frame points.
         */
        public static Function<MsaShutterOffset, MsaFramePoint> TO_FRAME_POINT = new Function<MsaShutterOffset, MsaFramePoint>() {
            @Override
            public MsaFramePoint apply(MsaShutterOffset anInput) {
                return anInput.toFramePoint();
            }
        };

        private final int fSpatialOffset;
        private final int fDispersionOffset;

        /**
         * Computed once at class load from quadrant ONE's region size, so every offset is scaled
         * by that quadrant's dimensions.
         */
        private static MsaFramePoint SHUTTER_DIMENSIONS = new MsaFramePoint(DocumentDescription.sShutterSize.getDispersion()
                * MsaPhysicalParameters.getInstance().getQuadRegions().get(Quadrant.ONE).getSize().getDispersion(),
                DocumentDescription.sShutterSize.getSpatial() * MsaPhysicalParameters.getInstance().getQuadRegions().get(Quadrant.ONE).getSize().getSpatial());

        public MsaShutterOffset(int aDispersionOffset, int aSpatialOffset) {
            fDispersionOffset = aDispersionOffset;
            fSpatialOffset = aSpatialOffset;
        }

        public int getSpatialOffset() {
            return fSpatialOffset;
        }

        public int getDispersionOffset() {
            return fDispersionOffset;
        }

        public MsaShutterOffset negative() {
            return new MsaShutterOffset(-fDispersionOffset, -fSpatialOffset);
        }

        public boolean isZero() {
            return fDispersionOffset == 0 && fSpatialOffset == 0;
        }

        public MsaShutterOffset offset(MsaShutterOffset anOffset) {
            // Component-wise sum; (1, 0) plus (2, -3) gives (3, -3).
            return new MsaShutterOffset(this.getDispersionOffset() + anOffset.getDispersionOffset(), this.getSpatialOffset() + anOffset.getSpatialOffset());
        }

        public MsaFramePoint toFramePoint() {
            // Scales whole-shutter steps to frame units; (2, -1) becomes two shutter heights in
            // dispersion and minus one shutter width in spatial.
            return new MsaFramePoint(
                    getDispersionOffset() * SHUTTER_DIMENSIONS.getDispersion(), getSpatialOffset() * SHUTTER_DIMENSIONS.getSpatial());
        }

        public String toString() {
            return "MsaOffset: dispersion=" + fDispersionOffset + " spatial=" + fSpatialOffset;
        }

        @Override
        public int hashCode() {
            // Built from the same two fields equals compares, so equal offsets hash alike.
            return Objects.hashCode(fSpatialOffset, fDispersionOffset);
        }

        @Override
        public boolean equals(Object anOther) {
            if (anOther instanceof MsaShutterOffset) {
                MsaShutterOffset other = (MsaShutterOffset) anOther;
                return Objects.equal(fSpatialOffset, other.fSpatialOffset) && Objects.equal(fDispersionOffset, other.fDispersionOffset);
            }

            return false;
        }


        /**
         * Centres the source in shutter (1, 1) to get a pointing, then maps the centre of the
         * shutter reached by the offset back to the sky under that pointing and the same pitch and
         * yaw. The result is where on the sky that offset shutter's centre falls while the source
         * sits in shutter (1, 1). The offset must keep the target shutter inside the grid, since
         * the centre calculation needs a quadrant.
         */
        public static MsaCoords getPositionInOffsetShutter(MsaCoords aCoords, MsaShutterOffset anOffset, Angle aPitch, Angle aYaw) {
            MsaLocation originShutter = MsaLocation.getLocation(1, 1);
            MsaCoords pointingToPlaceSourceInOrigin = originShutter.getMsaPointingToPlaceSourceInThisShutter(aCoords, aPitch, aYaw);
            MsaLocation offsetShutter = MsaLocation.getLocation(originShutter.getDispersion() + anOffset.getDispersionOffset(),
                    originShutter.getSpatial() + anOffset.getSpatialOffset());
            PointingAndOrient newOrient = new PointingAndOrient(pointingToPlaceSourceInOrigin, aPitch, aYaw);
            MsaFramePoint offsetShutterPosition = offsetShutter.getShutterCenterInMsaFrame();
            return MsaPhysicalParameters.getInstance().msaToSky(newOrient, offsetShutterPosition);
        }
    }

    private static void initialize() {
        // Fills the table only on the first call; every lookup method calls this before reading
        // LOCATION_UNIVERSE.
        if (LOCATION_UNIVERSE != null) {
            return;
        }

        // 342 * 730 = 249660 slots, one per shutter.
        LOCATION_UNIVERSE = new MsaLocation[MAX_COLUMNS * MAX_ROWS];

        for (int row = 1; row <= MAX_ROWS; row += 1) {
            for (int column = 1; column <= MAX_COLUMNS; column += 1) {
                MsaLocation newLocation = new MsaLocation(row, column);
                // Each shutter lands in the slot locationToIndex computes, so later lookups by
                // coordinates return this same instance.
                LOCATION_UNIVERSE[locationToIndex(newLocation)] = newLocation;
            }
        }
    }
    /**
     * Null until initialize first runs.
     */
    private static MsaLocation[] LOCATION_UNIVERSE;

    /**
     * Get an iterator to iterate through all MSA locations.
     */
    public static Iterable<MsaLocation> getUniverseIterator() {
        initialize();
        // Arrays.asList gives a fixed-size list view over the table, in row-major order.
        return Arrays.asList(LOCATION_UNIVERSE);
    }

    public static MsaLocation getLocation(int absoluteRow, int absoluteColumn) {
        // Out-of-range input returns INVALID_LOCATION instead of throwing, which offset and the
        // dispersion iterator depend on.
        if (isAbsoluteRowValid(absoluteRow) && isAbsoluteColumnValid(absoluteColumn)) {
            initialize();
            return LOCATION_UNIVERSE[locationToIndex(absoluteRow, absoluteColumn)];
        } else {
            return INVALID_LOCATION;
        }
    }

    /**
     * Return the normalized coordinate in the MSA reference frame, ie: between 0.0 and 1.0 across the shutter containing the coords,
     * based on the coords, orientation and the location of the particular quadrant used.
     */
    public static MsaFramePoint getNormalizedLocation(PointingAndOrient aPointing, MsaCoords aCoords) {
        MsaLocation shutterContainingCoords = getShutterLocation(aPointing, aCoords);
        // No quadrant region contains the projected position.
        if (shutterContainingCoords == null) {
            return null;
        }
        return shutterContainingCoords.getNormalizedLocationInShutter(aCoords, aPointing);
    }

    /**
     * Get the MsaLocation at the specific coordinate.
     */
    public static MsaLocation getShutterLocation(PointingAndOrient aPointing, MsaCoords aCoords) {
        // Projects the sky position into the MSA frame using the pointing and orientation.
        MsaFramePoint msaPosition = MsaPhysicalParameters.getInstance().skyToMsa(aCoords, aPointing);
        return getShutter(msaPosition);
    }

    /**
     * If the MSA position doesn't lie in a quadrant then return null.
     */
    public static MsaLocation getShutter(MsaFramePoint aMsaPosition) {

        // Quadrants are tried in order ONE to FOUR and the first region containing the point wins.
        for (Quadrant currentQuad : Quadrant.values()) {
            QuadRegion frame = currentQuad.getRegion();
            if (frame.contains(aMsaPosition)) {
                MsaFramePoint relativeQuadPosition = frame.getRelativeLocationInQuad(aMsaPosition);
                // Rows are counted from the far dispersion edge of the region, matching
                // getShutterTLInMsaFrame, where quadrant row 365 sits at the region's top-left.
                double flipedY = frame.getSize().getDispersion() - relativeQuadPosition.getDispersion();
                // The shutter height is the shutter-size fraction times the region size; a flipped
                // distance of 2.5 shutter heights truncates to 2, giving row 3.
                int y = (int) (flipedY / (DocumentDescription.sShutterSize.getDispersion() * frame.getSize().getDispersion())) + 1;
                int x = (int) (relativeQuadPosition.getSpatial() / (DocumentDescription.sShutterSize.getSpatial() * frame.getSize().getSpatial())) + 1;
                // A computed row or column outside 1..365 or 1..171 makes getLocation throw
                // IllegalArgumentException.
                return getLocation(currentQuad, y, x);
            }
        }
        return null;
    }

    /**
     * Does this position lie in this shutter
     */
    public boolean contains(MsaFramePoint point) {
        MsaLocation foundShutter = getShutter(point);
        // Identity, not equals, so only the shared table instance that getShutter returns can
        // match.
        if (foundShutter == this) {
            return true;
        }
        return false;
    }

    public MsaFramePoint getNormalizedLocationInShutter(MsaCoords aCoords, PointingAndOrient aPointing) {
        MsaFramePoint msaPosition = MsaPhysicalParameters.getInstance().skyToMsa(aCoords, aPointing);
        // The position is made relative to this shutter's top-left before scaling, so points
        // inside the shutter come out between 0 and 1.
        return scaleShutterLocation(msaPosition.minus(getShutterTLInMsaFrame()));
    }

    public MsaFramePoint scaleShutterLocation(MsaFramePoint aPoint) {
        MsaFramePoint shutterTLInMsa = getShutterTLInMsaFrame();
        MsaFramePoint shutterBRInMsa = getShutterBRInMsaFrame();
        // Divides by the shutter's extent, BR minus TL, and expects aPoint to be relative to the
        // shutter's top-left.
        return aPoint.dividedBy(shutterBRInMsa.minus(shutterTLInMsa));
    }

    public MsaFramePoint getShutterTLInMsaFrame() {
        // Quadrant row 365 starts at the region's top-left x, and each lower row adds one shutter
        // width; row 364 starts one shutter further along.
        double x = quadrant.getRegion().getTL().getX()
                + (MAX_ROWS_PER_QUADRANT - getQuadrantRow()) * DocumentDescription.sShutterSize.getX() * quadrant.getRegion().getSize().getX();
        double y = quadrant.getRegion().getTL().getY()
                + (getQuadrantColumn() - 1) * DocumentDescription.sShutterSize.getY() * quadrant.getRegion().getSize().getY();
        return new MsaFramePoint(x, y);
    }

    public MsaFramePoint getShutterBRInMsaFrame() {
        // One shutter beyond the top-left corner on both axes.
        double x = quadrant.getRegion().getTL().getX() + (MAX_ROWS_PER_QUADRANT - getQuadrantRow() + 1) * DocumentDescription.sShutterSize.getX()
                * quadrant.getRegion().getSize().getX();
        double y = quadrant.getRegion().getTL().getY() + (getQuadrantColumn()) * DocumentDescription.sShutterSize.getY() * quadrant.getRegion().getSize().getY();
        return new MsaFramePoint(x, y);
    }

    public MsaFramePoint getShutterCenterInMsaFrame() {
        // Half a shutter from the top-left corner on both axes.
        double x = quadrant.getRegion().getTL().getX() + (MAX_ROWS_PER_QUADRANT - getQuadrantRow() + 0.5) * DocumentDescription.sShutterSize.getX()
                * quadrant.getRegion().getSize().getX();
        double y = quadrant.getRegion().getTL().getY() + (getQuadrantColumn() - 0.5) * DocumentDescription.sShutterSize.getY() * quadrant.getRegion().getSize().getY();
        return new MsaFramePoint(x, y);
    }

    public static MsaLocation getLocation(Quadrant aQuadrant, int row, int column) {
        // Unlike getLocation(row, column), this throws IllegalArgumentException for out-of-range
        // input instead of returning INVALID_LOCATION.
        checkQuadrantLocationValidity(row, column);
        initialize();
        // The row and column are shifted to 0-based for the offset and then back; THREE with row 1
        // and column 1 becomes absolute (366, 1), index 365 * 342 = 124830.
        return LOCATION_UNIVERSE[locationToIndex(aQuadrant.convertToAbsoluteRow(row - 1) + 1, aQuadrant.convertToAbsoluteColumn(column - 1) + 1)];
    }

    public static MsaLocation getLocation(int quadrant, int row, int column) {
        // A quadrant number outside 1 to 4 throws IllegalArgumentException.
        return getLocation(Quadrant.getQuadrant(quadrant), row, column);
    }

    /**
     * Dispersion is y.
     */
    public int getRow() {
        return fDispersion;
    }

    /**
     * Iterates through the shutters of this location's column, starting at row 1 and stepping in the dispersion
     * direction until the end of the quadrant.
     */
    public Iterable<MsaLocation> getDispersionDirectionIterator() {
        return new Iterable<MsaLocation>() {
            @Override
            public Iterator<MsaLocation> iterator() {
                return new MsaDispersionDirectionIterator(MsaLocation.this);
            }
        };
    }

    /**
     * Dispersion is y.
     */
    public int getDispersion() {
        return fDispersion;
    }

    /**
     * Column is x.
     */
    public int getColumn() {
        return fSpatial;
    }

    /**
     * Column is x.
     */
    public int getSpatial() {
        return fSpatial;
    }

    public int getZeroIndexedRow() {
        // For INVALID_LOCATION this gives -2.
        return getRow() - 1;
    }

    public int getZeroIndexedColumn() {
        return getColumn() - 1;
    }

    /**
     * Returns the quadrant of this shutter.
     */
    public Quadrant getQuadrant() {
        return quadrant;
    }

    /**
     * Returns the row within the quadrant that you're in.
     */
    public int getQuadrantRow() {
        // Converts the absolute row to the 1..365 row inside this shutter's quadrant.
        return getQuadrant().toQuadrantRow(fDispersion);
    }

    /**
     * Returns the column within the quadrant that you're in.
     */
    public int getQuadrantColumn() {
        return getQuadrant().toQuadrantColumn(fSpatial);
    }

    @Override
    public boolean equals(Object anObj) {
        // Comparing classes means INVALID_LOCATION, an anonymous subclass, never equals a grid
        // location even when coordinates match.
        return anObj != null && anObj.getClass() == getClass()
                && ((MsaLocation) anObj).fDispersion == fDispersion
                && ((MsaLocation) anObj).fSpatial == fSpatial;
    }

    @Override
    public int hashCode() {
        // (1, 1) hashes to 31 + 13 + 7 = 51.
        return fDispersion * 31 + fSpatial * 13 + 7;
    }

    @Override
    public String toString() {
        // Absolute form, such as q1d1s1; INVALID_LOCATION prints q?d-1s-1.
        return "q" + (getQuadrant() == null ? "?" : getQuadrant().getNumber()) + "d" + fDispersion + "s" + fSpatial;
    }

    public String toStringRelative() {
        // Quadrant-relative form: absolute (366, 1) prints q3d1s1.
        return "q" + getQuadrant().getNumber() + "d" + getQuadrantRow() + "s" + getQuadrantColumn();
    }

    private static class MsaDispersionDirectionIterator implements Iterator<MsaLocation> {
        /**
         * One shutter step in dispersion and none in spatial.
         */
        private static MsaShutterOffset DISPERSION_INCREMENTER = new MsaShutterOffset(1, 0);

        MsaLocation next;

        public MsaDispersionDirectionIterator(MsaLocation aLocation) {
            // Starts at absolute row 1 of the given column whatever row the location has; an
            // invalid column yields INVALID_LOCATION and no elements.
            next = MsaLocation.getLocation(1, aLocation.getSpatial());
        }

        @Override
        public boolean hasNext() {
            // Identity against the sentinel that offset returns at the end.
            return next != INVALID_LOCATION;
        }

        @Override
        public MsaLocation next() {
            MsaLocation temp = next;
            // offset returns INVALID_LOCATION when it leaves the quadrant, so column 200 yields
            // rows 1 to 365 and stops at (366, 200), which lies in FOUR.
            next = next.offset(DISPERSION_INCREMENTER);
            return temp;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }
    }

    public MsaCoords getMsaPointingToPlaceSourceInThisShutter(MsaCoords aCoords, Angle aPitch, Angle aYaw) {
        // Uses the zero pointing with the given pitch and yaw to find where this shutter's centre
        // lies on the sky relative to the pointing.
        MsaCoords zero = MsaCoords.ZERO;
        PointingAndOrient zeroPointing = new PointingAndOrient(zero, aPitch, aYaw);
        MsaFramePoint shutterPosition = getShutterCenterInMsaFrame();
        MsaCoords coordsOfPointWithZeroPointing = MsaPhysicalParameters.getInstance().msaToSky(zeroPointing, shutterPosition);
        // Negating that sky position gives the shift that moves aCoords by the shutter centre's
        // offset from the zero pointing.
        Point2D difference = new Point2D.Double(-coordsOfPointWithZeroPointing.ra(), -coordsOfPointWithZeroPointing.dec());
        Point2D newPosition = MsaPhysicalParameters.MsaSkyConverter.offsetSkyPoint(aCoords.asPoint(), difference);
        return MsaCoords.arcsecs(newPosition);
    }

    public MsaLocation offset(MsaShutterOffset aShutterOffset) {
        // The sentinel stays invalid under any offset.
        if (this == INVALID_LOCATION) {
            return this;
        } else {
            // Off-grid targets already come back as INVALID_LOCATION, whose null quadrant fails
            // the check below.
            MsaLocation msaLocation = getLocation(this.getRow() + aShutterOffset.getDispersionOffset(), this.getColumn() + aShutterOffset.getSpatialOffset());
            // A move into another quadrant is rejected: (365, 1) plus (1, 0) reaches (366, 1) in
            // THREE and yields INVALID_LOCATION.
            if (msaLocation.getQuadrant() == this.getQuadrant()) {
                return msaLocation;
            } else {
                return INVALID_LOCATION;
            }
        }
    }
}
