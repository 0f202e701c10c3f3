/*
 * Presents an AfterLink as a PcgAfterLink. Its visits are wrapped through PcgLinkAdapter's static
 * helpers. Its separations are turned into millisecond bounds, and a missing bound becomes an open
 * default.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgAfterLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.jwst.apt.model.links.AfterLink;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.util.Duration;

import java.util.Collection;

public class PcgAfterLinkAdapter extends AbstractTinaAdapter<AfterLink> implements PcgAfterLink {

    @Override
    public Collection<PcgVpVisit> getLinkedVertices() {
        return PcgLinkAdapter.adaptVisits(getDelegate().getLinkedVisits());
    }

    @Override
    public PcgVpVisit getFirstVisit() {
        return PcgLinkAdapter.adaptVisit(getDelegate().getFirstLinkedVisit());
    }

    @Override
    public PcgVpVisit getSecondVisit() {
        return PcgLinkAdapter.adaptVisit(getDelegate().getSecondLinkedVisit());
    }

    @Override
    public long getMinInterval() {
        // With no minimum separation the lower bound is 0 ms, so the second visit may follow at
        // once.
        Duration lMinInterval = getDelegate().getMinSeparation();
        if (lMinInterval == null) {
            return 0;
        }
        return lMinInterval.inMillisRounded();
    }

    @Override
    public long getMaxInterval() {
        // With no maximum separation the upper bound is Long.MAX_VALUE, which leaves the interval
        // effectively unbounded.
        Duration lMaxInterval = getDelegate().getMaxSeparation();
        if (lMaxInterval == null) {
            return Long.MAX_VALUE;
        }
        return lMaxInterval.inMillisRounded();
    }
}
