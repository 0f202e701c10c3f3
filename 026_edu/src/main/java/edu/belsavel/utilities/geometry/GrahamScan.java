package edu.belsavel.utilities.geometry;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The convex hull of a set of points, by Graham's scan.
 */
public final class GrahamScan {

    private GrahamScan() {
    }

    /**
     * The corners of the smallest convex polygon holding all the points, counter-clockwise from
     * the lowest point (the leftmost of the lowest); points on an edge are left out.
     */
    public static List<Point> getConvexHull(List<Point> iPoints) {
        if (iPoints.size() < 3) {
            throw new IllegalArgumentException("A convex hull needs at least 3 points, not " + iPoints.size());
        }
        Point lLowest = iPoints.get(0);
        for (Point p : iPoints) {
            if (p.y < lLowest.y || (p.y == lLowest.y && p.x < lLowest.x)) {
                lLowest = p;
            }
        }
        final Point lStart = lLowest;
        List<Point> lSorted = new ArrayList<>(iPoints);
        lSorted.sort(Comparator.<Point>comparingDouble(p -> Math.atan2(p.y - lStart.y, p.x - lStart.x))
                .thenComparingDouble(p -> lStart.distanceSq(p)));
        List<Point> lHull = new ArrayList<>();
        for (Point p : lSorted) {
            if (p.equals(lStart) && !lHull.isEmpty()) {
                continue;
            }
            while (lHull.size() >= 2 && cross(lHull.get(lHull.size() - 2), lHull.get(lHull.size() - 1), p) <= 0) {
                lHull.remove(lHull.size() - 1);
            }
            lHull.add(p);
        }
        if (lHull.size() < 3) {
            throw new IllegalArgumentException("The points lie on one line");
        }
        return lHull;
    }

    /** Positive when a, b, c turn counter-clockwise. */
    private static long cross(Point a, Point b, Point c) {
        return (long) (b.x - a.x) * (c.y - a.y) - (long) (b.y - a.y) * (c.x - a.x);
    }
}
