package edu.belsavel.tina.model;

/**
 * A document that knows which phase of the proposal process it is in.
 */
public interface PhaseInformation {

    /**
     * @return true before approval.
     */
    boolean isPhaseOne();

    /**
     * @return true after approval.
     */
    boolean isPhaseTwo();
}
