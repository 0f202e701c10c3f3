package edu.belsavel.tina.model;

/**
 * The phase of a proposal document, such as draft, submitted or approved. Implemented by the
 * missions' phase enums.
 *
 * @param <T> the implementing enum
 */
public interface ProposalPhase<T extends Enum<T>> {

    /**
     * @return true once the proposal is approved (phase two).
     */
    boolean isApproved();

    /**
     * @return true when the phase tells whether the proposal was submitted, i.e. whether
     *         the submitted state is tracked separately from approval.
     */
    boolean isSubmittedKnown();
}
