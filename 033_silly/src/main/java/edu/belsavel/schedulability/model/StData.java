package edu.belsavel.schedulability.model;

/**
 * Data a schedulability engine computes for a visit or group, such as its guide star data.
 */
public interface StData {
}
