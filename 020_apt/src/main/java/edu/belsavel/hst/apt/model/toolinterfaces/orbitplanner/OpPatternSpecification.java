package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

/**
 * A pattern as the HST orbit planner reads it.
 */
public interface OpPatternSpecification {
}
