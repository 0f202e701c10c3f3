/*
 * Presents an OrientFromLink as a PcgOrientFromLink. It adapts the linked visits, the reference
 * visit and the oriented visit through PcgLinkAdapter. It converts the minimum and maximum
 * orientation angles to degrees, with 0 used when an angle is missing.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgOrientFromLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.jwst.apt.model.links.OrientFromLink;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.util.angle.Angle;

import java.util.Collection;

public class PcgOrientFromLinkAdapter extends AbstractTinaAdapter<OrientFromLink> implements PcgOrientFromLink {
    @Override
    public Collection<PcgVpVisit> getLinkedVertices() {
       return PcgLinkAdapter.adaptVisits(getDelegate().getLinkedVisits());
    }

    @Override
    public PcgVpVisit getReferenceVisit() {
        return PcgLinkAdapter.adaptVisit(getDelegate().getReferenceVisit());
    }

    @Override
    public PcgVpVisit getOrientedVisit() {
        return PcgLinkAdapter.adaptVisit(getDelegate().getOrientedVisit());
    }

    @Override
    public double getMinAngle() {
        // A missing minimum orientation becomes 0 degrees.
        Angle lMinInterval = getDelegate().getMinOrientation();
        if (lMinInterval == null) {
            return 0;
        }
        return lMinInterval.inDegrees();
    }

    @Override
    public double getMaxAngle() {
        // A missing maximum also becomes 0 degrees, so a link with neither angle set reports the
        // range 0 to 0.
        Angle lMaxInterval = getDelegate().getMaxOrientation();
        if (lMaxInterval == null) {
            return 0;
        }
        return lMaxInterval.inDegrees();
    }
}
