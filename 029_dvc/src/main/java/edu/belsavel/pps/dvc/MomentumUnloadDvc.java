/*
 * Reports a data volume of zero for a momentum unload, which takes no parameters and never flags
 * an error.
 */
package edu.belsavel.pps.dvc;

public final class MomentumUnloadDvc extends BaseDvc implements DataVolumeCalculator {
    
    /**
     * No parameters.
     */
    public MomentumUnloadDvc() { }
    
    @Override
    public Double calculateDataVolume() {
        
        // The result is always 0 passed through roundValue.
        double dataVolume = 0;
        
        return roundValue(dataVolume);
    }
    
    @Override
    public String toString() {
        
        StringBuilder sb = new StringBuilder("MomentumUnloadDvc: Contains no data\n");
        
        return sb.toString();
    }
    
}
