/*
 * Holds one sequential link between two Spike visits exactly as the constructor received it: all
 * five fields are final and each getter returns its field unchanged, so a link never changes after
 * it is built.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

/**
 * A sequential link that holds its values as given.
 */
public class DefaultSpikeSequentialLink implements SpikeSequentialLink {

    private final SpikeLinkType fLinkType;
    private final double fMinimumSeparationSeconds;
    private final double fMaximumSeparationSeconds;
    private final SpikeVisit fFirstVisit;
    private final SpikeVisit fSecondVisit;

    /**
     * Values are stored without checks; separations are seconds and a missing maximum is
     * Double.POSITIVE_INFINITY, so minimum 3600 with maximum infinity puts the second visit at
     * least one hour after the first.
     */
    public DefaultSpikeSequentialLink(SpikeLinkType iLinkType, double iMinimumSeparationSeconds, double iMaximumSeparationSeconds,
            SpikeVisit iFirstVisit, SpikeVisit iSecondVisit) {
        fLinkType = iLinkType;
        fMinimumSeparationSeconds = iMinimumSeparationSeconds;
        fMaximumSeparationSeconds = iMaximumSeparationSeconds;
        fFirstVisit = iFirstVisit;
        fSecondVisit = iSecondVisit;
    }

    @Override
    public SpikeLinkType getLinkType() {
        return fLinkType;
    }

    @Override
    public SpikeVisit getFirstVisit() {
        return fFirstVisit;
    }

    @Override
    public SpikeVisit getSecondVisit() {
        return fSecondVisit;
    }

    @Override
    public double getMinimumSeparationSeconds() {
        return fMinimumSeparationSeconds;
    }

    @Override
    public double getMaximumSeparationSeconds() {
        return fMaximumSeparationSeconds;
    }
}
