package edu.belsavel.apt.model;

/**
 * An element that refers to a target of the proposal, such as a position given as an offset from
 * another target.
 */
public interface TargetContainer {
}
