package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

import java.util.Collection;

/**
 * The visits run within the given interval (milliseconds) of each other, in sequence when the link
 * is sequential.
 */
public interface PcgGroupWithinLink extends PcgVpLink {

    default Collection<PcgVpVisit> getVisits() {
        return getLinkedVertices();
    }

    boolean isSequential();

    /**
     * True when nothing may run between the visits.
     */
    default boolean isNonInt() {
        return false;
    }

    long getInterval();
}
