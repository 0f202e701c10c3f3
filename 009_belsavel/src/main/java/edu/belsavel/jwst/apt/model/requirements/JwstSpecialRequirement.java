package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Common type of special requirements, giving a name and a formatted string for display.
 */
public interface JwstSpecialRequirement extends TinaDocumentElement {

	public enum Usage {
		REQUIRED, ALLOWED, DISALLOWED
	}

	String getRequirementNameForFormat();

	String getFormattedString();

	/** True for a requirement the program adds and removes itself, rather than the user. */
	boolean isImplicit();

}
