/*
 * Draws a group of member apertures as one aperture, taking its SIAF entry from the primary
 * member. The vertex and STC shape methods either hand the call to the primary alone or, when all
 * members are asked for, gather each member's output into one result. Members are always asked for
 * their own output only (iAllMembers false), so a nested composite adds just its primary.
 */
package gov.nasa.gsfc.sea.science;

import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * An aperture made of several member apertures drawn together, e.g. the chips of a camera. Its
 * reference point and ideal frame are those of its primary member, the one pointings refer to.
 */
public class CompositeAperture extends Aperture {

    private final List<ApertureIF> fApertures;
    private final ApertureIF fPrimary;

    /**
     * The super call takes the primary's entry, so the reference point and frame come from it. The
     * list is kept as given, so later changes to it show here.
     */
    public CompositeAperture(String iName, FocalPlane iParentFocalPlane, List<ApertureIF> iApertures, Aperture iPrimary) {
        super(iPrimary.fEntry, iParentFocalPlane);
        fName = iName;
        fApertures = iApertures;
        fPrimary = iPrimary;
    }

    public List<ApertureIF> getApertures() {
        return fApertures;
    }

    /**
     * The angle offset of the primary member, in degrees.
     */
    public double getPrimaryChildAngle() {
        return fPrimary.getAngleOffset();
    }

    @Override
    public ApertureIF getCompositePrimaryAperture() {
        return fPrimary;
    }

    @Override
    public double getCompositePrimaryAngle() {
        return getPrimaryChildAngle();
    }

    @Override
    public Point2D.Double[] getRelativeVPosition(Point2D.Double iReference, boolean iAllMembers) {
        if (!iAllMembers) {
            return fPrimary.getRelativeVPosition(iReference, false);
        }
        List<Point2D.Double> lVertices = new ArrayList<>();
        fApertures.forEach(lMember -> lVertices.addAll(List.of(lMember.getRelativeVPosition(iReference, false))));
        return lVertices.toArray(Point2D.Double[]::new);
    }

    @Override
    public Element getDomElementVOffset(ApertureIF iPrimary, Point2D.Double iVOffset) {
        Element lResource = VoTableUtil.getElement("RESOURCE", new String[][]{{"name", getAladinName()}});
        for (ApertureIF lMember : fApertures) {
            Element lMemberResource = lMember.getDomElementVOffset(iPrimary, iVOffset);
            // JDOM lets content have only one parent, so each member's elements are detached from
            // its own RESOURCE with removeContent before being added here. This leaves the member
            // resources empty.
            lResource.addContent(lMemberResource.removeContent());
        }
        return lResource;
    }

    @Override
    public List<STCShape> getSTCShapes(ApertureIF iParent, ApertureIF iReference, Point2D.Double iVOffset, boolean iAllMembers,
                                       Coords iTarget, Angle iOrient) {
        if (!iAllMembers) {
            // The composite itself is passed as parent, in place of iParent.
            return fPrimary.getSTCShapes(this, iReference, iVOffset, false, iTarget, iOrient);
        }
        List<STCShape> lShapes = new ArrayList<>();
        // Each member receives the composite as parent and false for iAllMembers, whatever iParent
        // was.
        fApertures.forEach(lMember -> lShapes.addAll(lMember.getSTCShapes(this, iReference, iVOffset, false, iTarget, iOrient)));
        return lShapes;
    }
}
