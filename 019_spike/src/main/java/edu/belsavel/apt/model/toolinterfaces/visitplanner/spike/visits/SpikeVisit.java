package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

/**
 * A visit as the Spike planner reads it from a proposal.
 */
public interface SpikeVisit {
}
