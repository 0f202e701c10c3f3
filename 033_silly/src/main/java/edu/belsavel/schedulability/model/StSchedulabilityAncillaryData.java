package edu.belsavel.schedulability.model;

/**
 * Data that comes with the windows of one constraint, beside the windows themselves.
 */
public interface StSchedulabilityAncillaryData {
}
