/*
 * Presents a GroupOrSeqLink as a PcgGroupWithinLink. It passes through the sequence and
 * non-interruptible flags, adapts the linked visits, and reports a single interval taken from the
 * maximum separation.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgGroupWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.util.Duration;

import java.util.Collection;

public class PcgGroupWithinLinkAdapter extends AbstractTinaAdapter<GroupOrSeqLink> implements PcgGroupWithinLink {

    @Override
    public Collection<PcgVpVisit> getLinkedVertices() {
        return PcgLinkAdapter.adaptVisits(getDelegate().getLinkedVisits());
    }

    @Override
    public Collection<PcgVpVisit> getVisits() {
        // Both visit accessors return the same adapted collection.
        return getLinkedVertices();
    }

    @Override
    public boolean isSequential() {
        return getDelegate().isSequence();
    }

    @Override
    public boolean isNonInt() {
        return getDelegate().isNonInterruptible();
    }

    @Override
    public long getInterval() {
        // Only the maximum separation is used. When it is absent the interval is 0, not
        // Long.MAX_VALUE as in the after-link adapter.
        Duration lMaxInterval = getDelegate().getMaxSeparation();
        if (lMaxInterval == null) {
            return 0;
        }
        else{
            return lMaxInterval.inMillisRounded();
        }


    }
}
