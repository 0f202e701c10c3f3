/*
 * Exposes a same-orient link to the PCG. The linked vertices come from the link itself, while the
 * reference and oriented visits are each the first PCG visit adapted from the link's reference and
 * oriented observations.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.jwst.apt.model.links.SameOrientLink;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;

import java.util.Collection;

public class PcgSameOrientLinkAdapter extends AbstractTinaAdapter<SameOrientLink> implements PcgSameOrientLink {

	@Override
	public Collection<PcgVpVisit> getLinkedVertices() {
		return PcgLinkAdapter.adaptLinkedVisits(getDelegate());
	}

	@Override
	public PcgVpVisit getReferenceVisit() {
		return PcgLinkAdapter.adaptFirstPcgVisit(getDelegate().getReferenceObs());
	}

	@Override
	public PcgVpVisit getOrientedVisit() {
		// Takes only the first visit of the oriented observation, so any later visits there are
		// not the oriented end.
		return PcgLinkAdapter.adaptFirstPcgVisit(getDelegate().getOrientedObs());
	}

}
