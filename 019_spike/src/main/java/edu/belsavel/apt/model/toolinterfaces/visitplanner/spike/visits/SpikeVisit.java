/*
 * Declares the read-only view of a visit that the Spike planner works from. Nearly every planning
 * value (targets, roll ranges, sky flags, pointing mode, phase, proposer windows, status, TIC
 * data, efficiency level, gyro mode) has a matching getter that names the property holding it, so
 * a caller that learns a property changed can tell which visit value it touched. The interface
 * only reads values; it declares no setters.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;

/**
 * A visit as the Spike planner reads it from a proposal. Each value comes with the name of the
 * property that holds it, so that the planner can tell which changes affect it.
 */
public interface SpikeVisit {

    /**
     * intern() returns the string pool's canonical instance, so this constant is the same object
     * as any equal string literal.
     */
    String SPIKE_GYRO_MODE_PROPERTY_NAME = "SpikeGyroMode".intern();

    String getSpikeId();

    String getSpikeIdPropertyName();

    SpikeProposal getSpikeProposal();

    String getSpikeProposalPropertyName();

    SpikeTarget[] getSpikeTargets();

    String getSpikeTargetsPropertyName();

    SpikeRollRange[] getSpikeAbsoluteOrients();

    String getSpikeAbsoluteOrientsPropertyName();

    SpikeRollRange getSpikeOrientFromNominal();

    String getSpikeOrientFromNominalPropertyName();

    boolean getSpikeCvz();

    String getSpikeCvzPropertyName();

    boolean getSpikeDark();

    String getSpikeDarkPropertyName();

    boolean getSpikeLowSky();

    String getSpikeLowSkyPropertyName();

    boolean getSpikeParallel();

    String getSpikeParallelPropertyName();

    SpikePcsModeValue getSpikePcsMode();

    String getSpikePcsModePropertyName();

    SpikePhase getSpikePhase();

    String getSpikePhasePropertyName();

    SpikeProposerWindow[] getSpikeProposerWindows();

    String getSpikeProposerWindowsPropertyName();

    SpikeVisitStatus getSpikeStatus();

    String getSpikeStatusPropertyName();

    SpikeTicData getSpikeTicData();

    String getSpikeTicDataPropertyName();

    /**
     * This check has no property-name getter of its own; it reads against the TIC data whose
     * property name comes from getSpikeTicDataPropertyName.
     */
    boolean isSpikeTicDataAcceptable();

    /**
     * 0 to 100.
     */
    int getSpikeTransEfficiencyLevel();

    String getSpikeTransEfficiencyLevelPropertyName();

    /**
     * This value and isSpikeTicDataAcceptable are the only getters here with no matching
     * property-name getter.
     */
    int getSpikeNumPrimeOrbits();

    String getSpikeGyroMode();

    String getSpikeGyroModePropertyName();
}
