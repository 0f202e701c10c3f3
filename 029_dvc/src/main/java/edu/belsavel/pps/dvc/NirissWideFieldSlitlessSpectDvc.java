package edu.belsavel.pps.dvc;

/**
 * The NirissWideFieldSlitlessSpectDvc is a specific implementation of the 
 * DataVolumeCalculator interface to calculate the data volume needed for 
 * the NIRISS Widefield Slitless Spectroscopy (WFSS) script. Please see the 
 * JavaDoc comment for the constructor for details on its parameters.
 *
 */
public final class NirissWideFieldSlitlessSpectDvc extends NirissBaseDvc 
implements DataVolumeCalculator {

	private final Integer numGroups;
	private final Integer numIntegrations;

	private final Integer imageNumGroups;
	private final Integer imageNumIntegrations;

	private final Dither dither;
	private final Grism grism;
    /**
     * The raw strings are kept for toString, since the enums are null for unknown or null input.
     */
    private final String ditherString;
    private final String grismString;
	
	/**
	 * @param imageNumberOfGroups Integer to indicate the number of groups 
	 * per integration for the direct image.
	 * @param imageNumberOfIntegrations Integer to indicate the number of 
	 * integrations for the direct image.
	 * @param numberOfGroups Integer to indicate the number of groups per 
	 * integration for the spectrometric images.
	 * @param numberOfIntegrations Integer to indicate the number of 
	 * integrations for the spectrometric images.
	 * @param dither A string to indicate the dither pattern.
	 * @param grism A string to indicate the grism that is to be in the light 
	 * path.
	 */
	public NirissWideFieldSlitlessSpectDvc(Integer imageNumberOfGroups,
			Integer imageNumberOfIntegrations, Integer numberOfGroups,
			Integer numberOfIntegrations, String dither, String grism) {

		// Every null is reported and construction continues, so one call lists all missing inputs.
		if (imageNumberOfGroups == null) {
			error = true;
			errorMessage += Utilities.nullNotAllowed("imageNumberOfGroups");
		}
	
		if (imageNumberOfIntegrations == null) {
			error = true;
			errorMessage += Utilities.nullNotAllowed("imageNumberOfIntegrations");
		}
		
		if (numberOfGroups == null) {
			error = true;
			errorMessage += Utilities.nullNotAllowed("numberOfGroups");
		}
		
		if (numberOfIntegrations == null) {
			error = true;
			errorMessage += Utilities.nullNotAllowed("numberOfIntegrations");
		}
		
		if (dither == null) {
			error = true;
			errorMessage += Utilities.nullNotAllowed("dither");
		}
		
		if (grism == null) {
			error = true;
			errorMessage += Utilities.nullNotAllowed("grism");
		}
		this.imageNumGroups = imageNumberOfGroups;
		this.imageNumIntegrations = imageNumberOfIntegrations;
		this.numGroups = numberOfGroups;
		this.numIntegrations = numberOfIntegrations;
		// A null string converts to null without a second message; an unknown name adds an
		// invalid-value message.
		this.dither = convertDither(dither);
		this.grism = convertGrism(grism);
		this.ditherString = dither;
		this.grismString = grism;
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
		
		/* determine the number of images and number of spectra required 
		   based on the dither and grism */
		int wfssRepeats = 1;
		int imageRepeats = 1;
		// This point is reached only when error is false, so dither and grism are non-null and
		// recognised, and the switch cannot meet null.
		switch(dither) {
			case NONE:
				wfssRepeats = 1;
				imageRepeats = 1;
				break;
			case WFSS2PT:
				wfssRepeats = 2;
				imageRepeats = 2;
				break;
			// Every dithered pattern takes two direct images, whatever its number of spectra.
			case WFSS3PT:
				wfssRepeats = 3;
				imageRepeats = 2;
				break;
			case WFSS4PT:
				wfssRepeats = 4;
				imageRepeats = 2;
				break;
			case WFSS6PT:
				wfssRepeats = 6;
				imageRepeats = 2;
				break;
		}
		// BOTH doubles only the spectra, not the direct images.
		if (grism == Grism.BOTH) {
			wfssRepeats *= 2;
		}
		
		/* calculate and return the data volume */
		dataVolume = (imageRepeats * imageSize * imageNumGroups *
				      imageNumIntegrations) + 
			        (wfssRepeats * imageSize * numGroups * numIntegrations);
		// Example: WFSS3PT with BOTH gives 2 images and 6 spectra. With images of 5 groups x 1
		// integration and spectra of 10 x 2, this gives 2*8*5 + 6*8*20 = 80 + 960 = 1040.
		return roundValue(dataVolume);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("NirissWideFieldSlitlessSpectDvc:\n");
		sb.append(" imageNumberOfGroups:" + imageNumGroups + "\n");
		sb.append(" imageNumberOfIntegrations" + imageNumIntegrations + "\n");
		sb.append(" numberOfGroups:" + numGroups + "\n");
		sb.append(" numberOfIntegrations:" + numIntegrations + "\n");
		sb.append(" dither: " + ditherString + "\n");
		sb.append(" grism: " + grismString + "\n");
		return sb.toString();
	}
}
