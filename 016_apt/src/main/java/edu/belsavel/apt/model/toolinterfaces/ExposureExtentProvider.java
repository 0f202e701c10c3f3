package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.apt.model.toolinterfaces.aladin.AladinVisit;
import edu.belsavel.fov.stc.STCShape;

import java.util.List;

/**
 * The tool that knows where an exposure lands on the sky (the Aladin tool); the coverage
 * exporters and the pattern tools ask it through this interface.
 */
public interface ExposureExtentProvider {

    /**
     * The sky shapes covered by the exposure copy, or null when they can't be computed.
     */
    List<STCShape> getSTCSCoverageShapes(ExposureObjectModel iExpCopy);

    /**
     * The orient used for display and the RA and Dec of the rotation centre, in degrees.
     */
    String[] getDisplayOrientAndCenterRot(ExposureObjectModel iExpCopy);

    /**
     * The orient, in degrees, at which the visit is displayed.
     */
    String getDisplayOrient(AladinVisit iVisit);
}
