/*
 * Visit timings whose slew duration comes from the status server overheads when those are
 * specified, and otherwise from getAptModelSlewDuration.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.jwst.StatusServer;

public class PcgVisitTimings extends JwstVisitTimings {

    public PcgVisitTimings(JwstVisit iVisit) {
        super(iVisit);
        Cosi.completeInitialization(this, PcgVisitTimings.class);
    }

    @Override
    protected int calculateSlewDuration() {
        if (overheads.isSpecified()) {
            return ((StatusServer.JwstVisitOverheads) overheads.get()).SlewDuration;
        } else {
            return getAptModelSlewDuration();
        }
    }

}
