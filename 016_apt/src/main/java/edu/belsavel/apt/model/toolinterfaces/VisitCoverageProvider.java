package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.fov.stc.STCShape;

import java.util.List;

/**
 * The tool that computes where the pointings of a visit land on the sky; the visit coverage
 * exporter asks it through this interface.
 */
public interface VisitCoverageProvider {

    /**
     * The sky shapes covered by the visit at the pointing; empty when there are none.
     */
    List<STCShape> getSTCSCoverageShapes(VisitMarker iVisit, PointingProvider iPointing);

    /**
     * The orient used for display and the RA and Dec of the rotation centre, in degrees.
     */
    String[] getDisplayOrientAndCenterRot(VisitMarker iVisit, PointingProvider iPointing);

    /**
     * The radius, in arcseconds, that the visit covers at every orient; null when unknown.
     */
    Double getMaxRadius(VisitMarker iVisit);
}
