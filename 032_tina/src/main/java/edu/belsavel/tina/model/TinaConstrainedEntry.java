package edu.belsavel.tina.model;

/**
 * Marks a field whose typed-in value must lie in a legal range; a value out of range gets a
 * diagnostic on the field.
 */
public interface TinaConstrainedEntry {
}
