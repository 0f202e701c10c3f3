package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

/**
 * A span of time the proposer allows a visit to run in, as the Spike planner reads it.
 */
public interface SpikeProposerWindow {
}
