/*
 * Answers the geometry that field-of-view code asks of one aperture from its SIAF entry: the
 * outline, the reference point, POS TARGs and sky outlines, all in V2/V3 arcseconds. fVShift moves
 * the outline of copies made by createOffsetCopy; getVVertices applies it, so the outline methods
 * see the moved outline, while getReferenceOffset stays the SIAF's. The pointing methods build an
 * attitude matrix from a reference point, a target and an orient, and convert between ideal, V and
 * sky positions through the entry and Transform.
 */
package gov.nasa.gsfc.sea.science;

import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.siaf.SiafManager;

import Jama.Matrix;

import java.awt.geom.Point2D;
import java.awt.geom.Line2D;
import java.util.Arrays;
import java.util.List;

import org.jdom2.Element;

/**
 * An aperture of a focal plane, given by its SIAF entry: the outline, the reference point and the
 * ideal frame. The outline may be moved in the V2/V3 frame (see createOffsetCopy).
 */
public class Aperture implements ApertureIF, Comparable<Aperture> {

    /**
     * The constructor accepts null and then gives a null name; every method that reads the entry
     * needs it set.
     */
    protected SiafEntry fEntry;
    /**
     * Starts as the SIAF name and is replaced in offset copies; it is also the Aladin name and the
     * sort key.
     */
    protected String fName;
    protected FocalPlane fParentFocalPlane;
    /**
     * How far the outline is moved from the SIAF's, in the V2/V3 frame (arcseconds).
     */
    protected Point2D.Double fVShift = new Point2D.Double(0, 0);
    protected boolean fVisible = true;

    public Aperture(SiafEntry iEntry, FocalPlane iParentFocalPlane) {
        fEntry = iEntry;
        fName = (iEntry == null) ? null : iEntry.AperName;
        fParentFocalPlane = iParentFocalPlane;
    }

    public FocalPlane getParentFocalPlane() {
        return fParentFocalPlane;
    }

    /**
     * Whether the aperture is chosen to be shown with whole fields of view.
     */
    public boolean isVisible() {
        return fVisible;
    }

    public void setVisible(boolean iVisible) {
        fVisible = iVisible;
    }

    /**
     * A copy named iName whose outline is moved by iOffset: a POS TARG in the ideal frame when
     * iIdealFrame is set, else a V offset.
     */
    public Aperture createOffsetCopy(String iName, Point2D.Double iOffset, boolean iIdealFrame) {
        // The copy shares the entry and the parent focal plane; only the name and the shift
        // differ.
        Aperture lCopy = new Aperture(fEntry, fParentFocalPlane);
        lCopy.fName = iName;
        Point2D.Double lVOffset = iIdealFrame ? getVOffsetFromXYOffset(iOffset) : iOffset;
        // Shifts add up: a copy moved by (1, 0) and copied again with (0, 2) has a shift of (1,
        // 2).
        lCopy.fVShift = new Point2D.Double(fVShift.x + lVOffset.x, fVShift.y + lVOffset.y);
        return lCopy;
    }

    @Override
    public String getName() {
        return fName;
    }

    @Override
    public String getSiafName() {
        return fEntry.AperName;
    }

    @Override
    public String getAladinName() {
        return fName;
    }

    @Override
    public String getGroup() {
        return fEntry.InstrName;
    }

    @Override
    public String getType() {
        return fEntry.AperName;
    }

    @Override
    public double getAngleOffset() {
        // The angle is taken from the SIAF's V3IdlYAng.
        return fEntry.V3IdlYAng.inDegrees();
    }

    @Override
    public ApertureIF getCompositePrimaryAperture() {
        return this;
    }

    @Override
    public double getCompositePrimaryAngle() {
        return getAngleOffset();
    }

    @Override
    public Point2D.Double getReferenceOffset() {
        // fVShift is not applied here, so offset copies keep their original's reference point.
        return new Point2D.Double(fEntry.V2Ref.inArcsecs(), fEntry.V3Ref.inArcsecs());
    }

    @Override
    public Point2D.Double getVReferencePoint(ApertureIF iParent, Point2D.Double iReferenceOffset, Point2D.Double iVOffset) {
        Point2D.Double lReference = getReferenceOffset();
        // For example, reference (100, -50) less iReferenceOffset (90, -40) gives (10, -10); an
        // iVOffset of (2, 3) makes it (12, -7).
        Point2D.Double lPoint = new Point2D.Double(lReference.x - iReferenceOffset.x, lReference.y - iReferenceOffset.y);
        if (iVOffset != null) {
            lPoint.setLocation(lPoint.x + iVOffset.x, lPoint.y + iVOffset.y);
        }
        return lPoint;
    }

    /**
     * The outline's vertices in the V2/V3 frame, moved as this aperture is.
     */
    protected List<Point2D.Double> getVVertices() {
        List<Point2D.Double> lVertices = fEntry.getVSpaceVerteces();
        // Each vertex is moved in place: (10, 20) with a shift of (1, -2) becomes (11, 18).
        lVertices.forEach(lVertex -> lVertex.setLocation(lVertex.x + fVShift.x, lVertex.y + fVShift.y));
        return lVertices;
    }

    @Override
    public Point2D.Double[] getRelativeVPosition(Point2D.Double iReference, boolean iAllMembers) {
        // A single aperture has only its own outline, so iAllMembers changes nothing here.
        return getVVertices().stream()
                .map(lVertex -> new Point2D.Double(lVertex.x - iReference.x, lVertex.y - iReference.y))
                .toArray(Point2D.Double[]::new);
    }

    @Override
    public Point2D.Double getVOffsetFromXYOffset(Point2D.Double iXYOffset) {
        if (iXYOffset == null) {
            return null;
        }
        Point2D.Double lReference = getReferenceOffset();
        Point2D.Double lV = fEntry.idlToV(iXYOffset).asArcsecPoint();
        // The ideal offset is mapped to a V position, and the reference point is subtracted to
        // give an offset: V (120, -48) with reference (100, -50) gives (20, 2).
        return new Point2D.Double(lV.x - lReference.x, lV.y - lReference.y);
    }

    /**
     * The attitude that puts the reference point, moved by iVOffset, on iTarget at the V3
     * position angle iOrient.
     */
    protected Matrix attitude(Point2D.Double iVOffset, Coords iTarget, Angle iOrient) {
        Point2D.Double lReference = getReferenceOffset();
        // The point put on the target is the reference point less iVOffset: reference (100, -50)
        // with an offset of (5, 0) gives (95, -50).
        Coords lV = new Coords(Angle.arcsecs(lReference.x - iVOffset.x), Angle.arcsecs(lReference.y - iVOffset.y));
        return Transform.createTelescopeAttitudeMatrix(lV, iTarget, iOrient);
    }

    @Override
    public Point2D.Double computePosTarg(String iTarget, String iPosition, double iOrient) {
        // With a zero offset the reference point sits on iTarget. iPosition is located in V and
        // then converted to ideal coordinates; computePosTargDestination runs the same steps the
        // other way.
        Matrix lAttitude = attitude(new Point2D.Double(0, 0), Coords.valueOf(iTarget), Angle.degrees(iOrient));
        return fEntry.vToIdl(Transform.vCoordAtSkyPosition(Coords.valueOf(iPosition), lAttitude));
    }

    @Override
    public Coords computePosTargDestination(Point2D.Double iPosTarg, Coords iOrigin, Angle iOrient) {
        Matrix lAttitude = attitude(new Point2D.Double(0, 0), iOrigin, iOrient);
        return Transform.skyPositionAtVCoord(fEntry.idlToV(iPosTarg), lAttitude);
    }

    @Override
    public double guaranteedCoverageRadius(double iX, double iY) {
        Point2D.Double lReference = getReferenceOffset();
        List<Point2D.Double> lVertices = getVVertices();
        // The centre is the reference point less (iX, iY): (100, -50) with (10, 5) gives (90,
        // -55). The vertices include the shift.
        Point2D.Double lCenter = new Point2D.Double(lReference.x - iX, lReference.y - iY);
        if (lVertices.isEmpty() || !Transform.polygonContains(lCenter.x, lCenter.y, lVertices)) {
            return 0.0;
        }
        // The radius is the centre's distance to the nearest edge, and the modulo closes the last
        // edge back to the first vertex. A circle around the centre is the same at any orient: for
        // the square (0,0)-(10,10) and centre (3, 4) the edge distances are 4, 7, 6 and 3, giving
        // 3.
        double lRadius = Double.MAX_VALUE;
        for (int i = 0; i < lVertices.size(); i++) {
            Point2D.Double lFrom = lVertices.get(i);
            Point2D.Double lTo = lVertices.get((i + 1) % lVertices.size());
            lRadius = Math.min(lRadius, Line2D.ptSegDist(lFrom.x, lFrom.y, lTo.x, lTo.y, lCenter.x, lCenter.y));
        }
        return lRadius;
    }

    @Override
    public Element getDomElementVOffset(ApertureIF iPrimary, Point2D.Double iVOffset) {
        Element lResource = VoTableUtil.getElement("RESOURCE", new String[][]{{"name", getAladinName()}});
        Point2D.Double lPrimaryReference = iPrimary.getReferenceOffset();
        // Each vertex comes out as vertex - primary reference + iVOffset: vertex (110, -40),
        // primary reference (100, -50) and iVOffset (2, 0) give (12, 10).
        Point2D.Double lShift = new Point2D.Double(iVOffset.x - lPrimaryReference.x, iVOffset.y - lPrimaryReference.y);
        Point2D.Double[] lVertices = getRelativeVPosition(new Point2D.Double(-lShift.x, -lShift.y), true);
        VoTableUtil.addPolygonTableContent(lResource, getAladinName(), getAladinName(), lVertices);
        return lResource;
    }

    @Override
    public List<STCShape> getSTCShapes(ApertureIF iParent, ApertureIF iReference, Point2D.Double iVOffset, boolean iAllMembers,
                                       Coords iTarget, Angle iOrient) {
        Point2D.Double lReference = iReference.getReferenceOffset();
        // This is the same point as in attitude, but taken from iReference, so apertures drawn
        // with the same iReference share one attitude.
        Coords lReferenceV = new Coords(Angle.arcsecs(lReference.x - iVOffset.x), Angle.arcsecs(lReference.y - iVOffset.y));
        Matrix lAttitude = Transform.createTelescopeAttitudeMatrix(lReferenceV, iTarget, iOrient);
        Coords[] lSky = getVVertices().stream()
                .map(lVertex -> Transform.skyPositionAtVCoord(new Coords(Angle.arcsecs(lVertex.x), Angle.arcsecs(lVertex.y)), lAttitude))
                .toArray(Coords[]::new);
        return Arrays.asList(new STCShape("POLYGON", lSky));
    }

    @Override
    public SiafManager getSiafManager() {
        return fEntry.siafManager;
    }

    @Override
    public int compareTo(Aperture iOther) {
        // String.valueOf makes null names compare as "null" rather than throw.
        return String.valueOf(fName).compareTo(String.valueOf(iOther.fName));
    }

    @Override
    public String toString() {
        return fName;
    }
}
