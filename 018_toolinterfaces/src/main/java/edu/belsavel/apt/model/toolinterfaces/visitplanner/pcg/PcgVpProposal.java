package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

import edu.belsavel.pcg.model.PCGSameSchedulingSet;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

/**
 * A proposal as the PCG visit planner reads it: its links, of each kind, and its scheduling span.
 */
public interface PcgVpProposal {

    Collection<PcgVpLink> getLinks();

    Collection<PcgAfterLink> getAfterLinks();

    Collection<PcgGroupWithinLink> getGroupAndSeqWithinLinks();

    Collection<PcgOrientFromLink> getOrientFromLinks();

    Collection<PcgSameOrientLink> getSameOrientLinks();

    Integer getProposalNumber();

    int getNumberOfVisits();

    Date getSchedulingStart();

    Date getSchedulingEnd();

    boolean isSmartAccountingProposal();

    /**
     * Hands the proposal the sets of visits that smart accounting schedules together.
     */
    void setSmartAccountingSets(Set<PCGSameSchedulingSet> iSets);
}
