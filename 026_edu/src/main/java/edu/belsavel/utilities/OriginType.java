package edu.belsavel.utilities;

/**
 * Where a change of a blackboard value came from: set from outside the board (by the user or the
 * program), or computed on the board by one of its calculators.
 */
public enum OriginType {
    EXTERNAL,
    INTERNAL
}
