/*
 * Presents a JwstProposalSpecification as a PcgVpProposal. It gathers the proposal's links, either
 * all of them or split by kind. Each link is adapted through TinaAdapterFactory to the PCG
 * interface registered for its kind. Proposal number, scheduling window and visit count are passed
 * straight through. The smart-accounting sets computed elsewhere are written back onto the
 * proposal. Apart from that write, each call reads the delegate afresh and builds a new result.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgAfterLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgGroupWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgOrientFromLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpProposal;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.links.AfterLink;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.OrientFromLink;
import edu.belsavel.jwst.apt.model.links.SameOrientLink;
import edu.belsavel.pcg.model.PCGSameSchedulingSet;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;

import java.util.Collection;
import java.util.Date;
import java.util.Set;
import java.util.Vector;

public class PcgProposalAdapter extends AbstractTinaAdapter<JwstProposalSpecification> implements PcgVpProposal {

    @Override
    public Collection<PcgVpLink> getLinks() {
        Collection<JwstLink> lLinks = getDelegate().getLinks();
        // A new Vector is filled on each call with one adapted PcgVpLink per proposal link, in the
        // order getLinks returns them.
        Collection<PcgVpLink> lResult = new Vector<>();

        for (JwstLink lLink : lLinks) {
            lResult.add((PcgVpLink)TinaAdapterFactory.adaptTo(lLink, PcgVpLink.class));
        }
        return lResult;
    }

    @Override
    public Collection<PcgAfterLink> getAfterLinks() {
        // The JwstLink static filters pick out one link kind from the proposal, and each kind is
        // adapted to its own PCG interface.
        Collection<AfterLink> lLinks =  JwstLink.getAfterLinksFrom(getDelegate());
        return TinaAdapterFactory.adaptAll(lLinks, PcgAfterLink.class);
    }

    @Override
    public Collection<PcgGroupWithinLink> getGroupAndSeqWithinLinks() {
        Collection<GroupOrSeqLink> lLinks = JwstLink.getGroupAndSeqLinksFrom(getDelegate());
        return TinaAdapterFactory.adaptAll(lLinks, PcgGroupWithinLink.class);
    }

    @Override
    public Collection<PcgOrientFromLink> getOrientFromLinks() {
        Collection<OrientFromLink> lLinks = JwstLink.getOrientFromLinksFrom(getDelegate());
        return TinaAdapterFactory.adaptAll(lLinks, PcgOrientFromLink.class);
    }

    @Override
    public Collection<PcgSameOrientLink> getSameOrientLinks() {
        Collection<SameOrientLink> lLinks = JwstLink.getSameOrientLinksFrom(getDelegate());
        return TinaAdapterFactory.adaptAll(lLinks, PcgSameOrientLink.class);
    }

    @Override
    public Integer getProposalNumber() {
        // Reads the number through the proposal information, which is assumed to be present.
        return getDelegate().getProposalInformation().getProposalID();
    }

    @Override
    public void setSmartAccountingSets (Set<PCGSameSchedulingSet> sets) {
        // Stores the sets on the proposal itself, so later reads of the delegate see them.
        getDelegate().setSmartAccountingSets(sets);
    }

    @Override
    public boolean isSmartAccountingProposal(){
        // This is the only method here that tolerates a null delegate; it answers false rather
        // than throwing.
        return getDelegate() != null && getDelegate().isSmartAccountingProposal();
    }
    @Override
    public Date getSchedulingStart() {
        return getDelegate().getSchedulingStart();
    }
    @Override
    public Date getSchedulingEnd() {
        return getDelegate().getSchedulingEnd();
    }
    @Override
    public int getNumberOfVisits() {
        // Counts the proposal's visits directly from the delegate.
        return getDelegate().getVisits().size();
    }
}
