package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

/**
 * A link whose visits must all run within some time of each other, as the Spike planner reads it.
 */
public interface SpikeWithinLink extends SpikeLink {
}
