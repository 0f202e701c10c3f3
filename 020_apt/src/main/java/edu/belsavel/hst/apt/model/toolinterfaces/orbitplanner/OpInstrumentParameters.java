package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

/**
 * The optional parameters of an exposure as the HST orbit planner reads them.
 */
public interface OpInstrumentParameters {
}
