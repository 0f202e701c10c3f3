package edu.belsavel.schedulability.model;

/**
 * Describes the constraint that some scheduling windows come from.
 */
public interface StConstraintDescription {
}
