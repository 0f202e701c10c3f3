package edu.belsavel.apt.model;

import edu.belsavel.util.coords.Coords;

/**
 * A document to which tools (such as Aladin) can add fixed targets.
 */
public interface FixedTargetAdder {

    void addFixedTarget(String iName, Coords iCoords);
}
