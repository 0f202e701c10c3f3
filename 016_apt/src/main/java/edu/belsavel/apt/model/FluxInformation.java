package edu.belsavel.apt.model;

/**
 * The brightness of a target, as its mission describes it.
 */
public interface FluxInformation {
}
