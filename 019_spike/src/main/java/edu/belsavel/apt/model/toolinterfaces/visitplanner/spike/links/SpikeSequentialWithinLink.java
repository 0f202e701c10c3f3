package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

/**
 * A sequential within link between visits, as the Spike planner reads it from a proposal.
 */
public interface SpikeSequentialWithinLink {
}
