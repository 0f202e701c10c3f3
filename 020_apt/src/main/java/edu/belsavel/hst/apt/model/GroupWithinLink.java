/*
 * A within-time link that marks its visits as a group. toString prints the interval truncated to
 * whole seconds, so 90.7 prints as 90, and equals accepts only another GroupWithinLink before
 * deferring to the inherited comparison.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeGroupWithinLink;

public class GroupWithinLink extends WithinLink implements SpikeGroupWithinLink {

    public GroupWithinLink(double iTimeIntervalSeconds, VisitSpecification[] iVisits) throws IllegalArgumentException {
        super(iTimeIntervalSeconds, iVisits);
    }
    
    @Override
    public String toString() {
        return "GroupWithinLink(" + (int)fTimeIntervalSeconds + " sec):" + fVisits.toString();
    }
    
    @Override
    public boolean equals(Object iThat) {
        if( iThat instanceof GroupWithinLink )
            return super.equals(iThat);
        return false;
    }
}
