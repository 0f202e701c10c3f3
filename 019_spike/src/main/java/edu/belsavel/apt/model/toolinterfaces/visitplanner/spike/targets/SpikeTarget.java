package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;

/**
 * A target as the Spike planner reads it from a proposal. Each value comes with the name of the
 * property that holds it, so that the planner can tell which changes affect it.
 */
public interface SpikeTarget {

    String getSpikeId();

    String getSpikeIdPropertyName();

    SpikeProposal getSpikeProposal();
}
