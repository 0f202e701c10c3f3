package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

/**
 * The phase of a periodic target a visit must be observed in, as the Spike planner reads it.
 */
public interface SpikePhase {
}
