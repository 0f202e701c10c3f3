package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;

/**
 * A fixed target as the Spike planner reads it: its J2000 position in degrees.
 */
public interface SpikeFixedTarget extends SpikeTarget {

    double getSpikeJ2000RaDegrees() throws VpDataUnavailableException;

    String getSpikeJ2000RaDegreesPropertyName();

    double getSpikeJ2000DecDegrees() throws VpDataUnavailableException;

    String getSpikeJ2000DecDegreesPropertyName();

    String getReferenceFramePropertyName();
}
