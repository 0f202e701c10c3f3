package edu.belsavel.libmpt.planner.rules;

import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.planner.Request;

/**
 * The <code>WavelengthAvailabilityChecker</code> is used as a lambda expression to check if the wavelengths needed for a request are available in the
 * current instrument setup.
 *
 */
@FunctionalInterface
public interface WavelengthAvailabilityChecker {

	/**
	 * Also takes the shutter state. Unlike WavelengthChecker, the result is primitive and cannot
	 * be null.
	 */
	boolean apply(InstrumentModel.ShutterIndex state, Request request, boolean requiredFilters);
}
