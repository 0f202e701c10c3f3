package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

/**
 * The position of a fixed target as the HST orbit planner reads it.
 */
public interface OpTargetPosition {
}
