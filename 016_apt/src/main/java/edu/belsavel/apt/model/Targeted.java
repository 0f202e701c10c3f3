package edu.belsavel.apt.model;

/**
 * An element that uses targets, such as an observation. Targets keep their users, to drop the
 * ones that no longer use them and to ask what the users need of them.
 */
public interface Targeted {

    boolean usesTarget(Target iTarget);

    /**
     * Whether the element still takes part in the proposal.
     */
    boolean isActive();

    /**
     * Whether the targets it uses need a proper motion.
     */
    boolean requiresProperMotion();
}
