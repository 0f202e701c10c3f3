package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

/**
 * A orient from link between visits, as the Spike planner reads it from a proposal: the second
 * visit's orientation is set from the first's.
 */
public interface SpikeOrientFromLink {

    SpikeVisit getVisit1();

    SpikeVisit getVisit2();
}
