package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

/**
 * A save offset link between visits, as the Spike planner reads it from a proposal.
 */
public interface SpikeSaveOffsetLink {

    /**
     * The visit that saves the offset another visit uses.
     */
    SpikeVisit getSaveOffsetVisit();
}
