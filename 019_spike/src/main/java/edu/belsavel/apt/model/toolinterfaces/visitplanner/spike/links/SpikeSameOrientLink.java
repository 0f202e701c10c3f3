package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

/**
 * A same orient link between visits, as the Spike planner reads it from a proposal.
 */
public interface SpikeSameOrientLink {
}
