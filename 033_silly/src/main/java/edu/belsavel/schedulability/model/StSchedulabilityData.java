package edu.belsavel.schedulability.model;

/**
 * Something whose schedulability the schedulability display shows: a visit or a group of visits.
 */
public interface StSchedulabilityData {
}
