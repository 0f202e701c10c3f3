package edu.belsavel.schedulability.model;

/**
 * Scheduling windows with a value between 0 (not schedulable) and 1 (fully schedulable) over time.
 */
public interface StDoubleSchedulingWindows {
}
