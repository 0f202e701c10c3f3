package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

/**
 * A generic target as the HST orbit planner reads it.
 */
public interface OpGenericTarget {
}
