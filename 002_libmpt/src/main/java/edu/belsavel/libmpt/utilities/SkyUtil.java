package edu.belsavel.libmpt.utilities;

import Jama.Matrix;

import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.model.MsaModel;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;

import static com.google.common.base.Preconditions.checkNotNull;
import static edu.belsavel.util.angle.Angle.degrees;
import static edu.belsavel.util.coords.Transform.angularToTangentPlane;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;

public class SkyUtil {

    /**
     * Given two sky points specified by RA, DEC in arcsec, return their angular
     * distance in arcsec. The coordinate patch containing the sky points is
     * assumed to be flat and to have north up.
     *
     * @param aReferencePoint
     * @param aPoint
     * @return the offset from the reference point.
     */
    static public Point2D.Double offsetBetweenSkyPoints(Point2D.Double aReferencePoint, Point2D.Double aPoint) {
        // The RA difference is scaled by cos(dec) of aPoint, not of the reference point. At dec
        // 60° (216000"), 10" of RA is 5" on the sky. The dec difference passes through unchanged.
        return new Point2D.Double((aPoint.x - aReferencePoint.x) * cos(toRadians(aPoint.y / 3600.0)), (aPoint.y - aReferencePoint.y));
    }

    /**
     * Given a sky point specified by RA, DEC in arcsec, and an offset from that
     * point in arcec, return the coordinates of a new point that is at the end
     * of the offset.
     *
     * @param aReferencePoint
     * @param aOffset
     * @return the point at the end of the offset.
     */
    static public Point2D.Double offsetSkyPoint(Point2D.Double aReferencePoint, Point2D.Double aOffset) {
        // This inverts the method above by dividing by the cosine of the new point's dec, the same
        // dec that method would use. At a pole the cosine is 0 and x becomes infinite or NaN.
        return new Point2D.Double(aReferencePoint.x + aOffset.x / cos(toRadians((aReferencePoint.y + aOffset.y) / 3600.0)), (aReferencePoint.y + aOffset.y));
    }

    /**
     * This static method rotates aPoint by the specifed amount of rotation.
     *
     * @param aPoint the point to rotate.
     * @param aOrientInDegrees the amount to rotate in degrees.
     * @return the rotated point, always a new point.
     */
    static public Point2D.Double rotate(Point2D.Double aPoint, double aOrientInDegrees) {
        double theta = toRadians(aOrientInDegrees);
        // Positive angles rotate counter-clockwise in x/y, e.g. (1,0) rotated by 90° becomes
        // (0,1).
        return new Point2D.Double((aPoint.x * cos(theta)) - (aPoint.y * sin(theta)), (aPoint.x * sin(theta)) + (aPoint.y * cos(theta)));
    }

    /**
     * Given two sky points specified by RA, DEC in arcsec, return their angular
     * distance in arcsec that would be seen in a flat sky patch having the
     * specified rotation relative to North-Up.
     *
     * @param aSkyReferencePoint the reference point of the tangent plane
     * @param aSkyPoint the point to be transformed to a tangent plane
     * coordinate
     * @param aOrientInDegrees the tangent plane rotation (up/v3)
     * @return the offset from the reference point.
     */
    static public Point2D.Double offsetBetweenSkyPoints(Point2D.Double aSkyReferencePoint, final Point2D.Double aSkyPoint, double aOrientInDegrees) {
        // The north-up offset is computed first and then rotated into the oriented plane.
        return rotate(offsetBetweenSkyPoints(aSkyReferencePoint, aSkyPoint), aOrientInDegrees);
    }

    /**
     * Given an offset in an orient sky tangent plane, return the sky point
     * given the specified reference point, both in sky coordinates. The coordinate
     * patch containing the sky points is assumed to be flat.
     *
     * @param aSkyReferencePoint the reference point of the tangent plane
     * @param aOffset the offset
     * @param aOrientInDegrees the tangent plane rotation (up/v3)
     * @return new offsetted sky point
     */
    static public Point2D.Double offsetSkyPoint(double aOrientInDegrees, Point2D.Double aSkyReferencePoint, Point2D.Double aOffset) {
        // Rotating by the negative orient undoes the rotation in offsetBetweenSkyPoints(ref,
        // point, orient), so the two methods round-trip.
        return offsetSkyPoint(aSkyReferencePoint, rotate(aOffset, -aOrientInDegrees));
    }

    /**
     * This method follows the "Euler angle" rotations of the Science Data Model (SDM):
     *     v2s: [radians] angular distance along GC to 2nd position along GC
     *     v3s: [radians] angular distance along GC to 3rd position along GC
     *     V3PA_at_tgt2: [radians], measured from N to v3, position angle of v3 axis at
     *                   2nd position along GC, E of N
     *
     * @param ra1             Right ascension of first pointing
     * @param dec1            Declination of first pointing
     * @param V3pa            V3 position angle at first pointing
     * @param ra2             Right ascension of second pointing
     * @param dec2            Declination of second pointing
     * @param v2              aperture v2 location (offset from pointing location)
     * @param v3              aperture v3 location (offset from pointing location)
     * @return                double[] of v2s, v3s, and orientation for ra2, dec2, v2, v3
     */
    public static double[] calculate_v2s_v3s_v3pa_at_tgt2(Angle ra1, Angle dec1, Angle V3pa, Angle ra2, Angle dec2, Angle v2, Angle v3) {
        // Unit vector of the second pointing on the celestial sphere.
        double Px = Angle.cos(dec2)*Angle.cos(ra2);
        double Py = Angle.cos(dec2)*Angle.sin(ra2);
        double Pz = Angle.sin(dec2);

        // r1..r3 are P's components in the frame of the first pointing rolled by V3pa. r1 is the
        // dot product with the first pointing's direction.
        double r1 = (Angle.cos(dec1)*Angle.cos(ra1)*Px) + 
                    (Angle.cos(dec1)*Angle.sin(ra1)*Py) + 
                    (Angle.sin(dec1)*Pz);
        double r2 = (-Angle.cos(V3pa)*Angle.sin(ra1) + 
                      Angle.sin(V3pa)*Angle.sin(dec1)*Angle.cos(ra1))*Px +
                    ( Angle.cos(V3pa)*Angle.cos(ra1) + 
                      Angle.sin(V3pa)*Angle.sin(dec1)*Angle.sin(ra1))*Py -
                    (Angle.sin(V3pa)*Angle.cos(dec1)*Pz);
        double r3 = (-Angle.sin(V3pa)*Angle.sin(ra1) -
                      Angle.cos(V3pa)*Angle.sin(dec1)*Angle.cos(ra1))*Px + 
                    (Angle.sin(V3pa)*Angle.cos(ra1) - 
                     Angle.cos(V3pa)*Angle.sin(dec1)*Angle.sin(ra1))*Py + 
                    (Angle.cos(V3pa)*Angle.cos(dec1)*Pz);

        // gcp computation
        double ZERO = 1e-07;

        double v3s;
        if (Math.abs(Angle.sin(v3)) > ZERO) {
            double a = r3 / Angle.sin(v3);
            double b = r1 / Angle.sin(v3);
            // Solves a·cos(v3s) + b·sin(v3s) = 1 with the half-angle tangent, taking the + root.
            // If a²+b² < 1 the square root gives NaN.
            v3s = 2 * Math.atan((b + Math.sqrt(a*a + b*b - 1))/(a+1));
        } else {
            // With sin(v3) ≈ 0 the equation reduces to the direction of (r1, -r3).
            v3s = Math.atan2(-r3, r1);
        }

        double v2s;
        // Both cosines divide a and b below, so both must clear the threshold.
        if ((Math.abs(Angle.cos(v3)) > ZERO) && (Math.abs(Angle.cos(v2)) > ZERO)) {
            double a = (Math.cos(v3s)*r1 - Math.sin(v3s)*r3) / (Angle.cos(v3)*Angle.cos(v2));
            double b = -r2 / (Angle.cos(v3)*Angle.cos(v2));
            v2s = 2 * Math.atan((b + Math.sqrt(a*a + b*b - 1))/(a+1));
        } else {
            v2s = Math.atan2(Math.cos(v3s)*r1 - Math.sin(v3s)*r3, r2);
        }
        
        // r31..r33 give the direction of the V3 axis in equatorial coordinates after the v3s
        // rotation.
        double r31 = (Math.sin(v3s)*Angle.cos(dec1)*Angle.cos(ra1) -
                      Math.cos(v3s)*(Angle.sin(V3pa)*Angle.sin(ra1) + 
                      Angle.cos(V3pa)*Angle.sin(dec1)*Angle.cos(ra1)));
        double r32 = (Math.sin(v3s)*Angle.cos(dec1)*Angle.sin(ra1) + 
                      Math.cos(v3s)*(Angle.sin(V3pa)*Angle.cos(ra1) -
                      Angle.cos(V3pa)*Angle.sin(dec1)*Angle.sin(ra1)));
        double r33 = (Math.sin(v3s)*Angle.sin(dec1) + 
                      Math.cos(v3s)*Angle.cos(V3pa)*Angle.cos(dec1));

        double ra_v3 = Math.atan2(r32, r31);
        // r33 is a direction cosine, so asin gives dec_v3 in -π/2..π/2.
        double dec_v3 = Math.asin(r33);

        // Position angle of the V3 direction measured at (ra2, dec2) from North, in the range
        // -π..π.
        double PA_v3 = Math.atan2(Math.cos(dec_v3)*Math.sin(ra_v3 - ra2.inRadians()),
                                  Math.sin(dec_v3)*Angle.cos(dec2) -
                                  Math.cos(dec_v3)*Angle.sin(dec2)*Math.cos(ra_v3 - ra2.inRadians()));
        // All three results are in radians, in the order v2s, v3s, PA.
        return new double[]{v2s, v3s, PA_v3};
    }

    /**
     * Returns the new orientation value using a sequence of rotations (see
     * {@link SkyUtil#calculate_v2s_v3s_v3pa_at_tgt2}) that have already been
     * corrected for the base shift due to the actual offset in the final
     * pointing
     *
     * @param basePointing
     * @param iV3pa
     * @param iFinalPointing
     * @param iMsaModel
     * @return the V3 position angle at the final pointing
     */
    public static Angle correctedV3PositionAngleAtOffsetUsingSequenceRotation(MsaCoords basePointing,
            Angle iV3pa,
            MsaCoords iFinalPointing,
            MsaModel iMsaModel) {
        // Guava throws NullPointerException here, before any model access or math.
        checkNotNull(basePointing);
        checkNotNull(iV3pa);
        checkNotNull(iFinalPointing);
        checkNotNull(iMsaModel);

        Coords referenceCoords = iMsaModel.getReferenceCoords();

        // Only element [2], the position angle, is used. Pointings are given in arcsec, and the
        // aperture v2/v3 come from the model's reference coords.
        return Angle.radians(
                calculate_v2s_v3s_v3pa_at_tgt2(
                        Angle.arcsecs(basePointing.ra()), Angle.arcsecs(basePointing.dec()), iV3pa,
                        Angle.arcsecs(iFinalPointing.ra()), Angle.arcsecs(iFinalPointing.dec()),
                        referenceCoords.v2(), referenceCoords.v3()
                )[2]
        );
    }

    // This 'precise' version transforms the offsets from Ideal to
    // V coordinates using the precise SIAF transform.
    private static Coords idlToV(SiafEntry iSiaf, double x, double y) {
        final Coords lC = iSiaf.idlToVPrecise(new Point2D.Double(x, y));
        return new Coords(Angle.arcsecs(lC.ra().inArcsecs()), Angle.arcsecs(lC.dec().inArcsecs()));
    }

    private static Coords vToSky(Coords iV, Matrix iM) {
        final Coords lC = Transform.skyPositionAtVCoord(iV, iM);
        return new Coords(Angle.degrees(lC.ra().inDegrees()), Angle.degrees(lC.dec().inDegrees()));
    }

    /**
     * Converts Ideal -> V -> Sky coordinates
     *
     * @param iSiaf
     * @param lInitialPointing usually MSA plane base location
     * @param iOrient
     * @param iOffset
     * @return the sky coordinates of the offset
     */
    public static Coords idealToSky(SiafEntry iSiaf, Coords lInitialPointing, Angle iOrient, Point2D.Double iOffset) {
        checkNotNull(lInitialPointing);
        checkNotNull(iOrient);
        // The matrix places the SIAF reference point (V2Ref, V3Ref) on the initial pointing at the
        // given orient.
        final Matrix m = Transform.createTelescopeAttitudeMatrix(
                new Coords(iSiaf.V2Ref, iSiaf.V3Ref),
                lInitialPointing,
                iOrient);

        Coords lV = idlToV(iSiaf, iOffset.getX(), iOffset.getY());
        return vToSky(lV, m);
    }

    /**
     * Converts Ideal coordinates to a tangent plane offset from the initial pointing
     *
     * @param iSiaf
     * @param iInitialPointing usually MSA plane base location
     * @param iOrient
     * @param iOffset
     * @return the offset in the tangent plane at the initial pointing
     */
    public static Point2D.Double idealToOffset(SiafEntry iSiaf, Coords iInitialPointing, Angle iOrient, Point2D.Double iOffset) {
        // The initial pointing is the origin (0,0) with zero rotation, so the result is a north-up
        // tangent-plane offset.
        return angularToTangentPlane(iInitialPointing,
                new Point2D.Double(0, 0),
                idealToSky(iSiaf, iInitialPointing, iOrient, iOffset),
                degrees(0));
    }
}
