package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.util.coords.Coords;

/**
 * Anything with a position on the sky that a tool can show, such as a guide star or a catalogue
 * source sent to Aladin.
 */
@FunctionalInterface
public interface Source {

    Coords getCoordinates();
}
