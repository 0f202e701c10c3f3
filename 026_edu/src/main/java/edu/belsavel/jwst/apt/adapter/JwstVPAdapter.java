/*
 * Registers bindings with TinaAdapterFactory so that JWST proposal-model objects can be viewed
 * through the visit-planner PCG interfaces. The bindings cover observations, visits, proposals,
 * links, orient ranges and pointings. Each call pairs an adapter class with the model class it
 * wraps and the interfaces it provides. The adapters in this package reach those interfaces by
 * calling TinaAdapterFactory.adaptTo and adaptAll on model objects, so constructing this class is
 * what sets up the bindings those calls use. Construction does all the work; there is no other
 * state or method.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgAfterLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgGroupWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgOrientFromLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpOrientRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpPointing;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisitGroup;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.links.AfterLink;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.OrientFromLink;
import edu.belsavel.jwst.apt.model.links.SameOrientLink;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.tina.adapter.TinaAdapterFactory;

import gov.nasa.gsfc.util.MessageLogger;

public class JwstVPAdapter {

    public JwstVPAdapter() {
        try {
            // Register Jwst model classes to VP interface adapters
            TinaAdapterFactory.registerTinaAdapter(PcgObservationAdapter.class, JwstObservation.class, new Class[]{PcgVpVisitGroup.class});
            // A visit is bound to two interfaces, the PCG-specific PcgVpVisit and the more general
            // VpVisit, with one adapter class serving both.
            TinaAdapterFactory.registerTinaAdapter(PcgVisitAdapter.class, JwstVisit.class, new Class[]{PcgVpVisit.class, VpVisit.class});
            TinaAdapterFactory.registerTinaAdapter(PcgProposalAdapter.class, JwstProposalSpecification.class, new Class[]{PcgVpProposal.class});
            // JwstLink gets a generic binding here, while the four link kinds below get their own
            // adapter classes and PCG interfaces.
            TinaAdapterFactory.registerTinaAdapter(PcgLinkAdapter.class, JwstLink.class, new Class[]{PcgVpLink.class});
            TinaAdapterFactory.registerTinaAdapter(PcgOrientRangeAdapter.class, OrientRange.class, new Class[]{PcgVpOrientRange.class});
            TinaAdapterFactory.registerTinaAdapter(PcgPointingAdapter.class, JwstPointing.class, new Class[]{PcgVpPointing.class});
            TinaAdapterFactory.registerTinaAdapter(PcgAfterLinkAdapter.class, AfterLink.class, new Class[]{PcgAfterLink.class});
            TinaAdapterFactory.registerTinaAdapter(PcgGroupWithinLinkAdapter.class, GroupOrSeqLink.class, new Class[]{PcgGroupWithinLink.class});
            TinaAdapterFactory.registerTinaAdapter(PcgSameOrientLinkAdapter.class, SameOrientLink.class, new Class[]{PcgSameOrientLink.class});
            TinaAdapterFactory.registerTinaAdapter(PcgOrientFromLinkAdapter.class, OrientFromLink.class, new Class[]{PcgOrientFromLink.class});

        } catch (Exception ex) {
            // All registrations share one try block, so an exception stops every registration
            // after the failing one. It is only logged, and the constructor still returns
            // normally.
            MessageLogger.getInstance().writeError(this, "Exception adding Visit Planner Bindings: " + ex);
        }
    }
}
