package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * The NirissFocusDvc is a specific implementation of the DataVolumeCalculator
 * interface to calculate the data volume needed for the NIRISS focus script.
 *
 */
public final class NirissFocusDvc extends NirissBaseDvc implements DataVolumeCalculator {

	private final Integer numGroups;
	private final Integer numIntegrations;
	private final Double[] focusDelta;	

	/**
	 * @param numberOfGroups is an integer for the numberOfGroups.
	 * @param numberOfIntegrations is an integer for numberOfIntegrations.
	 * @param focusDelta is a list of Double objects that represent the 
	 * focusDelta values for this occurrence.
	 */
	public NirissFocusDvc(Integer numberOfGroups, Integer numberOfIntegrations,
			List<Double> focusDelta) {
		
		// Each null is reported, but construction continues so that all messages accumulate.
		// calculateDataVolume then returns null.
		if (numberOfGroups == null) {
			error = true;
			errorMessage += Utilities.nullNotAllowed("numberOfGroups");
		}

		if (numberOfIntegrations == null) {
			error = true;
			errorMessage += Utilities.nullNotAllowed("numberOfIntegrations");
		}
		
		// convert the input List to a Double array and ensure that the
		// returned array does not contain a null element
		boolean nullInListError = false;
		if (focusDelta != null) {
			this.focusDelta = new Double[focusDelta.size()];
			for (int i=0; i < focusDelta.size(); i++) {
				this.focusDelta[i] = focusDelta.get(i);
				if (this.focusDelta[i] == null) {
					error = true;
					// Only the first null element adds a message; later nulls just keep error set.
					if (!nullInListError) {
						errorMessage += Utilities.listContainsNull("focusDelta");
					}
					nullInListError = true;
				}
			}
		} else {
			this.focusDelta = null;
		}
		this.numGroups = numberOfGroups;
		this.numIntegrations = numberOfIntegrations;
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
		
		/* Set the data volume calculation to 0. */
		double dataVolume = 0.0;
		
		/* Set the image size to be the image size for an image with a 
		   FULL subarray. */
		double imageSize = SIZE_FULL;	
		
		/* Calculate the number of focus steps */
		boolean containsZero = false;
		int length = 0;
		// A null or empty focusDelta falls back to 11 steps.
		if (focusDelta == null || focusDelta.length == 0) {
			length = 11;
		} else {
			length = focusDelta.length;
			for(int i=0; i<length; i++) {
				// Unboxing cannot meet a null here, because a null element set error earlier. A
				// value of -0.0 also counts as zero.
				if (focusDelta[i]==0.0) {
					containsZero = true;
					break;
				}
			}
			// When there is no explicit 0.0 step, one is added for lists of two or more values; a
			// single value is used as is. Example: {-1, 1} gives length 3.
			if (!containsZero && focusDelta.length != 1) {
				length += 1;
			}
		}
		
		/* Calculate the data volume */
		dataVolume = imageSize * numGroups * numIntegrations * (length + 1);
		
		// One more frame than steps is counted. Example: 4 groups, 2 integrations and the default
		// 11 steps give 8.0*4*2*12 = 768 before rounding.
		return roundValue(dataVolume);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("NirissFocusDvc:\n");
		sb.append(" numberOfGroups: " + numGroups + "\n");
		sb.append(" numberOfIntegrations: " + numIntegrations + "\n");
		sb.append(Utilities.arrayToString(" focusDelta", focusDelta) + "\n");
		return sb.toString();
	}
}
