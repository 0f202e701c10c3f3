package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets;

/**
 * A target inside the spacecraft (a predefined internal target), as the Spike planner reads it.
 */
public interface SpikeInternalTarget extends SpikeTarget {
}
