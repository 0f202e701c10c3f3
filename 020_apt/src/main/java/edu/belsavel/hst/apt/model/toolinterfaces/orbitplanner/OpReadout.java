package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

/**
 * A readout of a pure parallel opportunity as the HST orbit planner reads it: when in the orbit
 * (seconds) it starts and ends.
 */
public interface OpReadout {

    int getStartTime();

    int getEndTime();
}
