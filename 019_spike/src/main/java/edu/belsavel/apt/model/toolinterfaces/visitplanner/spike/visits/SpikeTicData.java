package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

/**
 * The TIC data of a visit, as the Spike planner reads it.
 */
public interface SpikeTicData {
}
