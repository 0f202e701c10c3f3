package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

/**
 * A range of spacecraft orientations (degrees) the visit may run at.
 */
public interface PcgVpOrientRange {

    double getMinOrient();

    double getMaxOrient();
}
