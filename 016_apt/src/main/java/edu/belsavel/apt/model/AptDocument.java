package edu.belsavel.apt.model;

/**
 * A proposal document of this program.
 */
public interface AptDocument {
}
