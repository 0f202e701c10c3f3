package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

/**
 * A fixed target as the HST orbit planner reads it.
 */
public interface OpFixedTarget {
}
