package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets;

/**
 * A generic target as the Spike planner reads it.
 */
public interface SpikeGenericTarget extends SpikeTarget {
}
