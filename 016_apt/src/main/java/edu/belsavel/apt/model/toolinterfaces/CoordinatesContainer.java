package edu.belsavel.apt.model.toolinterfaces;

/**
 * An element that holds the coordinates of a position, such as a fixed target or one of its
 * positions.
 */
public interface CoordinatesContainer {
}
