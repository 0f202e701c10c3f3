package edu.belsavel.apt.model.links;

/**
 * A link that constrains the orientation of the linked visits against each other.
 */
public interface OrientLink {
}
