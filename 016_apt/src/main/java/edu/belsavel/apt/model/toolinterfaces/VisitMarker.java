package edu.belsavel.apt.model.toolinterfaces;

/**
 * A visit, as the visit coverage queries take it.
 */
public interface VisitMarker {
}
