package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

import edu.belsavel.pcg.model.PCGAngle;
import edu.belsavel.pcg.model.PCGTime;

/**
 * One pointing of a visit: its target's position, its V2 and V3 and the aperture they go with.
 */
public interface PcgVpPointing {

	/**
	 * The kind of target the pointing is on.
	 */
	enum TargetType {
		FIXED,
		MOVING,
		GENERIC
	}

	PCGAngle getV2();

	PCGAngle getV3();

	String getApertureName();

	String getTargetId();

	TargetType getTargetType();

	/**
	 * TARGET_ACQUISITION or SCIENCE.
	 */
	String getPointingType();

	/**
	 * iPmCorrected: the position moved by the target's proper motion to the epoch of the pointing.
	 */
	PCGAngle getRa(boolean iPmCorrected);

	PCGAngle getDec(boolean iPmCorrected);

	PCGAngle getRaUncertainty();

	PCGAngle getDecUncertainty();

	PCGAngle getRaProperMotion();

	PCGAngle getDecProperMotion();

	PCGTime getEpoch(boolean iPmCorrected);

	PCGAngle getAnnualParallax();

}
