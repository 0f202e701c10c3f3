/*
 * Presents a JWST proposal specification through the PCG visit-planner interface, passing the
 * proposal number, scheduling window, visit count and smart-accounting data through from the
 * delegate. Link queries turn JWST links into PCG link views through TinaAdapterFactory. getLinks
 * adapts every link one at a time, while the typed getters first pick links with JwstLink helpers
 * and then adapt the whole group. setSmartAccountingSets is the only method that writes to the
 * delegate.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgAfterLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgGroupWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgOrientFromLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpProposal;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.LinkProvider;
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
		Collection<JwstLink> links = getDelegate().getLinks();
		// Links are adapted in the delegate's iteration order and gathered into a new Vector, so
		// each call returns a fresh collection.
		Collection<PcgVpLink> pcgTypeLinks = new Vector<>();

		for (JwstLink link : links) {
			pcgTypeLinks.add(TinaAdapterFactory.adaptTo(link, PcgVpLink.class));
		}
		return pcgTypeLinks;
	}

	@Override
	public Collection<PcgAfterLink> getAfterLinks() {
		// The cast requires the proposal specification to implement LinkProvider; otherwise a
		// ClassCastException is thrown here and in the other typed link getters.
		return TinaAdapterFactory.adaptAll(JwstLink.getAfterLinksFrom((LinkProvider) getDelegate()), PcgAfterLink.class);
	}

	@Override
	public Collection<PcgGroupWithinLink> getGroupAndSeqWithinLinks() {
		return TinaAdapterFactory.adaptAll(JwstLink.getGroupAndSeqLinksFrom((LinkProvider) getDelegate()), PcgGroupWithinLink.class);
	}
	@Override
	public Collection<PcgOrientFromLink> getOrientFromLinks() {
		return TinaAdapterFactory.adaptAll(JwstLink.getOrientFromLinksFrom((LinkProvider) getDelegate()), PcgOrientFromLink.class);
	}

	public Collection<PcgSameOrientLink> getSameOrientLinks() {
		return TinaAdapterFactory.adaptAll(JwstLink.getSameOrientLinksFrom((LinkProvider) getDelegate()), PcgSameOrientLink.class);
	}

	@Override
	public Integer getProposalNumber() {
		// Reads the ID from the proposal information, so a proposal with no information object
		// fails here rather than returning null.
		return getDelegate().getProposalInformation().getProposalID();
	}

	@Override
	public void setSmartAccountingSets(Set<PCGSameSchedulingSet> sameSchedulingSets) {
		getDelegate().setSmartAccountingSets(sameSchedulingSets);
	}

	@Override
	public boolean isSmartAccountingProposal() {
		// Unlike the other methods, this guards against a missing delegate and reports false
		// instead of failing.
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
		// Counts the visits collection the delegate holds at call time, so a proposal with no
		// visits gives 0.
		return getDelegate().getVisits().size();
	}
}
