package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

/**
 * The pointing control mode of a visit (such as gyro or fine lock), as the Spike planner reads it.
 */
public interface SpikePcsModeValue {
}
