package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets;

/**
 * A target outside the spacecraft (a predefined external target), as the Spike planner reads it.
 */
public interface SpikeExternalTarget extends SpikeTarget {
}
