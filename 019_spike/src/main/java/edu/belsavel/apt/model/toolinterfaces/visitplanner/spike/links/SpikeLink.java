package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

/**
 * A link between visits, as the Spike planner reads it from a proposal.
 */
public interface SpikeLink {

    SpikeVisit[] getVisits();
}
