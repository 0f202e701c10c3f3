/*
 * Generic PcgVpLink adapter for any JwstLink, and also the holder of static helpers that the other
 * link and observation adapters share. The helpers turn JwstVisit objects into PcgVpVisit wrappers
 * through TinaAdapterFactory, singly or as collections. That way every adapter wraps visits the
 * same way.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;

import java.util.Collection;

public class PcgLinkAdapter  extends AbstractTinaAdapter<JwstLink> implements PcgVpLink {

    @Override
    public Collection<PcgVpVisit> getLinkedVertices() {
        JwstLink lLink = (JwstLink) getDelegate();
        return adaptLinkedVisits(lLink);
    }

    protected static Collection<PcgVpVisit> adaptVisits(Collection<JwstVisit> iVisits) {
        // Adapts each visit in the collection to PcgVpVisit in one factory call.
        return TinaAdapterFactory.adaptAll(iVisits, PcgVpVisit.class);
    }

    protected static PcgVpVisit adaptVisit(JwstVisit iVisit) {
        return TinaAdapterFactory.adaptTo(iVisit, PcgVpVisit.class);
    }

    /**
     * All the visits of the observation.
     */
    protected static Collection<PcgVpVisit> adaptAllPcgVisits(JwstObservation iObservation) {
        return adaptVisits(iObservation.getVisits());
    }

    /**
     * The observation's first visit, or null when it has none.
     */
    protected static PcgVpVisit adaptFirstPcgVisit(JwstObservation iObservation) {
        // A null first visit gives null instead of being passed to the factory. getFirstVisit is
        // called twice, once to test and once to adapt.
        return (iObservation.getFirstVisit() == null) ? null : adaptVisit(iObservation.getFirstVisit());
    }

    protected static Collection<PcgVpVisit> adaptLinkedVisits(JwstLink lLink) {
        return adaptVisits(lLink.getLinkedVisits());
    }

}
