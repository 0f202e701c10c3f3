/*
 * Presents a JwstObservation as a PcgVpVisitGroup, which is the unit the visit planner treats as a
 * group of visits. Its ID is the observation's string form. Its visits are re-adapted from the
 * observation on each call. It has no schedulability visit group of its own. Schedulability data
 * is picked from a set the caller supplies instead of being computed here.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisitGroup;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.schedulability.model.StData;
import edu.belsavel.schedulability.model.StDisplayVisit;
import edu.belsavel.schedulability.model.StSchedulabilityData;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitGroup;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PcgObservationAdapter extends AbstractTinaAdapter<JwstObservation> implements PcgVpVisitGroup {


    public PcgObservationAdapter() {
        super();
    }

    @Override
    public String toString() {
        // Guarding a null delegate makes toString, and so getID, return null instead of throwing.
        if (getDelegate() == null) {
            return null;
        }
        return getDelegate().toString();
    }

    @Override
    public String getID() {
        return toString();
    }

    @Override
    public StVisitGroup getVisitGroup() {
        // No visit group is supplied; callers receive null.
        return null;
    }

    @Override
    public List<StVisit> getVisits() {
        // A fresh list is built on each call, with one PcgVpVisit per observation visit, in the
        // order the observation returns them.
        ArrayList<StVisit> lVisits = new ArrayList<>();
        for (JwstVisit lVisit: getDelegate().getVisits()) {
            PcgVpVisit lPcgVisit = TinaAdapterFactory.adaptTo(lVisit, PcgVpVisit.class);
            lVisits.add(lPcgVisit);
        }
        return lVisits;
    }

    StData fGuideStarData;

    @Override
    public StSchedulabilityData getStSchedulabilityData(Set<StSchedulabilityData> iSet) {
        // Returns the first non-null element in iteration order, or null for an empty set or one
        // holding only nulls. Each element is cast to StDisplayVisit, so the set is expected to
        // hold that type.
        for (Iterator lIter = iSet.iterator(); lIter.hasNext(); ) {
            StDisplayVisit lVisit = (StDisplayVisit)lIter.next();
            if (lVisit != null) {
                return lVisit;
            }
        }
        return null;
    }
}
