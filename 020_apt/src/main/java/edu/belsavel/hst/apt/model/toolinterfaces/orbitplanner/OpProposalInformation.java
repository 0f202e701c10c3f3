package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

/**
 * The proposal information as the HST orbit planner reads it.
 */
public interface OpProposalInformation {
}
