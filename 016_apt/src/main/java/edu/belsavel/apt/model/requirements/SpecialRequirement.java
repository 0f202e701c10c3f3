package edu.belsavel.apt.model.requirements;

import edu.belsavel.tina.model.TinaDocumentElement;

public interface SpecialRequirement extends TinaDocumentElement {

	/** The requirement name at the start of the formatted string */
	public String getRequirementNameForFormat();

	/** The parameters that follow the requirement name in the formatted string */
	public String getFormattedParameters();

	/**
	 * For name "X" with parameters "a b" this gives "X a b". With empty parameters it gives just
	 * "X". Parameters must not be null.
	 */
	public default String getFormattedString() {
		String lParams = getFormattedParameters();
		return getRequirementNameForFormat() + (lParams.length() == 0 ? "" : " " + lParams);
	}

}
