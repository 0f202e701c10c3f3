/*
 * Presents a JWST pointing through the PCG visit-planner interface by reading its delegate
 * pointing and target and wrapping the values in PCG angle and time objects. getTargetType sorts
 * the pointing's numbered target into fixed, moving or generic. The coordinate, uncertainty,
 * proper-motion, epoch and parallax getters consult it and return null unless the target is fixed.
 * V2/V3 offsets and the aperture name come straight from the pointing, while getTargetId joins the
 * proposal number and the target number into one padded key. No state is kept; each getter
 * re-reads the delegate.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpPointing;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.pcg.model.PCGAngle;
import edu.belsavel.pcg.model.PCGTime;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;

import java.util.Optional;

public class PcgPointingAdapter extends AbstractTinaAdapter<JwstPointing> implements PcgVpPointing {

	/**
	 * Every target-specific getter goes through this, so a null target from the pointing reaches
	 * getTargetType as null.
	 */
	private NumberedTarget getTarget() {
		return getDelegate().getTarget();
	}

	@Override
	public boolean isPcgCompatible() {
		// Returns false when the pointing's aperture equals either MiriCoronTemplate TABLOCK or
		// TABLOCK2; any other aperture counts as compatible.
		return !getDelegate().getAperture().equals(MiriCoronTemplate.TABLOCK) && !getDelegate().getAperture().equals(MiriCoronTemplate.TABLOCK2);
	}

	@Override
	public String getTargetId() {
		int numOfprogramID = 0;
        // A missing exposure, proposal document or proposal ID leaves the Optional chain empty,
        // and the program part falls back to 0.
        numOfprogramID = Optional.ofNullable(getDelegate().getExposure())
				.map(JwstExposureSpecification::getTinaDocument)
				.map(JwstProposalSpecification::getProposalIDAsInteger)
				.orElse(0);

		int targetIDNumber = 0;
        // The same fallback applies to the target: with no target, the target part of the key
        // becomes 0.
        targetIDNumber = Optional.ofNullable(getTarget())
				.map(NumberedTarget::getNumber)
				.orElse(0);

		// Zero-pads to five and three digits, e.g. program 1234 and target 7 give "01234:007"; a
		// wider number is printed in full, not cut.
		return String.format("%05d:%03d", numOfprogramID, targetIDNumber);
	}

	@Override
	public PCGAngle getRa() {
		PCGAngle angle;
		if (getTargetType() == PcgVpPointing.TargetType.FIXED) {
			// The cast holds because FIXED is returned only when the target is an instance of
			// FixedTarget; the same reasoning covers the casts in the other fixed-only getters.
			FixedTarget fixedTarget = (FixedTarget) getTarget();
			angle = new PCGAngle();
			angle.setValue(fixedTarget.getCoordinates().ra().inDegrees());
		} else {
			angle = null;
		}

		return angle;
	}

	@Override
	public PCGAngle getDec() {
		PCGAngle angle;
		if (getTargetType() == PcgVpPointing.TargetType.FIXED) {
			FixedTarget fixedTarget = (FixedTarget) getTarget();
			angle = new PCGAngle();
			angle.setValue(fixedTarget.getCoordinates().dec().inDegrees());
		} else {
			angle = null;
		}
		return angle;
	}

	@Override
	public PCGAngle getV2() {
		PCGAngle angle = new PCGAngle();
		// Unlike the celestial getters, V2 and V3 are filled for every target type, since they
		// come from the pointing rather than the target.
		angle.setValue(getDelegate().getV2V3().v2().inDegrees());
		return angle;
	}

	@Override
	public PCGAngle getV3() {
		PCGAngle angle = new PCGAngle();
		angle.setValue(getDelegate().getV2V3().v3().inDegrees());
		return angle;
	}

	@Override
	public PCGAngle getRaUncertainty() {
		PCGAngle angle;
		if (getTargetType() == PcgVpPointing.TargetType.FIXED) {
			FixedTarget fixedTarget = (FixedTarget) getTarget();
			angle = new PCGAngle();
			angle.setValue(fixedTarget.getRaUncertaintyDegrees());
		} else {
			angle = null;
		}

		return angle;
	}

	@Override
	public PCGAngle getDecUncertainty() {
		PCGAngle angle;
		if (getTargetType() == PcgVpPointing.TargetType.FIXED) {
			FixedTarget fixedTarget = (FixedTarget) getTarget();
			angle = new PCGAngle();
			angle.setValue(fixedTarget.getDecUncertaintyDegrees());
		} else {
			angle = null;
		}

		return angle;
	}

	@Override
	public PCGAngle getRaProperMotion() {
		PCGAngle angle;
		if (getTargetType() == PcgVpPointing.TargetType.FIXED) {
			FixedTarget fixedTarget = (FixedTarget) getTarget();
			// A fixed target without proper motion yields null rather than a zero angle; parallax
			// and epoch follow the same rule below.
			if (fixedTarget.getRAPM() != null) {
				angle = new PCGAngle();
				angle.setValue(fixedTarget.getRAPMInDegrees());

			} else {
				angle = null;
			}
		} else {
			angle = null;
		}

		return angle;
	}

	@Override
	public PCGAngle getDecProperMotion() {
		PCGAngle angle;
		if (getTargetType() == PcgVpPointing.TargetType.FIXED) {
			FixedTarget fixedTarget = (FixedTarget) getTarget();
			if (fixedTarget.getDecPM() != null) {
				angle = new PCGAngle();
				angle.setValue(fixedTarget.getDecPMInDegrees());

			} else {
				angle = null;
			}
		} else {
			angle = null;
		}

		return angle;
	}

	@Override
	public PCGTime getEpoch() {
		PCGTime time;

		if (getTargetType() == PcgVpPointing.TargetType.FIXED) {
			FixedTarget fixedTarget = (FixedTarget) getTarget();
			if (fixedTarget.getEpoch() != null) {
				time = new PCGTime();
				// The epoch reaches PCGTime as the millisecond value from the target's own
				// conversion.
				time.setValue(fixedTarget.getEpochAsMilliseconds());
			} else {
				time = null;
			}
		} else {
			time = null;
		}

		return time;
	}

	@Override
	public PCGAngle getAnnualParallax() {
		PCGAngle angle;

		if (getTargetType() == PcgVpPointing.TargetType.FIXED) {
			FixedTarget fixedTarget = (FixedTarget) getTarget();
			if (fixedTarget.getParallax() != null) {
				angle = new PCGAngle();
				angle.setValue(fixedTarget.getParallaxInDegrees());
			} else {
				angle = null;
			}
		} else {
			angle = null;
		}

		return angle;
	}

	@Override
	public String getApertureName() {
		return getDelegate().getAperture().getApertureName();
	}

	@Override
	public String getPointingType() {
		// Anything other than TARGET_ACQUISITION or SCIENCE is reported as SCIENCE.
		String pointingType = getDelegate().getPointingType().toString();

		// The test is on the toString() text, so only values whose text is exactly
		// TARGET_ACQUISITION or SCIENCE pass through unchanged.
		if (!pointingType.equals("TARGET_ACQUISITION") && !pointingType.equals("SCIENCE")) {
			pointingType = "SCIENCE";
		}

		return pointingType;
	}

	@Override
	public TargetType getTargetType() {
		NumberedTarget target = getTarget();
		if (target instanceof FixedTarget) {
			return PcgVpPointing.TargetType.FIXED;
		} else if (target instanceof SolarSystemTarget) {
			return PcgVpPointing.TargetType.MOVING;
		} else if (target instanceof GenericTarget) {
			return PcgVpPointing.TargetType.GENERIC;
		} else {
			// A null target also ends here, because instanceof is false for null, and every
			// FIXED-only getter then returns null.
			return null;
		}
	}
}
