package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

/**
 * A sequential link between two visits, as the Spike planner reads it from a proposal: the second
 * visit runs between the minimum and the maximum separation (seconds) after the first.
 */
public interface SpikeSequentialLink {

    SpikeLinkType getLinkType();

    SpikeVisit getFirstVisit();

    SpikeVisit getSecondVisit();

    double getMinimumSeparationSeconds();

    /**
     * Double.POSITIVE_INFINITY when there is no maximum.
     */
    double getMaximumSeparationSeconds();
}
