package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets;

/**
 * A generic target as the Spike planner reads it: the description of the criteria.
 */
public interface SpikeGenericTarget extends SpikeTarget {

    String getSpikeDescription();

    String getSpikeDescriptionPropertyName();
}
