/*
 * Passes construction, including the interval and visit checks, to WithinLink. It adds no state of
 * its own. equals first requires the other object to be a SequentialWithinLink as well, and only
 * then applies WithinLink's test.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialWithinLink;

public class SequentialWithinLink extends WithinLink implements SpikeSequentialWithinLink {

    public SequentialWithinLink(double iTimeIntervalSeconds, VisitSpecification[] iVisits)
            throws IllegalArgumentException {
        super(iTimeIntervalSeconds, iVisits);
    }


    public String toString() {
        // The cast drops the fractional part, so 90.7 seconds prints as 90.
        return "SequentialWithinLink(" + (int)fTimeIntervalSeconds + " sec):" + fVisits.toString();
    }


    public boolean equals(Object iThat) {
        if (iThat instanceof SequentialWithinLink) {
            return super.equals(iThat);
        }

        return false;
    }

}
