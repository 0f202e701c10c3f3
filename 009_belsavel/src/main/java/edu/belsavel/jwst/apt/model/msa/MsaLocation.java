/*
 * Models shutter positions on a grid of 730 rows by 342 columns, split into four quadrants of 365
 * by 171, with row as the dispersion coordinate and column as the spatial one. Locations are
 * shared instances held in a lazily built table, so a lookup by absolute or quadrant-local
 * position returns the same object, and absolute positions outside the grid map to
 * INVALID_LOCATION. Quadrant converts between local and absolute indices and supplies, through
 * MsaPhysicalParameters, the frame region each quadrant covers. These regions turn frame points
 * into shutters and shutters back into corner and center points. Sky positions pass through
 * skyToMsa and msaToSky to derive pointings and offsets.
 */
package edu.belsavel.jwst.apt.model.msa;

import static edu.belsavel.jwst.apt.model.msa.DocumentDescription.sShutterSize;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.Iterator;
import java.util.List;

public class MsaLocation
{

    /**
     * Walks one column from row 1 upward, one dispersion step at a time, until stepping past the
     * last row yields INVALID_LOCATION. It starts at row 1 whatever the start location's own row
     * is.
     */
    private static class MsaDispersionDirectionIterator implements Iterator<MsaLocation>
    {
        private static MsaShutterOffset DISPERSION_INCREMENTER = new MsaShutterOffset(1,0);

        MsaLocation next;


        public MsaDispersionDirectionIterator(MsaLocation startLocation)
        {
            next = getLocation(1, startLocation.getSpatial());
        }

        @Override
        public boolean hasNext()
        {
            // A reference comparison suffices because getLocation returns the single
            // INVALID_LOCATION object for every out-of-range position.
            return next != INVALID_LOCATION;
        }

        @Override
        public MsaLocation next()
        {
            MsaLocation returnValue = next;
            next = next.offset(DISPERSION_INCREMENTER);
            return returnValue;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

    }


    /** An invalid MSA location. */
    public static final MsaLocation INVALID_LOCATION = new MsaLocation() {};

    /**
     * The number of columns in each quadrant. This is applicable for the count in each
     * quadrant of a quadrant local number.
     */
    public static final int MAX_COLUMNS_PER_QUADRANT = 171;

    /**
     * The number of rows in each quadrant. This is applicable for the count in each
     * quadrant of a quadrant local number.
     */
    public static final int MAX_ROWS_PER_QUADRANT = 365;

    /**
     * The maximum number of columns in the MSA. This is the number of columns across all
     * quadrants.
     */
    public static final int MAX_COLUMNS = MAX_COLUMNS_PER_QUADRANT * 2;


    /**
     * The maximum number of rows in the MSA. This is the number of rows across all
     * quadrants.
     */
    public static final int MAX_ROWS = MAX_ROWS_PER_QUADRANT * 2;

    /**
     * Validates an MSA location, requiring both rows and columns be within the bounds of
     * [1...{@link #MAX_ROWS}] or [1...{@link #MAX_COLUMNS}].
     */
    public static void checkAbsoluteLocationValidity(int row, int column)
    {
        // Bounds are 1-based and inclusive: row 730 passes, while 0 or 731 throws
        // IllegalArgumentException.
        Preconditions.checkArgument(isAbsoluteRowValid(row), "The MSA row must be between " + MAX_ROWS + " and 1 got " + row);
        Preconditions.checkArgument(isAbsoluteColumnValid(column), "The MSA row must be between " + MAX_COLUMNS + " and 1 got " + column);
    }

    public static boolean isAbsoluteColumnValid(int column)
    {
        return column>0 && column<=MAX_COLUMNS;
    }

    public static boolean isAbsoluteRowValid(int row)
    {
        return row>0 && row<=MAX_ROWS;
    }

    /**
    * Validates a quadrant local MSA location, requiring both row and column be within the bounds of
    * [1...{@link #MAX_ROWS_PER_QUADRANT}] or [1...{@link #MAX_COLUMNS_PER_QUADRANT}].
     */
    public static void checkQuadrantLocationValidity(int row, int column)
    {
        Preconditions.checkArgument(row > 0 && row <= MAX_ROWS_PER_QUADRANT, "The MSA row must be between " + MAX_ROWS_PER_QUADRANT + " and 1 got " + row);
        Preconditions.checkArgument(column > 0 && column <= MAX_COLUMNS_PER_QUADRANT, "The MSA row must be between " + MAX_COLUMNS_PER_QUADRANT + " and 1 got " + column);
    }

    /** The exhaustive list of all MsaLocations, by row. */
    private static List<List<MsaLocation>> LOCATION_UNIVERSE = null;

    /** Builds the exhaustive collection of MsaLocations if not already populated. */
    private static void initialize()
    {
        // Built once on the first call; later calls return at once.
        if (LOCATION_UNIVERSE != null)  return;
        ImmutableList.Builder<List<MsaLocation>> builder = ImmutableList.builder();
        // Rows and columns are 1-based and stored at index minus one, giving 730 lists of 342
        // locations each.
        for (int i=1; i<=MsaLocation.MAX_ROWS; i++) {
            ImmutableList.Builder<MsaLocation> builder2 = ImmutableList.builder();
            for (int j=1;j<=MsaLocation.MAX_COLUMNS; j++) {
                builder2.add(new MsaLocation(i,j));
            }
            builder.add(builder2.build());
        }
        LOCATION_UNIVERSE = builder.build();
    }


    public static List<List<MsaLocation>> getMsaLocationsByRow()
    {
        initialize();
        return LOCATION_UNIVERSE;
    }

    public static List<MsaLocation> getMsaLocationsInARow(int row)
    {
        // row is 1-based; 0 or anything above 730 makes the list lookup throw
        // IndexOutOfBoundsException.
        return getMsaLocationsByRow().get(row-1);
    }

    /**
     * Get an iterator over the locations in order: row 1 col 1, row 1 col 2, ....
     */
    public static Iterable<MsaLocation> getUniverseIterator() { initialize(); return Iterables.concat(LOCATION_UNIVERSE); }

    /**
     * Gets the MSA location at the given absolute row and column, or {@link #INVALID_LOCATION}.
     */
    public static MsaLocation getLocation(int row, int column)
    {
        // Unlike the quadrant-local overload, out-of-range input returns INVALID_LOCATION instead
        // of throwing, which offset and the dispersion iterator depend on to stop.
        if (isAbsoluteRowValid(row) && isAbsoluteColumnValid(column)) {
            initialize();
            return LOCATION_UNIVERSE.get(row-1).get(column-1);
        } else return INVALID_LOCATION;
    }

    /**
     * Normalized shutter location is the shutter locations in [0,1] x [0,1] space.
     */
    public static MsaFramePoint getNormalizedLocation(Coords raDec, Angle roll, Coords pointing)
    {
        MsaLocation shutterLocation = getShutterLocation(raDec, roll, pointing);
        // null means the point fell outside every quadrant region (see getShutter).
        if (shutterLocation == null)
            return null;
        return shutterLocation.getNormalizedLocationInShutter(pointing, raDec, roll);
    }

    public static MsaLocation getShutterLocation(Coords raDec, Angle roll, Coords pointing)
    {
        MsaFramePoint calibPoint = MsaPhysicalParameters.getInstance().skyToMsa(pointing, raDec, roll);
        return getShutter(calibPoint);
    }

    public static MsaLocation getShutter(MsaFramePoint calibPoint)
    {
        for (Quadrant quadrant : Quadrant.values()) {
            QuadRegion quadRegion = quadrant.getRegion();
            if (quadRegion.contains(calibPoint)) {
               MsaFramePoint p = quadRegion.getRelativeLocationInQuad(calibPoint);
                // The index is the relative offset divided by one shutter's extent, which is the
                // shutter-size fraction scaled by the quadrant size, then truncated. With a
                // fraction of 0.01 and a quadrant size of 2, a relative dispersion of 0.5 gives
                // 0.5/0.02 = 25, which is quadrant row 26.
                int row = (int) (p.getDispersion()/(sShutterSize.getDispersion()* quadRegion.getSize().getDispersion()));
                int column = (int) (p.getSpatial()/(sShutterSize.getSpatial()* quadRegion.getSize().getSpatial()));
                return MsaLocation.getLocation(quadrant, row+1, column+1);
            }

        }
        // Reached when the point lies in no quadrant, including points exactly on a region border,
        // because contains uses strict inequalities.
        return null;
    }

    public boolean contains(MsaFramePoint calibPoint)
    {
        // Identity comparison against the shared table entry that getShutter returns.
        if (getShutter(calibPoint) == this)
            return true;
        return false;
    }

    /**
     * Normalized shutter location is the shutter locations in [0,1] x [0,1] space.
     */
    public MsaFramePoint getNormalizedLocationInShutter(Coords pointingCalibration, Coords pointingSource, Angle scopeRoll)
    {
        MsaFramePoint calibPoint = MsaPhysicalParameters.getInstance().skyToMsa(pointingCalibration, pointingSource, scopeRoll);
        // Offset from the shutter's top-left, then scaled by the shutter extent so the shutter
        // maps to [0,1] x [0,1].
        return scaleShutterLocation(calibPoint.minus(getShutterTLInMsaFrame()));
    }

    public MsaFramePoint scaleShutterLocation(MsaFramePoint calibPointInShutterFrame)
    {
        MsaFramePoint shutterTL = getShutterTLInMsaFrame();
        MsaFramePoint shutterBR = getShutterBRInMsaFrame();
        MsaFramePoint scale = shutterBR.minus(shutterTL);
        // Componentwise division: an offset of half the extent on both axes gives (0.5, 0.5).
        return calibPointInShutterFrame.dividedBy(scale);
    }


    /**
     * Get the top left corner of the specified shutter in Msa Frame coordinates.
     */
    public MsaFramePoint getShutterTLInMsaFrame()
    {
        // Quadrant row runs along X and quadrant column along Y. Row r starts r-1 shutter extents
        // past the region's top-left, so quadrant row 1 sits at the corner itself.
        double x = (quadrant.getRegion().getTL().getX() + (this.getQuadrantRow()-1) * sShutterSize.getX()*quadrant.getRegion().getSize().getX());
        double y = (quadrant.getRegion().getTL().getY() + (this.getQuadrantColumn()-1) * sShutterSize.getY()*quadrant.getRegion().getSize().getY());
        return new MsaFramePoint(x,y);
    }

    /**
     * Get the bottom right corner of the specified shutter in Msa Frame coordinates.
     */
    public MsaFramePoint getShutterBRInMsaFrame()
    {
        // One full shutter beyond the top-left corner, so BR minus TL is exactly one shutter
        // extent.
        double x = (quadrant.getRegion().getTL().getX() + (this.getQuadrantRow()) * sShutterSize.getX()*quadrant.getRegion().getSize().getX());
        double y = (quadrant.getRegion().getTL().getY() + (this.getQuadrantColumn()) * sShutterSize.getY()*quadrant.getRegion().getSize().getY());
        return new MsaFramePoint(x,y);
    }

    /**
     * Get the center of the specified shutter in Msa Frame coordinates.
     */
    public MsaFramePoint getShutterCenterInMsaFrame()
    {
        // Half a shutter in from the top-left on each axis.
        double x = (quadrant.getRegion().getTL().getX() + (this.getQuadrantRow()-.5) * sShutterSize.getX()*quadrant.getRegion().getSize().getX());
        double y = (quadrant.getRegion().getTL().getY() + (this.getQuadrantColumn()-.5) * sShutterSize.getY()*quadrant.getRegion().getSize().getY());
        return new MsaFramePoint(x,y);
    }


    /**
     * Gets the MSA location represented by the given quadrant local row and column.
     */
    public static MsaLocation getLocation(Quadrant quadrant, int row, int column)
    {
        checkQuadrantLocationValidity(row, column);
        initialize();
        // The 1-based local indices become zero-based and then get the quadrant's offset added.
        // Quadrant FOUR, row 1, column 1 gives table indices 365 and 171, the absolute location
        // (366, 172). Invalid local indices throw IllegalArgumentException.
        return LOCATION_UNIVERSE.get(quadrant.convertToAbsoluteRow(row-1)).get(quadrant.convertToAbsoluteColumn(column-1));
    }

    public static MsaLocation getLocation(int quadrantNumber, int row, int column)
    {
        return getLocation(Quadrant.getQuadrant(quadrantNumber), row, column);
    }

    /**
     * Each constant pairs its number with row and column offsets in quadrant units. Absolute rows
     * 1–365 have offset 0 and rows 366–730 have offset 1; columns 1–171 have offset 0 and columns
     * 172–342 have offset 1.
     */
    public static enum Quadrant {
        ONE(1, 0,0),
        TWO(2, 0,1),
        THREE(3, 1,0),
        FOUR(4, 1,1);

        private final int rowOffset;
        private final int columnOffset;
        private final List<List<MsaLocation>> quadrantLocations;
        private final int fNumber;
        private Quadrant(int quadrantNumber, int rowOffset, int columnOffset)
        {
            this.rowOffset = rowOffset;
            this.columnOffset = columnOffset;
            this.fNumber = quadrantNumber;
            // Each quadrant builds its own 365 by 171 table of locations carrying absolute
            // coordinates, separate from LOCATION_UNIVERSE.
            ImmutableList.Builder<List<MsaLocation>> builder = ImmutableList.builder();
            for (int i=1; i<=MAX_ROWS_PER_QUADRANT; i++) {
                ImmutableList.Builder<MsaLocation> builder2 = ImmutableList.builder();
                for (int j=1;j<=MAX_COLUMNS_PER_QUADRANT; j++) {
                    builder2.add(new MsaLocation(i+this.rowOffset*MAX_ROWS_PER_QUADRANT,j+this.columnOffset*MAX_COLUMNS_PER_QUADRANT));
                }
                builder.add(builder2.build());
            }
            quadrantLocations = builder.build();
        }

        public QuadRegion getRegion()
        {
            // The region is fetched from MsaPhysicalParameters on each call, not stored in the
            // constant.
            return MsaPhysicalParameters.getInstance().getQuadRegions().get(this);
        }

        public int getNumber()
        {
            return fNumber;
        }

        public List<List<MsaLocation>> getLocationsByRow()
        {
            return quadrantLocations;
        }

        public Iterable<MsaLocation> getUniverseIterator() { return Iterables.concat(quadrantLocations); }

        /**
         * Takes a zero-based local row and returns a zero-based absolute index.
         */
        public int convertToAbsoluteRow(int rowWithinQuad) { return this.rowOffset * MAX_ROWS_PER_QUADRANT + rowWithinQuad; }

        public int convertToAbsoluteColumn(int columnWithinQuad) { return this.columnOffset * MAX_COLUMNS_PER_QUADRANT + columnWithinQuad; }

        public int toQuadrantRow(int absoluteRow)
        {
            // Rows below 365 come back unchanged; otherwise the quadrant's offset is subtracted.
            // Row 400 in THREE gives 35, and row 365 in ONE stays 365.
            if (absoluteRow<MsaLocation.MAX_ROWS_PER_QUADRANT) {
                return absoluteRow;
            }
            return absoluteRow - this.rowOffset * MAX_ROWS_PER_QUADRANT;
        }

        public int toQuadrantColumn(int absoluteColumn)
        {
            if (absoluteColumn<MsaLocation.MAX_COLUMNS_PER_QUADRANT) {
                return absoluteColumn;
            }
            return absoluteColumn - this.columnOffset * MAX_COLUMNS_PER_QUADRANT;
        }

        public static Quadrant getQuadrant(int fitsQuadrant) {
            // Linear search over the four constants by their number.
            for (Quadrant quadrant : Quadrant.values()) if (quadrant.fNumber == fitsQuadrant) return quadrant;
            throw new IllegalArgumentException(fitsQuadrant + " must be 1, 2, 3 or 4.");
        }

        public static Quadrant getQuadrant(int row, int column)
        {
            MsaLocation.checkAbsoluteLocationValidity(row, column);
            // Row 366 with column 10 gives THREE; row 1 with column 200 gives TWO.
            if (row<=MsaLocation.MAX_ROWS_PER_QUADRANT) {
                if (column<=MAX_COLUMNS_PER_QUADRANT) {
                    return ONE;
                }
                return TWO;
            }
            if (column<=MAX_COLUMNS_PER_QUADRANT) {
                return THREE;
            }
            return FOUR;
        }
    }

    public static final class QuadRegion
    {
        private final MsaFramePoint fTL;
        private final MsaFramePoint fSize;


        public QuadRegion(MsaFramePoint tl, MsaFramePoint size)
        {
            fTL = tl;
            fSize = size;
        }


        public MsaFramePoint getTL() {
            return fTL;
        }


        public MsaFramePoint getSize() {
            return fSize;
        }


        public boolean contains(MsaFramePoint p)
        {
            // Strict inequalities leave points on any edge of the region outside it.
            return p.fDispersion > fTL.fDispersion && p.fSpatial > fTL.fSpatial && p.fDispersion < getBR().fDispersion && p.fSpatial < getBR().fSpatial;
        }

        public MsaFramePoint getBR()
        {
            // The bottom-right corner is top-left plus size, recomputed on each call.
            return fTL.plus(fSize);
        }

        public MsaFramePoint getRelativeLocationInQuad(MsaFramePoint p)
        {
            return p.minus(getTL());
        }


    }

    /** Row is the dispersion coordinate. Column is the spacial. */
    private final int fDispersion;
    private final int fSpatial;

    private final Quadrant quadrant;


    /**
     * Used for INVALID_LOCATION: both coordinates are -1 and there is no quadrant.
     */
    private MsaLocation() { fDispersion = -1; fSpatial = -1; quadrant = null; }

    private MsaLocation(int row, int column)
    {
        // Throws for coordinates outside 1..730 by 1..342.
        checkAbsoluteLocationValidity(row, column);
        this.fDispersion = row;
        this.fSpatial = column;
        this.quadrant = Quadrant.getQuadrant(row, column);
    }

    /** Row in the context of an array of columns per row. */
    public int getRow() {
        return fDispersion;
    }





    /**
     * Get an iterable over all locations in this location's column, in increasing dispersion order.
     */
    public Iterable<MsaLocation> getDispersionDirectionIterator()
    {
        // Each call to iterator() starts a fresh walk from row 1.
        return new Iterable<MsaLocation>() {

            @Override
            public Iterator<MsaLocation> iterator()
            {
                return new MsaDispersionDirectionIterator(MsaLocation.this);
            }
        };

    }

    /** Column in the context of an array of columns per row. */
    public int getColumn() {
        return fSpatial;
    }


    /** The coordinate along the dispersion axis. */
    public int getDispersion() { return this.fDispersion; }

    /** The coordinate along the spatial axis. */
    public int getSpatial() { return this.fSpatial; }




    /**
     * Table index of this row, so row 1 gives 0.
     */
    public int getZeroIndexedRow()
    {
        return this.getRow()-1;
    }

    public int getZeroIndexedColumn()
    {
        return this.getColumn()-1;
    }

    public Quadrant getQuadrant() {
        return quadrant;
    }

    /**
     * Get the row within the quadrant.
     */
    public int getQuadrantRow() {
        return getQuadrant().toQuadrantRow(this.fDispersion);
    }

    /**
     * Get the column within the quadrant.
     */
    public int getQuadrantColumn() {
        return getQuadrant().toQuadrantColumn(this.fSpatial);
    }





    @Override
    public boolean equals(Object o)
    {
        // Comparing getClass keeps INVALID_LOCATION, an anonymous subclass, unequal to every real
        // location.
        return o!=null
                && o.getClass()==this.getClass()
                && ((MsaLocation)o).fDispersion==this.fDispersion
                && ((MsaLocation)o).fSpatial==this.fSpatial;
    }

    @Override
    public int hashCode()
    {
        // Row 1, column 1 hashes to 31 + 13 + 7 = 51.
        return this.fDispersion*31+this.fSpatial*13+7;
    }

    @Override
    public String toString()
    {
        // Absolute coordinates with the quadrant number: row 400, column 5 gives "q3d400s5".
        return "q"+getQuadrant().getNumber()+"d"+this.fDispersion+"s"+this.fSpatial;
    }

    public String toStringRelative()
    {
        // The same location in quadrant-local terms gives "q3d35s5".
        return "q"+getQuadrant().getNumber()+"d"+getQuadrantRow()+"s"+getQuadrantColumn();
    }

    /**
     * Get the MSA Pointing that would center the given RA/Dec
     * in this shutter.
     *
     * @param targetRaDec The target coordinates.
     * @param roll The scope roll.
     */
    public Coords getMsaPointingToPlaceSourceInThisShutter(Coords targetRaDec, Angle roll)
    {
        // Maps the shutter center to the sky with a default-constructed pointing. The RA and Dec
        // difference between the target and that position is returned as the needed pointing, so a
        // pointing shift is treated as a plain coordinate offset.
        Coords pointingNeeded = new Coords();
        Coords targetRaDecWithNullPointing = MsaPhysicalParameters.getInstance().msaToSky(pointingNeeded, roll, getShutterCenterInMsaFrame());
        return new Coords(targetRaDec.ra().minus(targetRaDecWithNullPointing.ra()),targetRaDec.dec().minus(targetRaDecWithNullPointing.dec()));
    }

    /**
     * Offset this MSA location by the given MsaShutterOffset.
     */
    public MsaLocation offset(MsaShutterOffset offset)
    {
        // Results outside the grid come back as INVALID_LOCATION rather than throwing.
        return getLocation(this.getRow()+offset.getDispersionOffset(), this.getColumn()+offset.getSpatialOffset());
    }

    /**
     * Note that this class assumes that the shutters are equal.
     */
    public static final class MsaShutterOffset
    {

        public static MsaShutterOffset ZERO = new MsaShutterOffset(0,0);

        public static Function<MsaShutterOffset, MsaFramePoint> TO_FRAME_POINT = new Function<MsaShutterOffset, MsaFramePoint>() {

            @Override
            public MsaFramePoint apply(MsaShutterOffset from)
            {
                return from.toFramePoint();
            }
        };


        private final int fSpatialOffset;
        private final int fDispersionOffset;
        /**
         * Computed once when the class loads, from quadrant ONE's region size, turning the
         * shutter-size fraction into frame units. It is used for every offset whatever the
         * quadrant.
         */
        private static MsaFramePoint SHUTTER_DIMENSIONS = new MsaFramePoint(sShutterSize.getDispersion()*MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE).getSize().getDispersion(),
                sShutterSize.getSpatial()*MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE).getSize().getSpatial());


        public MsaShutterOffset(int row, int column)
        {
            fDispersionOffset = row;
            fSpatialOffset = column;
        }

        public int getSpatialOffset()
        {
            return fSpatialOffset;
        }

        public int getDispersionOffset()
        {
            return fDispersionOffset;
        }

        public boolean isZero()
        {
            return fDispersionOffset == 0 && fSpatialOffset == 0;
        }

        public MsaShutterOffset offset(MsaShutterOffset msaShutterOffset)
        {
            // Componentwise sum: (1, 2) plus (-1, 3) gives (0, 5).
            return new MsaShutterOffset(this.getDispersionOffset()+msaShutterOffset.getDispersionOffset(), this.getSpatialOffset()+msaShutterOffset.getSpatialOffset());
        }

        public MsaFramePoint toFramePoint() {
            // Offset (2, -1) becomes 2 shutter extents in dispersion and -1 in spatial.
            return new MsaFramePoint(getDispersionOffset()*SHUTTER_DIMENSIONS.getDispersion(), getSpatialOffset()*SHUTTER_DIMENSIONS.getSpatial());
        }

        @Override
        public String toString()
        {
            return "MsaOffset: dispersion="+this.fDispersionOffset+" spatial="+this.fSpatialOffset;
        }

        @Override
        public int hashCode()
        {
            // Hashes the same two fields that equals compares.
            return Objects.hashCode(this.fSpatialOffset, this.fDispersionOffset);
        }

        @Override
        public boolean equals(Object o)
        {
            if (!(o instanceof MsaShutterOffset))
                return false;

            MsaShutterOffset msaShutterOffset = (MsaShutterOffset)o;
            return Objects.equal(this.fSpatialOffset, msaShutterOffset.fSpatialOffset) && Objects.equal(this.fDispersionOffset, msaShutterOffset.fDispersionOffset);
        }

        public static Coords getPositionInOffsetShutter(
                Coords targetLocation, MsaShutterOffset msaShutterOffset,
                Angle rollAngle)
        {
            // Shutter (1,1) is the reference. The method finds the pointing that centers the
            // target there, then returns the sky position of the center of the shifted shutter
            // under that same pointing.
            MsaLocation originalShutter = MsaLocation.getLocation(1,1);
            Coords pointing = originalShutter.getMsaPointingToPlaceSourceInThisShutter(targetLocation, rollAngle);

            // The offset is applied from (1,1), so it needs 0..729 rows and 0..341 columns to
            // reach a shutter inside the grid.
            MsaLocation newShutter = MsaLocation.getLocation(originalShutter.getDispersion()+msaShutterOffset.getDispersionOffset(), originalShutter.getSpatial()+msaShutterOffset.getSpatialOffset());
            return MsaPhysicalParameters.getInstance().msaToSky(pointing, rollAngle, newShutter.getShutterCenterInMsaFrame());
        }

    }
}
