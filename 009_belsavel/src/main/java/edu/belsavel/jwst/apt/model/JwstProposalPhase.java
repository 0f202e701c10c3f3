/*
 * Three proposal phases, each holding the display name that toString returns and fromString
 * matches.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.tina.model.ProposalPhase;

public enum JwstProposalPhase implements ProposalPhase<JwstProposalPhase> {

	DRAFT("Draft"),
	SUBMITTED("Submitted"),
	APPROVED("Approved");

	private final String name;

	private JwstProposalPhase(String iName) {
		name = iName;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean isApproved() {
		return this == APPROVED;
	}

	public boolean isSubmitted() {
		// Approval implies submission, so APPROVED counts as submitted too.
		return this == SUBMITTED || this == APPROVED;
	}

	public boolean isSubmittedKnown() {
		return true;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Matches the display name case-insensitively, so "approved" gives APPROVED. No match, null
	 * included, throws IllegalArgumentException.
	 */
	public static JwstProposalPhase fromString(String iPhaseString) throws IllegalArgumentException {
		for (JwstProposalPhase lPhase : JwstProposalPhase.values()) {
			if (lPhase.toString().equalsIgnoreCase(iPhaseString)) {
				return lPhase;
			}
		}
		throw new IllegalArgumentException("Invalid phase string: " + iPhaseString);
	}
}
