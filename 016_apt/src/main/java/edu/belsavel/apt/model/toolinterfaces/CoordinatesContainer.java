package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.util.coords.Coords;

/**
 * An element that holds the coordinates of a position, such as a fixed target or one of its
 * positions.
 */
public interface CoordinatesContainer {

    Coords getCoordinates();
}
