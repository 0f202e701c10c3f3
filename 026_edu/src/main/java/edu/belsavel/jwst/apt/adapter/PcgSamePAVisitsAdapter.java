/*
 * Exposes a same-PA requirement as a same-orient link within a single observation: all of that
 * observation's adapted visits are linked, and the reference and oriented visits both resolve to
 * its first visit.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.jwst.apt.model.requirements.SamePAVisitsRequirement;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;

import java.util.Collection;

public class PcgSamePAVisitsAdapter extends AbstractTinaAdapter<SamePAVisitsRequirement> implements PcgSameOrientLink {

	@Override
	public Collection<PcgVpVisit> getLinkedVertices() {
		return PcgLinkAdapter.adaptAllPcgVisits(getDelegate().getObservation());
	}

	@Override
	public PcgVpVisit getReferenceVisit() {
		return PcgLinkAdapter.adaptFirstPcgVisit(getDelegate().getObservation());
	}

	@Override
	public PcgVpVisit getOrientedVisit() {
		// Makes the same call as getReferenceVisit, so both ends of the link come from the one
		// requirement observation.
		return PcgLinkAdapter.adaptFirstPcgVisit(getDelegate().getObservation());
	}

}
