/*
 * Estimates the data volume of a MIRI medium-resolution spectroscopy observation from group and
 * integration counts, a readout pattern and a wavelength setting. The constructor checks the
 * inputs, records problems in the inherited error flag and errorMessage, and converts the strings
 * to enums. calculateDataVolume then picks the short or the long counts, scales one image by
 * repeats, detectors, groups and integrations, divides by the readout average, and adds a fixed
 * target-acquisition volume.
 */
package edu.belsavel.pps.dvc;

public final class MiriMediumResSpectDvc extends MiriBaseDvc implements DataVolumeCalculator {

    // Data volumes for target acquisition
    private final double TARGET_ACQ_IMAGE_SIZE = 1.055;
    private final int TARGET_ACQ_NUM_GROUPS = 16;

    /**
     * Converted from the constructor's string by the inherited converter; the raw string is kept
     * separately for toString.
     */
    private final ReadoutPattern readoutPattern;
    private final Wavelength wavelength;
    
    /**
     * Either the short pair or the long pair may be null; the constructor rejects only the case
     * where both groups or both integrations are null.
     */
    private final Integer numGroupsShort;
    private final Integer numIntegrationsShort;
    private final Integer numGroupsLong;
    private final Integer numIntegrationsLong;
    
    String readoutString;
    String wavelengthString;	//kept as String as well for printing

    
    /**
     * Null allowed for the short or the long values, but not for both; if numberOfGroupsShort
     * is defined the short values are used, otherwise the long values.
     * 
     * @param numberOfGroupsShort
     * @param numberOfIntegrationsShort
     * @param numberOfGroupsLong
     * @param numberOfIntegrationsLong
     * @param readoutPattern
     * @param wavelength (one of: SHORT, MEDIUM, LONG, ALL)
     */
    public MiriMediumResSpectDvc(Integer numberOfGroupsShort, Integer numberOfIntegrationsShort,
    						     Integer numberOfGroupsLong, Integer numberOfIntegrationsLong, 
                                 String readoutPattern, String wavelength) {
    	
    	// The integration check is an else-if, so it runs only when at least one group count was
    	// given, and at most one of these two messages is added.
    	if (numberOfGroupsShort == null && numberOfGroupsLong == null) {
    		error = true;
            errorMessage += "Both numberOfGroupsShort and numberOfGroupsLong cannot be null";
    	} else if (numberOfIntegrationsShort == null && numberOfIntegrationsLong == null) {
    		error = true;
            errorMessage += "Both numberOfIntegrationsShort and numberOfIntegrationsLong cannot be null.\n";
    	}
    	
        if (readoutPattern == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("readoutPattern");
        }
        if (wavelength == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("wavelength");
        }
    	
    	// Values are stored even when an error was flagged, so toString can still report what was
    	// passed in.
    	numGroupsShort = numberOfGroupsShort;
    	numIntegrationsShort = numberOfIntegrationsShort;
    	numGroupsLong = numberOfGroupsLong;
    	numIntegrationsLong = numberOfIntegrationsLong;
    	
        this.readoutPattern = convertReadoutPattern(readoutPattern);
        this.wavelength = convertWavelength(wavelength);
        
        readoutString = readoutPattern;
        wavelengthString = wavelength;
    }
    
    
    @Override
    public Double calculateDataVolume() {
        
        // Any constructor error makes the result null rather than a number.
        if (error) {
            return null;
        }
        
        double dataVolume = 0.0;
        double imageSize = 2.52;
        int numDetectors = 2;
        int repeats = 0;
        int nGroups = 0; 
        int nIntegrations = 0;
        
        // The choice is driven only by numGroupsShort: if it is set, numIntegrationsShort is used
        // with it, whatever the long values hold.
        if (numGroupsShort != null) {
        	nGroups = numGroupsShort;
        	nIntegrations = numIntegrationsShort;
        } else {
        	nGroups = numGroupsLong;
        	nIntegrations = numIntegrationsLong;
        }

        double targetAcqDataVolume = TARGET_ACQ_IMAGE_SIZE * TARGET_ACQ_NUM_GROUPS;
        int average = getAverage(readoutPattern);
                
        // SHORT, MEDIUM and LONG each count once, and ALL counts three times; repeats stays 0 only
        // if the wavelength matches no case.
        switch (wavelength) {
        case SHORT:   // 1 repeat
        case MEDIUM:
        case LONG:
            repeats = 1; break;
        case ALL:    // 3 repeats
            repeats = 3; break;
        }
        
        // For example, SHORT with 10 groups, 2 integrations and an average of 1 gives 1 × 2 × 2.52
        // × 10 × 2 = 100.8, plus 16.88, which is 117.68 before rounding.
        dataVolume = (repeats * numDetectors * imageSize * nGroups * nIntegrations / average) + targetAcqDataVolume;
        
        return roundValue(dataVolume);
    }


	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder("MiriMediumResSpectDvc:\n");
		sb.append(" numberOfGroupsShort: " + numGroupsShort + "\n");
		sb.append(" numberOfIntegrationShort: " + numIntegrationsShort + "\n");
		sb.append(" numberOfGroupsLong: " + numGroupsLong + "\n");
		sb.append(" numberOfIntegrationLong: " + numIntegrationsLong + "\n");
		sb.append(" readoutPattern: " + readoutString + "\n");
		sb.append(" wavelength: " + wavelengthString + "\n");
		
		return sb.toString();
	}
    
}
