package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

/**
 * A range of roll (orientation) angles, in degrees, as the Spike planner reads it.
 */
public interface SpikeRollRange {

    double getStartDegrees();

    double getEndDegrees();
}
