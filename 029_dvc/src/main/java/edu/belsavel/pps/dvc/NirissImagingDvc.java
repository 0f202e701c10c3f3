package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * The NirissImagingDvc is a specific implementation of the DataVolumeCalculator
 * interface to calculate the data volume needed for the NIRISS imaging script.
 * Please see the JavaDoc comment for the constructor for details on its 
 * parameters.
 */
public final class NirissImagingDvc extends NirissBaseDvc implements
DataVolumeCalculator {

	private final Integer[] numIntegrations;
	private final Integer[] numGroups;
	private final Subarray subarray;
	private final int length;
    /**
     * The raw input is kept so that toString shows it even when it was not recognised.
     */
    private final String subarrayString;

	/**
	 * @param numberOfGroups is a list of Integer objects that represent the
	 * numberOfGroups for this occurrence.
	 * @param numberOfIntegrations is a list of Integer objects that 
	 * represent the numberOfIntegrations for this occurrence.
	 * @param subarray A string definition of the number of pixels in the 
	 * science data for ramps of this mode
	 */
	public NirissImagingDvc(List<Integer> numberOfGroups, 
			List<Integer> numberOfIntegrations, String subarray) {

	    this.numGroups = convertListToInteger(numberOfGroups, "numberOfGroups");
	    this.numIntegrations = convertListToInteger(numberOfIntegrations, "numberOfIntegrations");
		
		if (subarray == null) {
			error = true;
			errorMessage += Utilities.nullNotAllowed("subarray");
		}
		
		// Lengths are compared only when nothing has failed so far. Otherwise length stays 0 and
		// the arrays are never read.
		if (!error) {
			length = numIntegrations.length;
			if (numGroups.length != length) {
				error = true;
				errorMessage += Utilities.inputNotSameLength;
			}
		} else {
			length = 0;
		}
		// Conversion runs after the null check, so a null subarray reports only the null message,
		// while an unknown name adds an invalid-value message.
		this.subarray = convertSubarray(subarray);
		this.subarrayString = subarray;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.belsavel.pps.dvc.DataVolumeCalculator#calculateDataVolume()
	 */
	@Override
	public Double calculateDataVolume() {
		
		// if the input has an error, return null for data volume
		if (error) {
			return null;
		}
		
		/* set the data volume calculation to 0 */
		double dataVolume = 0.0;
		
		/* set the image size based on the subarray passed in */
		double imageSize = getImageSize(subarray);
		
		/* calculate the data volume */
		for (int i=0; i< length; i++) {
			// Each pair of entries adds its own product. Example: SUB256 with groups {2, 3} and
			// integrations {1, 4} gives .125*(2 + 12) = 1.75.
			dataVolume += imageSize * numGroups[i] * numIntegrations[i];
		}
		
		return roundValue(dataVolume);
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("NirissImagingDvc:\n");
		sb.append(Utilities.arrayToString(" numberOfIntegrations", numIntegrations));
		sb.append(Utilities.arrayToString(" numberOfGroups", numGroups));
		sb.append(" subarray: " + subarrayString + "\n");
		return sb.toString();
	}
}
