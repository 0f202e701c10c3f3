/*
 * Models a block target-acquisition exposure that takes no time. Each count, duration, overhead
 * and setup-time override here returns zero, and parallels are refused. Its one constraint copies
 * the primary filter from the template's acquisition exposure.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;

import java.util.Optional;

/**
 * Exposure strategies for Block acquisition object.  Extends regular acquisition exposure.
 */
public class MiriTaBlockAcqExposure extends MiriAcqExposure {

	MiriTaBlockAcqExposure(MiriTargetAcqTemplate iTemplate) {
		super(iTemplate);

        Cosi.completeInitialization(this, MiriTaBlockAcqExposure.class);
    }

	@Override
	public Integer getNumberOfScas() {
		return 0;
	}

	@Override
	public Integer getNumber() {
		return 0;
	}

    @Override
	public boolean allowsParallels() {
		return false;
	}

	/**
     * Number of Exposures
     */
    @Override
    public Integer getNumberOfExposures() {
    		return 0;
    }
	
    @Override
	public Double getCalculatedPhotonCollectDuration() {
		return 0.;
	}

	@Override
	public Double getExposureDuration(boolean iIsExposureSequenceStart) {
		return 0.;
	}
	
	@Override
	public int getCalibrationOverheads() {
		return 0;
	}
	
	@Override
	public int getReadoutResetsTime(){
		return 0;
	}
	
	@Override
	protected int getFirstExposureSetupTime() {
		return 0;
	}
	
	@Override
	protected int getReducedExposureSetupTime() {
		return 0;
	}

	@Override
	public int getExposureCleanupTime() {
		return 0;
	}

	@SuppressWarnings("unused")
    @CosiConstraint
	private void syncFilter() {
		// The chain stops at the first missing link, so a null template, a missing acquisition
		// exposure or a null filter leaves this exposure's filter unchanged.
		Optional.ofNullable((MiriTargetAcqTemplate) fTemplate)
		.map(MiriTargetAcqTemplate::getAcqExposure)
		.map(MiriAcqExposure::getPrimaryFilter)
		.ifPresent(this::setPrimaryFilter);
	}
}
