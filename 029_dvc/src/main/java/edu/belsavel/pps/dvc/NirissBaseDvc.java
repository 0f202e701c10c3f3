package edu.belsavel.pps.dvc;

/**
 * Shared by the NIRISS calculators. The converters record an unknown name in the inherited error
 * flag and message instead of throwing, so a constructor can report every bad input at once.
 */
abstract class NirissBaseDvc extends BaseDvc {
	
	/* Set the image size for different subarrays */
	protected final double SIZE_FULL = 8.0;
	protected final double SIZE_SUB256 = .125;
	protected final double SIZE_SUB128 = .0313;
	protected final double SIZE_SUB64 = .008;
	
	public NirissBaseDvc() {}
	
	protected enum Subarray {FULL, SUB64, SUB128, SUB256};
	protected enum Dither {NONE, WFSS2PT, WFSS3PT, WFSS4PT, WFSS6PT};
	protected enum Grism {GR150C, GR150R, BOTH};
	protected enum ReadoutPattern {NIS, NISRAPID};
	
	/**
	 * Convert the subarray string to a Subarray enum.
	 * @param subarray The subarray string.
	 * @return The subarray enum.
	 */
	protected Subarray convertSubarray(String subarray) {
		// A null string returns null without setting error, because the constructors report the
		// null themselves and the message is not repeated.
		if (subarray == null) {
			return null;
		}
		Subarray sa = null;
		// Matching ignores case, so "sub64" gives SUB64. An unmatched string returns null with
		// error set.
		if (subarray.equalsIgnoreCase("FULL")) {
			sa = Subarray.FULL;
		} else if (subarray.equalsIgnoreCase("SUB64")) {
			sa = Subarray.SUB64;
		} else if (subarray.equalsIgnoreCase("SUB128")) {
			sa = Subarray.SUB128;
		} else if (subarray.equalsIgnoreCase("SUB256")) {
			sa = Subarray.SUB256;
		} else {
			error = true;
			errorMessage += Utilities.invalidValue("subarray", subarray);
		}
		return sa;
	}
	
	/**
	 * Convert the dither string to a Dither enum.
	 * @param dither The dither string.
	 * @return The dither enum.
	 */
	protected Dither convertDither(String dither) {
		if (dither == null) {
			return null;
		}
		Dither di = null;
		if (dither.equalsIgnoreCase("NONE")) {
			di = Dither.NONE;
		} else if (dither.equalsIgnoreCase("WFSS2PT")) {
			di = Dither.WFSS2PT;
		} else if (dither.equalsIgnoreCase("WFSS3PT")) {
			di = Dither.WFSS3PT;
		} else if (dither.equalsIgnoreCase("WFSS4PT")) {
			di = Dither.WFSS4PT;
		} else if (dither.equalsIgnoreCase("WFSS6PT")) {
			di = Dither.WFSS6PT;
		} else {
			error = true;
			errorMessage += Utilities.invalidValue("dither", dither);
		}
		return di;
	}

	/**
	 * Convert the grism string to a Grism enum.
	 * @param grism The grism string.
	 * @return The grism enum.
	 */
	protected Grism convertGrism(String grism) {
		if (grism == null) {
			return null;
		}
		Grism gr = null;
		if (grism.equalsIgnoreCase("GR150C")) {
			gr = Grism.GR150C;
		} else if (grism.equalsIgnoreCase("GR150R")) {
			gr = Grism.GR150R;
		} else if (grism.equalsIgnoreCase("BOTH")) {
			gr = Grism.BOTH;
		} else {
			error = true;
			errorMessage += Utilities.invalidValue("grism", grism);
		}
		return gr;
	}
	
	/**
	 * Get the image size based on the subarray.
	 * @param subarray The subarray enum.
	 * @return The image size for the subarray.
	 */
	protected double getImageSize(Subarray subarray) {
		double imageSize = 0.0;
		// Switching on a null subarray throws NullPointerException, so call this only after the
		// error check has passed.
		switch (subarray) {
			case FULL: imageSize = SIZE_FULL; break;
			case SUB64: imageSize = SIZE_SUB64; break;
			case SUB128: imageSize = SIZE_SUB128; break;
			case SUB256: imageSize = SIZE_SUB256; break;
		}
		return imageSize;
	}

}
