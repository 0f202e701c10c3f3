package edu.belsavel.tina.model;

/**
 * Marks an element that is made indirectly, by an importer or builder, rather than by a creation
 * action of its parent.
 */
public interface IndirectMake {
}
