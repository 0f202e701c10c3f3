/*
 * Checks the coordinate helpers against hand-worked geometry. An attitude matrix is built from a
 * V2/V3 reference point, a sky target and a position angle, then driven through the forward and
 * inverse mappings between the V frame and the sky. A point near the target is projected onto the
 * tangent plane, and an L-shaped polygon is probed for containment. The matrix is built from the
 * other two constants, so changing REFERENCE_V or TARGET changes every expectation in the first
 * test.
 */
package edu.belsavel.util.coords;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Jama.Matrix;

import edu.belsavel.util.angle.Angle;

import java.awt.geom.Point2D;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The telescope attitude between V2/V3 and the sky, tangent-plane offsets and polygons. */
class TransformTest {

    private static final Coords REFERENCE_V = new Coords(Angle.arcsecs(100.0), Angle.arcsecs(-400.0));
    private static final Coords TARGET = new Coords(Angle.degrees(150.0), Angle.degrees(30.0));
    /**
     * The 45 degrees is the position angle that +V3 takes on the sky at the reference point, which
     * the roll assertion reads back.
     */
    private static final Matrix ATTITUDE = Transform.createTelescopeAttitudeMatrix(REFERENCE_V, TARGET, Angle.degrees(45.0));

    @Test
    void putsTheReferenceOnTheTargetWithV3AtTheGivenPositionAngle() {
        assertEquals(0.0, Transform.skyPositionAtVCoord(REFERENCE_V, ATTITUDE).distanceTo(TARGET).inArcsecs(), 1e-6);
        assertEquals(45.0, Transform.rollAtVCoord(REFERENCE_V, ATTITUDE).inDegrees(), 1e-6);

        // 100" further along +V3 lies 100" away at position angle 45; along +V2 at 135.
        Coords lUp = Transform.skyPositionAtVCoord(new Coords(Angle.arcsecs(100.0), Angle.arcsecs(-300.0)), ATTITUDE);
        // Moving +100 arcsec in V2 (100 to 200) lands 90 degrees past the +V3 direction, at 135,
        // which pins the handedness of the mapping.
        Coords lLeft = Transform.skyPositionAtVCoord(new Coords(Angle.arcsecs(200.0), Angle.arcsecs(-400.0)), ATTITUDE);
        assertEquals(100.0, TARGET.distanceTo(lUp).inArcsecs(), 1e-6);
        assertEquals(45.0, TARGET.angleTo(lUp).inDegrees(), 1e-3);
        assertEquals(135.0, TARGET.angleTo(lLeft).inDegrees(), 1e-3);

        // The inverse must recover (100, -300) arcsec for the +V3 point, so both directions use
        // the matrix consistently.
        Point2D.Double lBack = Transform.vCoordAtSkyPosition(lUp, ATTITUDE).asArcsecPoint();
        assertEquals(100.0, lBack.x, 1e-6);
        assertEquals(-300.0, lBack.y, 1e-6);
    }

    @Test
    void projectsOntoTheTangentPlaneEastAndNorth() {
        Coords lNorthEast = TARGET.add(Angle.arcsecs(10.0), Angle.degrees(45.0));
        // A point 10 arcsec away at position angle 45 splits equally into east x and north y,
        // 10/sqrt(2) ≈ 7.071 each; with origin (0, 0) and zero angle the offset is not shifted or
        // rotated.
        Point2D.Double lOffset = Transform.angularToTangentPlane(TARGET, new Point2D.Double(0, 0), lNorthEast, Angle.ZERO);
        assertEquals(10.0 / Math.sqrt(2.0), lOffset.x, 1e-6);
        assertEquals(10.0 / Math.sqrt(2.0), lOffset.y, 1e-6);
    }

    @Test
    void findsPointsInsideAPolygon() {
        // An L shape: a 4 by 1 foot along x and a 1 by 4 leg along y. (0.5, 3) is in the leg, (3,
        // 3) is in the notch inside the bounding box but outside the shape, and (-1, 0.5) is left
        // of everything.
        List<Point2D.Double> lL = List.of(new Point2D.Double(0, 0), new Point2D.Double(4, 0), new Point2D.Double(4, 1),
                new Point2D.Double(1, 1), new Point2D.Double(1, 4), new Point2D.Double(0, 4));
        assertTrue(Transform.polygonContains(0.5, 3.0, lL));
        assertFalse(Transform.polygonContains(3.0, 3.0, lL));
        assertFalse(Transform.polygonContains(-1.0, 0.5, lL));
    }
}
