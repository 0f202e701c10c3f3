package edu.belsavel.roman.apt.model;

import org.locationtech.jts.algorithm.construct.MaximumInscribedCircle;
import org.locationtech.jts.geom.Geometry;

/**
 * Tests on the largest circle inscribed in a polygon, over the JTS construction of that circle.
 */
final class TempJtsMaximumInscribedCircle {

    private TempJtsMaximumInscribedCircle() {
    }

    /**
     * True when the radius of the largest inscribed circle of the polygon is at most iMaxRadius.
     * The circle is found to within a hundredth of that radius.
     */
    static boolean isRadiusWithin(Geometry iPolygon, double iMaxRadius) {
        return MaximumInscribedCircle.getRadiusLine(iPolygon, iMaxRadius / 100.).getLength() <= iMaxRadius;
    }
}
