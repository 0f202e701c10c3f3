package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

/**
 * The status of a visit in the observatory's schedule, as the Spike planner reads it.
 */
public interface SpikeVisitStatus {
}
