package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.ProposalPhase;

public enum HstProposalPhase implements ProposalPhase<HstProposalPhase> {

    PHASE1MODE("Phase I"), PHASE2MODE("Phase II");

    private final String name;

    private HstProposalPhase(final String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Only phase II counts as approved.
     */
    public boolean isApproved() {
        return this == PHASE2MODE;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public boolean isSubmitted() {
        // Callers must check isSubmittedKnown, which is always false, before asking for submission
        // state.
        throw new RuntimeException("isSubmitted is not supported for HST Phase1/2");
    }

    public boolean isSubmittedKnown() {
        return false;
    }

    /**
     * Matches the display names "Phase I" and "Phase II" exactly and case-sensitively, not the
     * constant names; any other string, including null, throws.
     */
    public static HstProposalPhase fromString(final String iPhaseString) throws IllegalArgumentException {
        for (HstProposalPhase lPhase : HstProposalPhase.values()) {
            if (lPhase.toString().equals(iPhaseString)) {
                return lPhase;
            }
        }
        throw new IllegalArgumentException("Invalid phase string: " + iPhaseString);
    }

}
