package edu.belsavel.pps.dvc;

/**
 * The RealtimeCommandingDvc is a specific implementation of the 
 * DataVolumeCalculator interface to calculate the data volume needed for 
 * real time commanding events. The data volume for these events is 0MB.
 * There are no parameters for this DVC.
 *
 */
public final class RealtimeCommandingDvc extends BaseDvc implements DataVolumeCalculator {

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.belsavel.pps.dvc.DataVolumeCalculator#calculateDataVolume()
	 */
	@Override
	public Double calculateDataVolume() {
		/* Set the data volume calculation to 0. */
		double dataVolume = 0.0;
		
		// There are no inputs and so no error check. The fixed zero still goes through roundValue,
		// like every other calculator result.
		return roundValue(dataVolume);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("RealtimeCommandingDvc: Contains no data\n");
		return sb.toString();
	}
}
