package edu.belsavel.schedulability.model;

/**
 * The scheduling windows of one constraint, with its description and ancillary data.
 */
public interface StConstraintSchedulingWindows extends StDoubleSchedulingWindows {

    StSchedulabilityAncillaryData[] getAncillaryData();

    StConstraintDescription getConstraintDescription();
}
