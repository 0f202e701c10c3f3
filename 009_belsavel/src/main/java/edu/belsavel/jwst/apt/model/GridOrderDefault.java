package edu.belsavel.jwst.apt.model;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.function.Supplier;

/**
 * Picks a GridOrder from the grid's geometry and the current splitting distance.
 */
public class GridOrderDefault implements GridOrdering {

    private final Supplier<Double> fSplittingDistanceSupplier;

    public GridOrderDefault(Supplier<Double> iSplittingSupplier) {
        fSplittingDistanceSupplier = Preconditions.checkNotNull(iSplittingSupplier);
        Cosi.completeInitialization(this, GridOrderDefault.class);
    }

    @Override
    public String toString() {
        return "DEFAULT";
    }

    @Override
    public List<Point2D.Double> linearizePoints(List<List<Point2D.Double>> iTiles) {
        GridOrdering.assertGridWellFormed(iTiles);
        return defaultOrdering(iTiles).linearizeGrid(iTiles);
    }

    public GridOrder defaultOrdering(List<List<Point2D.Double>> iTiles) {
        // A single row or column is just a line
        if (iTiles.size() <= 1 || iTiles.get(0).size() <= 1) return GridOrder.ROW_ORDER;

        // The corners are used to measure the side lengths of the grid.
        Point2D.Double lTopLeftCorner = iTiles.get(0).get(0);
        Point2D.Double lTopRightCorner = iTiles.get(0).get(iTiles.get(0).size() - 1);
        Point2D.Double lBottomLeftCorner = iTiles.get(iTiles.size() - 1).get(0);

        // Lengths of the top row and the left column
        double lRowLength = distance(lTopLeftCorner, lTopRightCorner);
        double lColumnHeight = distance(lTopLeftCorner, lBottomLeftCorner);

        // If both exceed the passed value then the splitting will be better served with a Hilbert curve order
        double lSplittingDistance = fSplittingDistanceSupplier.get();
        // Both sides must strictly exceed the distance. Example: with a distance of 5, sides 10
        // and 5 do not pick HILBERT_CURVE.
        if (lRowLength > lSplittingDistance && lColumnHeight > lSplittingDistance) return GridOrder.HILBERT_CURVE;

        // In case of a tie, fall back to row ordering
        if (lColumnHeight < lRowLength) return GridOrder.COLUMN_ORDER;

        return GridOrder.ROW_ORDER;
    }

    private static double distance(Point2D.Double a, Point2D.Double b) {
        return Math.sqrt(Math.pow(b.x - a.x, 2) + Math.pow(b.y - a.y, 2));
    }

}
