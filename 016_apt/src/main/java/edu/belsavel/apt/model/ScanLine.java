package edu.belsavel.apt.model;

import edu.belsavel.util.coords.Coords;

/**
 * One line of a spatial scan, from the position where the scan begins to the position where it
 * ends. Two lines with the same ends are equal.
 */
public record ScanLine(Coords begin, Coords end) {
}
