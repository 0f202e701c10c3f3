package gov.nasa.gsfc.sea.science;

import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafManager;

import java.awt.geom.Point2D;
import java.util.List;

import org.jdom2.Element;

/**
 * An instrument aperture in the telescope's V2/V3 frame (arcseconds). "V offsets" move an
 * aperture in that frame; with V3 to the north, V2 points east, so at orient 0 they are also
 * offsets on the sky, as Aladin draws fields of view. XY offsets are POS TARGs in the aperture's
 * ideal frame.
 */
public interface ApertureIF {

    /**
     * The name of the aperture, e.g. its SIAF name.
     */
    String getName();

    String getSiafName();

    /**
     * The name of the aperture's part of a field of view drawn in Aladin.
     */
    String getAladinName();

    /**
     * The instrument the aperture belongs to, e.g. "WFC3".
     */
    String getGroup();

    /**
     * The aperture within its instrument, e.g. "UVIS".
     */
    String getType();

    /**
     * The angle, in degrees, from the V3 axis to the ideal Y axis.
     */
    double getAngleOffset();

    /**
     * The member of a composite aperture that its pointing refers to; the aperture itself when it
     * isn't composite.
     */
    ApertureIF getCompositePrimaryAperture();

    double getCompositePrimaryAngle();

    /**
     * The reference point (V2, V3) of the aperture.
     */
    Point2D.Double getReferenceOffset();

    /**
     * The reference point of the aperture relative to iReferenceOffset, moved by iVOffset when it
     * is given.
     */
    Point2D.Double getVReferencePoint(ApertureIF iParent, Point2D.Double iReferenceOffset, Point2D.Double iVOffset);

    /**
     * The outline's vertices relative to iReference; a composite gives those of all its members
     * when iAllMembers is set, else of its primary member.
     */
    Point2D.Double[] getRelativeVPosition(Point2D.Double iReference, boolean iAllMembers);

    /**
     * The V offset of the POS TARG iXYOffset; null when it can't be computed.
     */
    Point2D.Double getVOffsetFromXYOffset(Point2D.Double iXYOffset);

    /**
     * The POS TARG (ideal X, Y in arcseconds) at which iPosition lies when the aperture's
     * reference point is on iTarget at the V3 position angle iOrient (degrees).
     */
    Point2D.Double computePosTarg(String iTarget, String iPosition, double iOrient);

    /**
     * The sky position of the POS TARG iPosTarg when the reference point is on iOrigin at the V3
     * position angle iOrient.
     */
    Coords computePosTargDestination(Point2D.Double iPosTarg, Coords iOrigin, Angle iOrient);

    /**
     * The radius (arcseconds) of the circle, around the point at -(iX, iY) from the reference
     * point, that the aperture covers at every orient; 0 when the point lies outside it.
     */
    double guaranteedCoverageRadius(double iX, double iY);

    /**
     * The aperture drawn for a field of view: a RESOURCE named getAladinName() holding its
     * outline relative to the reference point of iPrimary, moved by iVOffset.
     */
    Element getDomElementVOffset(ApertureIF iPrimary, Point2D.Double iVOffset);

    /**
     * The outlines on the sky when the reference point of iReference, moved by iVOffset, is on
     * iTarget at the V3 position angle iOrient.
     */
    List<STCShape> getSTCShapes(ApertureIF iParent, ApertureIF iReference, Point2D.Double iVOffset, boolean iAllMembers,
                                Coords iTarget, Angle iOrient);

    /**
     * The SIAF the aperture comes from; null when it comes from none.
     */
    SiafManager getSiafManager();
}
