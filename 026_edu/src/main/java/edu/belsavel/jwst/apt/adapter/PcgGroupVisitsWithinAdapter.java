/*
 * Exposes a group-visits-within requirement to the visit planner's PCG as a non-sequential link
 * over the visits adapted from the requirement's observation, with the requirement's duration as
 * the link interval.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgGroupWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.util.Duration;

import java.util.Collection;

/**
 * Presents a group-visits-within requirement as a PcgGroupWithinLink over all visits of its observation.
 */
public class PcgGroupVisitsWithinAdapter extends AbstractTinaAdapter<GroupVisitsWithinRequirement> implements PcgGroupWithinLink {

	@Override
	public Collection<PcgVpVisit> getLinkedVertices() {
		return PcgLinkAdapter.adaptAllPcgVisits(getDelegate().getObservation());
	}

	@Override
	public boolean isSequential() {
		// Reported as non-sequential for every requirement, whatever its observation or duration.
		return false;
	}

	@Override
	public long getInterval() {
		Duration d = getDelegate().getDuration();
		// A requirement with no duration gives an interval of 0 instead of failing on a null
		// dereference.
		if (d == null) {
			return 0;
		}
		// The interval is the delegate's duration converted through inMillisRounded.
		return d.inMillisRounded();
	}

}
