package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeLinkType;

/**
 * The AFTER visit requirement: the second visit is scheduled between the minimum and the maximum
 * separation after the first.
 */
public class AfterLink extends SequentialLink {

    public AfterLink(double iMinimumSeparationSeconds, double iMaximumSeparationSeconds,
                     VisitSpecification iFirstVisit, VisitSpecification iSecondVisit) throws IllegalArgumentException {
        super(iMinimumSeparationSeconds, iMaximumSeparationSeconds, iFirstVisit, iSecondVisit);
    }

    public SpikeLinkType getLinkType() {
        return SpikeLinkType.AFTER;
    }

    @Override
    public String toString() {
        return "AfterLink[" + getFirstVisit() + ", " + getSecondVisit() + "] " + getMinimumSeparationSeconds() + " to "
               + getMaximumSeparationSeconds() + " secs";
    }
}
