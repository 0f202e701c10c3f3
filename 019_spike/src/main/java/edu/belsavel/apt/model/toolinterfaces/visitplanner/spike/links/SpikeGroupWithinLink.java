package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

/**
 * A group within link between visits, as the Spike planner reads it from a proposal.
 */
public interface SpikeGroupWithinLink {
}
