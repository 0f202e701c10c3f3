package edu.belsavel.libmpt.planner.rules;

import edu.belsavel.libmpt.planner.Request;

/**
 * The <code>WavelengthChecker</code> is used as a lambda expression to check if the wavelengths needed for a request are available in the current
 * instrument setup.
 *
 */
@FunctionalInterface
public interface WavelengthChecker {

	/**
	 * The filter flag and the result are both boxed, so either may be null.
	 */
	Boolean apply(Request request, Boolean filter);
}
