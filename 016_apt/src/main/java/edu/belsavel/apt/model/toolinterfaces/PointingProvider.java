package edu.belsavel.apt.model.toolinterfaces;

/**
 * A pointing of a visit, as the visit coverage queries take it.
 */
public interface PointingProvider {
}
