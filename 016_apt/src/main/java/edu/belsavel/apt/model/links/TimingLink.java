package edu.belsavel.apt.model.links;

/**
 * A link that constrains when the linked visits execute against each other.
 */
public interface TimingLink {
}
