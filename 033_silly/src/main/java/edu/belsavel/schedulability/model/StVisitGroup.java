package edu.belsavel.schedulability.model;

import java.util.List;
import java.util.Set;

/**
 * A group of visits (an observation) as the schedulability tool reads it.
 */
public interface StVisitGroup extends StSchedulabilityData {

    String getID();

    /**
     * The group this group belongs to, or null.
     */
    StVisitGroup getVisitGroup();

    List<StVisit> getVisits();

    /**
     * Of the given data, the one to show for this group.
     */
    StSchedulabilityData getStSchedulabilityData(Set<StSchedulabilityData> iData);
}
