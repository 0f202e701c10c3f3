package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.apt.model.requirements.SpecialRequirement;

/**
 * Common type of special requirements, giving a name and a formatted string for display.
 */
public interface JwstSpecialRequirement extends SpecialRequirement {

	public enum Usage {
		REQUIRED, ALLOWED, DISALLOWED
	}

	String getRequirementNameForFormat();

	/** True for a requirement the program adds and removes itself, rather than the user. */
	boolean isImplicit();

}
