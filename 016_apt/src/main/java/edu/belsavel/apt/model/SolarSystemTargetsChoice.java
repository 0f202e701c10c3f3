package edu.belsavel.apt.model;

/**
 * A body that an observing window can name: a standard solar system body or a solar system target
 * of the proposal.
 */
public interface SolarSystemTargetsChoice {

    /**
     * The name MOSS knows the body by.
     */
    String getMossName();

    String getName();

    /**
     * The identifier a saved window keeps to find the body again.
     */
    String getUId();
}
