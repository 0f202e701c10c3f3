package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

/**
 * An orient range as the HST orbit planner reads it.
 */
public interface OpOrientRange {
}
