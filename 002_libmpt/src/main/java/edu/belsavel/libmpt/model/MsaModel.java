/*
 * Declares the operations a planner needs from an MSA type. These convert between aperture and V3
 * position angles, and map positions between sky coordinates, V2/V3 degrees, MSA-plane points and
 * shutter locations. They also test a position against the sweet spot, look up named
 * configurations and report failed shutters. Each mapping from the sky takes a PointingAndOrient,
 * so the same coordinates give different MSA positions under different pointings.
 */
package edu.belsavel.libmpt.model;

import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.awt.geom.Point2D;
import java.util.Optional;
import java.util.Set;

/**
 * A common interface to all MSA types.  Each MSA type is represented by an implementation of this interface.
 */
public interface MsaModel<T extends InstrumentModel.ShutterIndex> {

    public Filter getDefaultFilter();

    public Angle apaToV3pa(Angle apa);

    public Angle v3paToApa(Angle ps);

    public Coords getReferenceCoords();

    public Point2D skyToV2V3Degrees(MsaCoords coords, PointingAndOrient pointingAndOrient);

    public MsaCoords v2v3DegreesToSky(Point2D.Double v2v3, PointingAndOrient pointingAndOrient);

    /**
     * The result is Optional because not every sky position maps to a point. msaToSky, the reverse
     * mapping, always returns coordinates.
     */
    public Optional<MsaPoint> skyToMsa(MsaCoords coords, PointingAndOrient pointingAndOrient);

    public MsaCoords msaToSky(MsaPoint pt, PointingAndOrient pointingAndOrient);

    public Optional<T> skyToShutterLocation(MsaCoords coords, PointingAndOrient pointingAndOrient);

    public Optional<T> findShutterForPoint(MsaPoint msaPoint);

    /**
     * GRASP_TOLERANCE is passed in by the caller, so the tolerance is chosen per call.
     */
    public boolean isSourceInSweetSpot(MsaCoords coords, PointingAndOrient pointingAndOrient, double GRASP_TOLERANCE);

    public MsaCoords getPointingForShutterOffset(InstrumentModel.ShutterOffset offset, PointingAndOrient pointingAndOrient);

    public Configuration getConfiguration(String msaConfigName);

    /**
     * The failed-open and failed-closed sets use the same shutter index type T as the shutter
     * lookups.
     */
    public Set<T> failedOpenShutters();

    public Set<T> failedClosedShutters();

}
