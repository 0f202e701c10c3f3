package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import edu.belsavel.apt.utilities.Tuple2;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The possible ways in which the points in a grid of points can be linearized for dithering.
 */
public enum GridOrder implements GridOrdering {
    /**
     * Every row is read left to right. Users cannot pick this option.
     */
    ROW_MAJOR {
        @Override
        public <T> List<T> linearizeGrid(List<List<T>> iTiles) {
            // Rows in order, each read in the same direction
            GridOrdering.assertGridWellFormed(iTiles);
            return iTiles.stream()
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList());
        }
    },
    /**
     * Serpentine order: odd rows are reversed. Example: [[a,b,c],[d,e,f]] gives a,b,c,f,e,d.
     */
    ROW_ORDER {
        @Override
        public <T> List<T> linearizeGrid(List<List<T>> iTiles) {
            GridOrdering.assertGridWellFormed(iTiles);

            ImmutableList.Builder<List<T>> lResult = ImmutableList.builder();
            for (int row = 0; row < iTiles.size(); row++) {
                if (row % 2 == 0) {
                    lResult.add(iTiles.get(row));
                } else {
                    // The row is copied before reversing so the caller's row is left unchanged.
                    List<T> lRow = Lists.newArrayList(iTiles.get(row));
                    Collections.reverse(lRow);
                    lResult.add(lRow);
                }
            }

            return lResult.build().stream()
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList());
        }
    },
    HILBERT_CURVE {
        @Override
        public <T> List<T> linearizeGrid(List<List<T>> iTiles) {
            // Order is the number of bits needed for the larger side: a 5x3 grid gives ceil(log2
            // 5) = 3, an 8x8 curve. A 1x1 grid gives order 0, every index is 0, and the stable
            // sort keeps input order.
            final int lOrder = hilbertOrder(iTiles);

            BiIntToLong lOp = (row, col) -> hilbertCurveIndex(row, col, lOrder);
            return linearizeGridByIndexFunction(iTiles, lOp);
        }
    },
    /**
     * Columns are read alternately down and up. Example: [[a,b],[c,d]] gives a,c,d,b.
     */
    COLUMN_ORDER {
        @Override
        public <T> List<T> linearizeGrid(List<List<T>> iTiles) {
            // Transpose the tiles so that each column becomes a row
            return ROW_ORDER.linearizeGrid(transpose(iTiles));
        }
    };

    /**
     * Linearize a given grid of tiles based on this ordering. This assumes that all rows in the tiles list are the same
     * length. Internally, we assert that this requirement is met
     *
     * @param iTiles A list of rows, all of equal width (to avoid out-of-bounds exceptions)
     * @param <T>    The type of data in the rows
     * @return A flattened list of the tiles in this ordering
     */
    public abstract <T> List<T> linearizeGrid(List<List<T>> iTiles);

    /**
     * A convenience method for linearizing a grid of points
     *
     * @see #linearizeGrid(List)
     */
    @Override
    public List<Point2D.Double> linearizePoints(List<List<Point2D.Double>> iGrid) {
        return linearizeGrid(iGrid);
    }

    /**
     * The grid ordering options that a user is permitted to choose (all except ROW_MAJOR)
     *
     * @see #values()
     */
    public static final Set<GridOrder> USER_SELECTABLE_OPTIONS;

    static {
        // values() includes ROW_MAJOR, so it is removed here.
        HashSet<GridOrder> lAll = new HashSet<>(Arrays.asList(values()));
        lAll.remove(ROW_MAJOR);
        // Make the set immutable for good measure
        USER_SELECTABLE_OPTIONS = ImmutableSet.copyOf(lAll);
    }

    /**
     * Check to ensure that all rows in the grid are the same length and then return a transposed grid such that each
     * row of the original becomes a column in the transposed grid
     *
     * @param iTiles The grid to transpose
     * @param <T>    The type of data
     * @return The transposed grid
     */
    private static <T> List<List<T>> transpose(List<List<T>> iTiles) {
        GridOrdering.assertGridWellFormed(iTiles);

        ImmutableList.Builder<List<T>> lBuilder = ImmutableList.builder();
        // The column count comes from the first row. With assertions off, a shorter row throws
        // IndexOutOfBoundsException here.
        for (int column = 0; column < iTiles.get(0).size(); column++) {
            ImmutableList.Builder<T> lNewRow = ImmutableList.builder();
            for (List<T> iTile : iTiles) {
                lNewRow.add(iTile.get(column));
            }
            lBuilder.add(lNewRow.build());
        }

        return lBuilder.build();
    }

    private static <T> int hilbertOrder(List<List<T>> iTiles) {
        final int lMaxDimension = Math.max(iTiles.size(), iTiles.get(0).size());
        return (int) Math.round(Math.ceil(Math.log(lMaxDimension) / Math.log(2)));
    }

    /**
     * Each level adds one quadrant digit (0-3), two bits per level. Example at order 1, as (row,
     * col): (0,0)=0, (1,0)=1, (1,1)=2, (0,1)=3.
     */
    private static int hilbertCurveIndex(int row, int col, int order) {
        int lHilbertCode = 0;
        // Start at the maximum order
        for (int i = order - 1; i >= 0; i--) {
            // This starts at the most significant bit of the order and drops down one bit at a time
            int xi = (col >> i) & 1;
            int yi = (row >> i) & 1;

            // This is the bit swap hack for Hilbert curve indices.
            if (yi == 0) {
                // Swap row and column, complementing both when xi is 1
                int temp = col;
                // -xi is 0 or all ones, so XOR complements both values only when xi is 1. Only
                // lower bits are read after this, so flipping higher bits has no effect.
                col = row ^ -xi;
                row = temp ^ -xi;
            }
            // The code has 2*order bits, so order must stay at or below 15 for the int to hold it.
            lHilbertCode = (lHilbertCode * 4) + (2 * xi + (xi ^ yi));
        }

        return lHilbertCode;
    }

    /**
     * Compute horizontal and vertical Morton codes for the grid index. These will then be zippered to produce an integer
     * that can be sorted in ascending order.
     *
     * @param row The row in the tile grid to compute
     * @param col The column in the tile grid to compute
     * @return A long that can be sorted in ascending order to cross a Z-order curve
     */
    private static long zOrderCurveIndex(int row, int col) {
        // Column bits go to even positions and row bits to odd ones. Example: row 1, col 1 gives
        // 3; row 2, col 0 gives 8.
        long lMortonCode = 0;

        // Bit spreading algorithm for 2-D Morton code
        for (int bit = 0; bit < Integer.SIZE; bit++) {
            lMortonCode |= (long) ((col & (1 << bit)) << bit);
            lMortonCode |= (long) ((row & (1 << bit)) << (bit + 1));
        }

        return lMortonCode;
    }

    /**
     * Shared logic for creating a new grid pattern-specific linearization method. A throwaway interface provides an
     * argument type that can be passed to the {@link #linearizeGridByIndexFunction} method.
     */
    private interface BiIntToLong {
        long apply(int row, int col);
    }

    /**
     * Given a supplier for an index that is computed on-the-fly from an x-y tile grid coordinates, create a linear list
     * of tiles from the grid. This method only operates on valid rectangle grids
     *
     * @param iTiles         The grid to linearize
     * @param iIndexFunction A callback for computing indices
     * @param <T>            The type of data present in the tile
     * @return The linear list of the grid
     */
    private static <T> List<T> linearizeGridByIndexFunction(List<List<T>> iTiles, GridOrder.BiIntToLong iIndexFunction) {
        GridOrdering.assertGridWellFormed(iTiles);

        ArrayList<Tuple2<Long, T>> lIntermediate = new ArrayList<>();

        for (int row = 0; row < iTiles.size(); row++) {
            // Width comes from the first row, so rows must be equal length.
            for (int col = 0; col < iTiles.get(0).size(); col++) {
                lIntermediate.add(Tuple2.of(iIndexFunction.apply(row, col), iTiles.get(row).get(col)));
            }
        }

        // The sort on a list stream is stable, so tiles with equal indices keep row-by-row order.
        return lIntermediate.stream()
                .sorted(Comparator.comparing(Tuple2::getFirst))
                .map(Tuple2::getSecond)
                .collect(Collectors.toList());
    }

}
