/*
 * Declares a search region's geometry: centre, offset to bottom corner, width, height, corner
 * coordinates and per-axis step counts for a step size.
 */
package edu.belsavel.libmpt.planner.strategy;

import edu.belsavel.util.coords.Coords;

import java.awt.geom.Point2D;
import java.util.Collection;

public interface SearchArea {
    Point2D.Double getCenter();
    Point2D.Double getOffsetToBottomCorner();
    int getXSteps(double stepSize);
    int getYSteps(double stepSize);
    double getWidth();
    double getHeight();
    Collection<Coords> getCorners();
}
