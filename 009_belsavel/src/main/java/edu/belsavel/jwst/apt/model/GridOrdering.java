package edu.belsavel.jwst.apt.model;

import java.awt.geom.Point2D;
import java.util.List;

public interface GridOrdering {

    List<Point2D.Double> linearizePoints(List<List<Point2D.Double>> iGrid);

    /**
     * Static utility method for verifying that a grid is well formed: it is non-empty and all rows have the same
     * length.
     *
     * @param iGrid The grid to check
     */
    static <T> void assertGridWellFormed(List<List<T>> iGrid) {
        // These checks run only with assertions enabled (-ea). Otherwise an empty grid fails later
        // at get(0) with IndexOutOfBoundsException.
        assert iGrid.size() > 0;

        int lRowLength = iGrid.get(0).size();
        assert iGrid.stream().allMatch(iRow -> iRow.size() == lRowLength);
    }

}
