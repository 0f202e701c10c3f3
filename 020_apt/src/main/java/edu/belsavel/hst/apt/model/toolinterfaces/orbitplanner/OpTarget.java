package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

/**
 * A target (such as a predefined calibration target) as the HST orbit planner reads it.
 */
public interface OpTarget {
}
