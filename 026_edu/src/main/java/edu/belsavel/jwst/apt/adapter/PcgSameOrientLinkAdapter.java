package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.utilities.linksetmanager.LinkableEdge;

import java.util.Collection;

/**
 * Presents a same-orient link. Reference and oriented observations are each represented by their
 * first visit.
 */
public class PcgSameOrientLinkAdapter extends AbstractTinaAdapter<SameOrientLinkRequirement> implements PcgSameOrientLink {

	@Override
	public Collection<PcgVpVisit> getLinkedVertices() {
		// The requirement is cast to raw LinkableEdge to reuse the shared vertex mapping.
		return PcgLinkAdapter.adaptLinkedVertices((LinkableEdge)getDelegate());
	}

	@Override
	public PcgVpVisit getReferenceVisit() {
		return PcgLinkAdapter.adaptFirstPcgVisit(getDelegate().getReferenceObs());
	}

	@Override
	public PcgVpVisit getOrientedVisit() {
		return PcgLinkAdapter.adaptFirstPcgVisit(getDelegate().getOrientedObs());
	}

}
