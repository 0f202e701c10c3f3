/*
 * Holds a rectangular search area, given as a sky centre with width and height in arcseconds, plus
 * the step size of the grid that sweeps it. getSearchArea turns these into a HeatMapExtent centred
 * on that point. The fields are final and set by the constructor; equality compares the sizes
 * exactly and the centre within a tiny angular tolerance.
 */
package edu.belsavel.libmpt.planner.specification;

import edu.belsavel.libmpt.planner.strategy.HeatMapExtent;
import edu.belsavel.libmpt.planner.strategy.SearchArea;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.io.TabularReportBuilder;

import java.awt.geom.Point2D;
import java.util.Objects;

public class SearchGridSpecification
        extends PlannerOptionSpecification {

    private final Double fSearchStepSize;
    private final Coords fSearchAreaCenter;
    private final Double fSearchAreaHeight;
    private final Double fSearchAreaWidth;

    public SearchGridSpecification(Double iSearchStepSize, Coords iSearchAreaCenter, Double iSearchAreaHeight, Double iSearchAreaWidth) {
        fSearchStepSize = iSearchStepSize;
        fSearchAreaWidth = iSearchAreaWidth;
        fSearchAreaHeight = iSearchAreaHeight;
        fSearchAreaCenter = iSearchAreaCenter;
    }

    public Double getSearchStepSize() {
        return fSearchStepSize;
    }

    public Coords getSearchAreaCenter() {
        return fSearchAreaCenter;
    }

    public Double getSearchAreaHeight() {
        return fSearchAreaHeight;
    }

    public Double getSearchAreaWidth() {
        return fSearchAreaWidth;
    }

    /**
     * Returns null when the centre, width or height is missing, so callers must handle an absent
     * area.
     */
    public SearchArea getSearchArea() {
        return getSearchArea(fSearchAreaCenter, fSearchAreaWidth, fSearchAreaHeight, fSearchStepSize);
    }

    private SearchArea getSearchArea(Coords lCenterCoords, Double lArcsecondWidth, Double lArcsecondHeight, Double lStepSize) {
        if (lCenterCoords == null || lArcsecondHeight == null || lArcsecondWidth == null) {
            return null;
        } else {
            // The centre is rebuilt from its RA and Dec strings in space-separated style, then
            // converted to a point in arcseconds.
            Point2D.Double lCenter = Coords.valueOf(Coords.SPACE_SEPARATOR_STYLE, lCenterCoords.raToString(), lCenterCoords.decToString()).asArcsecPoint();
            // Half extents are rounded up to a whole number of search steps
            double lHalfWidth = (lStepSize) == 0 ? 0 : (Math.ceil(lArcsecondWidth / (2 * lStepSize)) * lStepSize);
            // For a width of 10 with step 3, 10 / 6 rounds up to 2 steps, giving a half width of 6
            // and offsets from -6 to 6, which covers at least the requested width; a step of 0
            // collapses the extent to the centre point.
            double lHalfHeight = (lStepSize) == 0 ? 0 : (Math.ceil(lArcsecondHeight / (2 * lStepSize)) * lStepSize);
            // The offsets are relative to the centre and symmetric on both axes.
            Point2D.Double lMinOffset = new Point2D.Double(-lHalfWidth, -lHalfHeight);
            Point2D.Double lMaxOffset = new Point2D.Double(lHalfWidth, lHalfHeight);

            return new HeatMapExtent(lCenter, lMinOffset, lMaxOffset);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(213, fSearchStepSize, fSearchAreaCenter, fSearchAreaHeight, fSearchAreaWidth);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SearchGridSpecification)) {
            return false;
        }
        SearchGridSpecification other = (SearchGridSpecification) obj;
        // Step, height and width must match exactly as boxed Doubles, while RA and Dec are
        // compared in degrees and count as equal when they differ by less than 1e-15.
        return Objects.equals(fSearchStepSize, other.fSearchStepSize)
                && Objects.equals(fSearchAreaHeight, other.fSearchAreaHeight)
                && Objects.equals(fSearchAreaWidth, other.fSearchAreaWidth)
                && Math.abs(fSearchAreaCenter.ra().inDegrees()
                - other.fSearchAreaCenter.ra().inDegrees()) < 1e-15
                && Math.abs(fSearchAreaCenter.dec().inDegrees()
                - other.fSearchAreaCenter.dec().inDegrees()) < 1e-15;
    }

    @Override
    public void addDescription(TabularReportBuilder iBuilder) {
        iBuilder.appendDataRow("Search Area Center", fSearchAreaCenter.getCoordinateString());
        iBuilder.appendDataRow("Search Area Width", fSearchAreaWidth + " Arcseconds");
        iBuilder.appendDataRow("Search Area Height", fSearchAreaHeight + " Arcseconds");
        iBuilder.appendDataRow("Search Step Size", fSearchStepSize + " Arcseconds");
    }

}
