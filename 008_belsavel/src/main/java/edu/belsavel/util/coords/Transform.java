package edu.belsavel.util.coords;

import Jama.Matrix;

import edu.belsavel.util.angle.Angle;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * Transforms between the telescope's V2/V3 frame and the sky, and onto tangent planes.
 *
 * The attitude matrix M turns the unit vector of a V2/V3 position (V2 as longitude, V3 as
 * latitude) into the unit vector of the sky position it looks at: sky = M · v. Its transpose goes
 * back. Both frames keep their handedness, so a direction at position angle a from +V3 towards +V2
 * lies at position angle a + V3PA on the sky, from north towards east.
 */
public final class Transform {
    private static final double ARCSECS_PER_RADIAN = 648000.0 / Math.PI;

    private Transform() {
    }

    /**
     * The attitude that puts the V2/V3 position iV2V3 on the sky position iRaDec with the V3 axis
     * there at position angle iV3Pa (east of north).
     */
    public static Matrix createTelescopeAttitudeMatrix(Coords iV2V3, Coords iRaDec, Angle iV3Pa) {
        Matrix lVFrame = localFrame(iV2V3, Angle.ZERO);
        Matrix lSkyFrame = localFrame(iRaDec, iV3Pa);
        return lSkyFrame.times(lVFrame.transpose());
    }

    /**
     * The sky position (degrees, right ascension from 0 to 360) at the V2/V3 position.
     */
    public static Coords skyPositionAtVCoord(Coords iV2V3, Matrix iAttitude) {
        double[] lSky = iAttitude.times(unitVector(iV2V3)).getColumnPackedCopy();
        return new Coords(Angle.degrees(Math.toDegrees(Math.atan2(lSky[1], lSky[0]))).normalizedNonnegative(),
                Angle.degrees(Math.toDegrees(Math.asin(clamp(lSky[2])))));
    }

    /**
     * The V2/V3 position (arcseconds, V2 from -180 to 180 degrees) that looks at the sky position.
     */
    public static Coords vCoordAtSkyPosition(Coords iRaDec, Matrix iAttitude) {
        double[] lV = iAttitude.transpose().times(unitVector(iRaDec)).getColumnPackedCopy();
        return new Coords(Angle.arcsecs(Math.atan2(lV[1], lV[0]) * ARCSECS_PER_RADIAN),
                Angle.arcsecs(Math.asin(clamp(lV[2])) * ARCSECS_PER_RADIAN));
    }

    /**
     * The position angle of the V3 axis (east of north, 0 to 360 degrees) on the sky at the given
     * V2/V3 position, which differs from the V3PA at the reference position away from it.
     */
    public static Angle rollAtVCoord(Coords iV2V3, Matrix iAttitude) {
        Matrix lVFrame = localFrame(iV2V3, Angle.ZERO);
        Matrix lV3Direction = iAttitude.times(lVFrame.getMatrix(0, 2, 2, 2));
        Coords lSky = skyPositionAtVCoord(iV2V3, iAttitude);
        Matrix lSkyFrame = localFrame(lSky, Angle.ZERO);
        double lEast = lSkyFrame.getMatrix(0, 2, 1, 1).transpose().times(lV3Direction).get(0, 0);
        double lNorth = lSkyFrame.getMatrix(0, 2, 2, 2).transpose().times(lV3Direction).get(0, 0);
        return Angle.degrees(Math.toDegrees(Math.atan2(lEast, lNorth))).normalizedNonnegative();
    }

    /**
     * The gnomonic projection of iPoint on the plane tangent to the sky at iCenter, in
     * arcseconds: x towards increasing right ascension, y towards increasing declination. The
     * plane is then rotated counter-clockwise by iRotation and iCenterPosition is added.
     */
    public static Point2D.Double angularToTangentPlane(Coords iCenter, Point2D.Double iCenterPosition, Coords iPoint, Angle iRotation) {
        double lRa0 = iCenter.ra().inRadians();
        double lDec0 = iCenter.dec().inRadians();
        double lDeltaRa = iPoint.ra().inRadians() - lRa0;
        double lDec = iPoint.dec().inRadians();
        double lCosDistance = Math.sin(lDec0) * Math.sin(lDec) + Math.cos(lDec0) * Math.cos(lDec) * Math.cos(lDeltaRa);
        double lXi = Math.cos(lDec) * Math.sin(lDeltaRa) / lCosDistance * ARCSECS_PER_RADIAN;
        double lEta = (Math.cos(lDec0) * Math.sin(lDec) - Math.sin(lDec0) * Math.cos(lDec) * Math.cos(lDeltaRa)) / lCosDistance
                * ARCSECS_PER_RADIAN;
        double lCos = Angle.cos(iRotation);
        double lSin = Angle.sin(iRotation);
        return new Point2D.Double(iCenterPosition.x + lXi * lCos - lEta * lSin, iCenterPosition.y + lXi * lSin + lEta * lCos);
    }

    /**
     * True when (x, y) lies inside the polygon with the given vertices in order (even-odd rule).
     */
    public static boolean polygonContains(double iX, double iY, List<Point2D.Double> iVertices) {
        boolean lInside = false;
        int lCount = iVertices.size();
        for (int lIndex = 0, lPrevious = lCount - 1; lIndex < lCount; lPrevious = lIndex++) {
            Point2D.Double lA = iVertices.get(lIndex);
            Point2D.Double lB = iVertices.get(lPrevious);
            if ((lA.y > iY) != (lB.y > iY) && iX < (lB.x - lA.x) * (iY - lA.y) / (lB.y - lA.y) + lA.x) {
                lInside = !lInside;
            }
        }
        return lInside;
    }

    private static Matrix unitVector(Coords iPosition) {
        double lLon = iPosition.lon().inRadians();
        double lLat = iPosition.lat().inRadians();
        return new Matrix(new double[]{Math.cos(lLat) * Math.cos(lLon), Math.cos(lLat) * Math.sin(lLon), Math.sin(lLat)}, 3);
    }

    /**
     * Columns: the position's unit vector, the direction of increasing longitude and that of
     * increasing latitude, both turned by iRoll from the latter towards the former.
     */
    private static Matrix localFrame(Coords iPosition, Angle iRoll) {
        double lLon = iPosition.lon().inRadians();
        double lLat = iPosition.lat().inRadians();
        double[] lEast = {-Math.sin(lLon), Math.cos(lLon), 0.0};
        double[] lNorth = {-Math.sin(lLat) * Math.cos(lLon), -Math.sin(lLat) * Math.sin(lLon), Math.cos(lLat)};
        double lCos = Angle.cos(iRoll);
        double lSin = Angle.sin(iRoll);
        Matrix lFrame = new Matrix(3, 3);
        for (int lRow = 0; lRow < 3; lRow++) {
            lFrame.set(lRow, 0, unitVector(iPosition).get(lRow, 0));
            lFrame.set(lRow, 1, lCos * lEast[lRow] - lSin * lNorth[lRow]);
            lFrame.set(lRow, 2, lCos * lNorth[lRow] + lSin * lEast[lRow]);
        }
        return lFrame;
    }

    private static double clamp(double iValue) {
        return Math.max(-1.0, Math.min(1.0, iValue));
    }
}
