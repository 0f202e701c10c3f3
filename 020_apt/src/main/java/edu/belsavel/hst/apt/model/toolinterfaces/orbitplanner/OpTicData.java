package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

/**
 * What the orbit planner last found for a visit: its TIC file (the orbit layout, with the number of orbits), and whether that is still current.
 */
public interface OpTicData {

    String getTicFileString();

    boolean isTicDataCurrent();
}
