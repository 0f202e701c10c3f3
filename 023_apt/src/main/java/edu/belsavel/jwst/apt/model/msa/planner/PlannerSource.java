package edu.belsavel.jwst.apt.model.msa.planner;

import edu.belsavel.apt.model.toolinterfaces.Source;

import java.awt.geom.Point2D;

/**
 * The {@link PlannerSource} interface adds methods to the {@link Source}
 * interface that are needed by the newer planner.
 * 
 * For convenience, a {@code PlannerSource} may be represented in the planner as
 * {@link Point2D}.
 */
public interface PlannerSource extends Source {
    /**
     * @return The source's approximate flux.
     */
    Double getFlux();

    /**
     * @return The source's flux uncertainty.
     */
    Double getFluxUncertainty();

    MsaCoords getCoords();

    /**
     * @return The source converted to a {@link Point2D} for use by the planner.
     */
    Point2D.Double asPoint();

    public String getName();

    /**
     * Returns a primitive int, so unlike getFlux an implementation cannot report a missing weight
     * as null.
     */
    public int getWeight();
}
