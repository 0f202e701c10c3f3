package edu.belsavel.pps.dvc;

/**
 * The StationKeepingDvc is a specific implementation of the 
 * DataVolumeCalculator interface to calculate the data volume needed for 
 * each StationKeeping event in the science script. The data volume for 
 * these events is 0MB.
 *
 */
public final class StationKeepingDvc extends BaseDvc implements DataVolumeCalculator {

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.belsavel.pps.dvc.DataVolumeCalculator#calculateDataVolume()
	 */
	@Override
	public Double calculateDataVolume() {
		/* Set the data volume calculation to 0. */
		double dataVolume = 0.0;
		
		// There are no inputs to validate, so error is never consulted. The zero is returned
		// through roundValue like the other calculators' results.
		return roundValue(dataVolume);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("StationKeepingDvc: Contains no data\n");
		return sb.toString();
	}
}
