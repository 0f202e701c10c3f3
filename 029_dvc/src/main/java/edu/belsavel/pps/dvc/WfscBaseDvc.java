package edu.belsavel.pps.dvc;

/**
 * This is a base class used by the DataVolumeCalculators for the WFSC
 * scripts.
 */
abstract class WfscBaseDvc extends BaseDvc {
	
	/* The image size of a full frame. */
	protected final double SIZE_FULL = 8.0;
	
	/**
	 * Values are produced only by convertGaType, and CORRECT_ADJUST is spelled differently in the
	 * input.
	 */
	protected enum GaType {ADJUST1, ADJUST2, BSCORRECT, CORRECT, 
		                  CORRECT_ADJUST};
	protected enum Modules {A, B, ALL};
	
	public WfscBaseDvc() {}
	
	/**
	 * A method to validate the input gaType.
	 * 
	 * @param gaType This is a string representation of the gaType for the 
	 * dithers.
	 * @return Returns a GaType enum; "CORRECT+ADJUST" maps to CORRECT_ADJUST.
	 */
	protected GaType convertGaType(String gaType) {
		// A null string returns null without setting error, leaving the null report to the caller.
		if (gaType == null) {
			return null;
		}
		GaType gat = null;
		if (gaType.equalsIgnoreCase("ADJUST1")) {
			gat = GaType.ADJUST1;
		} else if (gaType.equalsIgnoreCase("ADJUST2")) {
			gat = GaType.ADJUST2;
		} else if (gaType.equalsIgnoreCase("BSCORRECT")) {
			gat = GaType.BSCORRECT;
		} else if (gaType.equalsIgnoreCase("CORRECT")) {
			gat = GaType.CORRECT;
		} else if (gaType.equalsIgnoreCase("CORRECT+ADJUST")) {
			// Only the plus-sign spelling reaches this branch. The enum name "CORRECT_ADJUST"
			// falls through to the invalid-value branch.
			gat = GaType.CORRECT_ADJUST;
		} else {
			error = true;
			errorMessage += Utilities.invalidValue("gatype", gaType);
		}
		return gat;
	}
	
	/**
	 * A method to validate the input modules.
	 * 
	 * @param modules This is a string representation of the modules.
	 * @return A Modules enum.
	 */
	protected Modules convertModules(String modules) {
		if (modules == null) {
			return null;
		}
		Modules mo = null;
		if (modules.equalsIgnoreCase("A")) {
			mo = Modules.A;
		} else if (modules.equalsIgnoreCase("B")) {
			mo = Modules.B;
		} else if (modules.equalsIgnoreCase("ALL")) {
			mo = Modules.ALL;
		} else {
			error = true;
			errorMessage += Utilities.invalidValue("modules", modules);
		}
		return mo;
	}
	
	/**
	 * Get the number of detectors used by the given modules.
	 * 
	 * @param modules Either A, B or ALL 
	 * @return The number of detectors: 5 for a single module, 10 for ALL.
	 */
	protected int getNumDetectors(Modules modules) {
		int numDetectors = 0;
		// Switching on a null modules value throws NullPointerException, so callers must pass a
		// converted, non-null value.
		switch(modules) {
			case A: case B: numDetectors = 5; break;
			case ALL: numDetectors = 10; break;
		}
		return numDetectors;
	}
}
