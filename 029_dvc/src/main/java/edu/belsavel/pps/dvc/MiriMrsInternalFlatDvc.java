/*
 * Returns a fixed data volume for a MIRI MRS internal flat, which needs no inputs.
 */
package edu.belsavel.pps.dvc;

public final class MiriMrsInternalFlatDvc extends MiriBaseDvc implements DataVolumeCalculator {
    
    public MiriMrsInternalFlatDvc() {}
    
    @Override
    public Double calculateDataVolume() {
        
        if (error) {
            return null;
        }
        
        double dataVolume = 0.0;
        double imageSize = 2.52;
        int numIntegrations = 3;
        int numGroups = 8;
        int numDetectors = 2;
        
        // 2.52 × 8 × 3 × 2 gives 120.96 before rounding.
        dataVolume = imageSize * numGroups * numIntegrations * numDetectors;
        
        return roundValue(dataVolume);
    }


	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder("MiriMediumResSpectDvc: Contains no data\n");
		
		return sb.toString();
	}
    
}
