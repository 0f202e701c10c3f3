package edu.belsavel.util.siaf;

import Jama.Matrix;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * One aperture of the Science Instrument Aperture File: its names, detector and science frame
 * sizes, the polynomials between science and ideal frames, the ideal-frame outline, and where the
 * ideal frame lies in the telescope's V2/V3 frame.
 *
 * The ideal frame is a tangent plane in arcseconds at the reference point (V2Ref, V3Ref). Its Y
 * axis lies at V3IdlYAng from +V3 towards +V2, and VIdlParity (1 or -1) says whether its X axis
 * points the +V2 side of Y or the other side:
 * V2 = V2Ref + VIdlParity * x * cos(V3IdlYAng) + y * sin(V3IdlYAng),
 * V3 = V3Ref - VIdlParity * x * sin(V3IdlYAng) + y * cos(V3IdlYAng).
 */
public class SiafEntry implements ApertureOrientation {

    public enum SiafShape {
        QUAD, POLY, CIRC
    }

    public enum SiafType {
        FULLSCA, SUBARRAY, ROI, COMPOUND, SLIT, OSS, TRANSFORM
    }

    public String InstrName;
    public String AperName;
    public GregorianCalendar UseDate;
    public SiafShape AperShape;
    public SiafType AperType;
    public String DetName;
    public int XDetSize;
    public int YDetSize;
    public int XDetRef;
    public int YDetRef;
    public int XSciSize;
    public int YSciSize;
    public int XSciRef;
    public int YSciRef;
    public double XSciScale;
    public double YSciScale;
    public Angle DetSciYAng;
    public int DetSciParity;
    public Angle V3SciXAng;
    public Angle V3SciYAng;
    public int Sci2IdlDegree;
    /** Polynomial coefficients, the one of x^(i-j) * y^j at index i * (i + 1) / 2 + j. */
    public double[] Sci2IdlCoefX = new double[0];
    public double[] Sci2IdlCoefY = new double[0];
    public double[] Idl2SciCoefX = new double[0];
    public double[] Idl2SciCoefY = new double[0];
    /** The outline in the ideal frame, arcseconds; X and Y pair by index. */
    public double[] XIdlVert = new double[0];
    public double[] YIdlVert = new double[0];
    public Angle V2Ref;
    public Angle V3Ref;
    public Angle V3IdlYAng;
    public int VIdlParity;
    public String Comment;
    /** The manager that loaded this entry, if any. */
    public SiafManager siafManager;

    public SiafEntry() {
    }

    public SiafEntry(String iAperName, String iInstrName, String iDetName, double iV2RefArcsecs, double iV3RefArcsecs,
            double iV3IdlYAngDegrees, SiafType iAperType, SiafShape iAperShape, double[] iXIdlVert, double[] iYIdlVert) {
        AperName = iAperName;
        InstrName = iInstrName;
        DetName = iDetName;
        V2Ref = Angle.arcsecs(iV2RefArcsecs);
        V3Ref = Angle.arcsecs(iV3RefArcsecs);
        V3IdlYAng = Angle.degrees(iV3IdlYAngDegrees);
        AperType = iAperType;
        AperShape = iAperShape;
        XIdlVert = iXIdlVert;
        YIdlVert = iYIdlVert;
    }

    @Override
    public String getApertureName() {
        return AperName;
    }

    /**
     * The angle from the V3 axis to the ideal Y axis, V3IdlYAng.
     */
    @Override
    public Angle getAngleOffset() {
        return V3IdlYAng;
    }

    /**
     * The position angle of the ideal Y axis for a V3 position angle, from 0 to 360 degrees.
     */
    @Override
    public Angle vOrientToIdlYPosAng(Angle iVOrient) {
        return iVOrient.plus(V3IdlYAng).normalizedNonnegative();
    }

    @Override
    public Angle idlYPosAngToVOrient(Angle iIdlYPosAng) {
        return iIdlYPosAng.minus(V3IdlYAng).normalizedNonnegative();
    }

    public Coords v2V3Ref() {
        return new Coords(V2Ref, V3Ref);
    }

    /**
     * The V2/V3 position (arcseconds) of an ideal-frame point (arcseconds), by the plane formula
     * above.
     */
    public Coords idlToV(Point2D iIdeal) {
        Point2D.Double lOffset = idealToVOffset(iIdeal.getX(), iIdeal.getY());
        return new Coords(Angle.arcsecs(V2Ref.inArcsecs() + lOffset.x), Angle.arcsecs(V3Ref.inArcsecs() + lOffset.y));
    }

    /**
     * The ideal-frame point (arcseconds) of a V2/V3 position, inverting idlToV.
     */
    public Point2D.Double vToIdl(Coords iV2V3) {
        return vOffsetToIdeal(iV2V3.v2().inArcsecs() - V2Ref.inArcsecs(), iV2V3.v3().inArcsecs() - V3Ref.inArcsecs());
    }

    /**
     * As idlToV, but taking the ideal frame as the gnomonic projection of the sphere at the
     * reference point, which stays exact far from it.
     */
    public Coords idlToVPrecise(Point2D iIdeal) {
        double lXi = Math.toRadians(VIdlParity * iIdeal.getX() / 3600.0);
        double lEta = Math.toRadians(iIdeal.getY() / 3600.0);
        Coords lOnSphere = new Coords(Angle.radians(Math.atan(lXi)), Angle.radians(Math.atan2(lEta, Math.hypot(1.0, lXi))));
        Coords lV = Transform.skyPositionAtVCoord(lOnSphere, idealFrameMatrix());
        return new Coords(Angle.arcsecs(lV.v2().normalizedToPlusMinus180().inArcsecs()), Angle.arcsecs(lV.v3().inArcsecs()));
    }

    /**
     * The ideal-frame point of a V2/V3 position, inverting idlToVPrecise.
     */
    public Point2D.Double vToIdlPrecise(Coords iV2V3) {
        Coords lOnSphere = Transform.vCoordAtSkyPosition(iV2V3, idealFrameMatrix());
        double lLon = lOnSphere.lon().inRadians();
        double lXi = Math.tan(lLon);
        double lEta = Math.tan(lOnSphere.lat().inRadians()) / Math.cos(lLon);
        return new Point2D.Double(VIdlParity * Math.toDegrees(lXi) * 3600.0, Math.toDegrees(lEta) * 3600.0);
    }

    /**
     * The outline's vertices in the V2/V3 frame, in arcseconds.
     */
    public List<Point2D.Double> getVSpaceVerteces() {
        List<Point2D.Double> lVertices = new ArrayList<>(XIdlVert.length);
        for (int lIndex = 0; lIndex < XIdlVert.length; lIndex++) {
            lVertices.add(idlToV(new Point2D.Double(XIdlVert[lIndex], YIdlVert[lIndex])).asArcsecPoint());
        }
        return lVertices;
    }

    /**
     * The ideal frame as a sphere whose origin sits on the reference point with its latitude
     * axis along ideal Y, and its longitude along ideal X times the parity.
     */
    private Matrix idealFrameMatrix() {
        return Transform.createTelescopeAttitudeMatrix(Coords.ZERO, v2V3Ref(), V3IdlYAng);
    }

    /**
     * The rotation by V3IdlYAng and the parity flip that turn ideal axes into V2/V3 axes.
     */
    Point2D.Double idealToVOffset(double iX, double iY) {
        double lCos = Angle.cos(V3IdlYAng);
        double lSin = Angle.sin(V3IdlYAng);
        return new Point2D.Double(VIdlParity * iX * lCos + iY * lSin, -VIdlParity * iX * lSin + iY * lCos);
    }

    Point2D.Double vOffsetToIdeal(double iV2, double iV3) {
        double lCos = Angle.cos(V3IdlYAng);
        double lSin = Angle.sin(V3IdlYAng);
        return new Point2D.Double(VIdlParity * (iV2 * lCos - iV3 * lSin), iV2 * lSin + iV3 * lCos);
    }

    @Override
    public String toString() {
        return AperName;
    }
}
