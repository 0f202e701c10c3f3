package edu.belsavel.roman.apt.model;

import edu.belsavel.tina.model.ProposalPhase;

/**
 * The phases of a Roman program. The program information reports a draft until the program has
 * an ID, then approved.
 */
public enum RomanProposalPhase implements ProposalPhase<RomanProposalPhase> {

    DRAFT("Draft"),
    SUBMITTED("Submitted"),
    APPROVED("Approved");

    private final String fName;

    RomanProposalPhase(String iName) {
        fName = iName;
    }

    public String getName() {
        return fName;
    }

    @Override
    public boolean isApproved() {
        return this == APPROVED;
    }

    /**
     * The phase does not tell whether a draft was submitted.
     */
    @Override
    public boolean isSubmittedKnown() {
        return false;
    }

    @Override
    public String toString() {
        return fName;
    }
}
