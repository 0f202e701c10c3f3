package edu.belsavel.pps.dvc;

/**
 * The WfscCoarsePhasingDvc is a specific implementation of the DataVolumeCalculator interface to calculate the data volume needed for the 
 * WFSC coarse phasing script. The data volume is a fixed 480.0 MiB.
 *
 */
public final class WfscCoarsePhasingDvc extends BaseDvc implements DataVolumeCalculator {


	/**
	 * Returns the total data volume for a WFSC Coarse Phasing calculation.
	 * 
	 * @return The total data volume for a WFSC Coarse Phasing calculation.
	 */
	@Override
	public Double calculateDataVolume() {
	    double dataVolume = 0.0;

	    // The volume is fixed and takes no inputs, so there is no error check. toString repeats
	    // the 480.0 figure, so change both together.
	    final double totalAcquisitons = 480.0;

		dataVolume = totalAcquisitons;

	    return roundValue(dataVolume);
	}

	/**
	 * Returns a String representation of this DVC.
	 * 
	 * @return The String representation.
	 */
	@Override
	 public String toString() {
	 	StringBuilder sb = new StringBuilder("WfscCoarsePhasingDvc:");
	 	sb.append(" 480.0 MiB\n");
	 	sb.append("\n");
	 	return sb.toString();
	 }
}
