/*
 * Presents a JwstPointing as a PcgVpPointing. It derives a target ID, coordinates, offsets,
 * astrometric data and epochs from the pointing and its NumberedTarget. getTargetType classifies
 * the target, and the uncertainty, proper-motion and parallax getters branch on it. Only fixed
 * targets yield those values; every other type returns null. Coordinates and epoch take a flag
 * that chooses between the catalog values and the values moved to a common epoch, and the two
 * choices line up so that a matching coordinate and epoch pair can be requested.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpPointing;
import edu.belsavel.jwst.PcgFactory;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.pcg.model.PCGAngle;
import edu.belsavel.pcg.model.PCGTime;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.Date;
import java.util.Optional;

public class PcgPointingAdapter extends AbstractTinaAdapter<JwstPointing> implements PcgVpPointing {

    private NumberedTarget getTarget() {
        return getDelegate().getTarget();
    }

    @Override
    public String getTargetId() {
        // A missing exposure, document or proposal ID falls back to 0 through the Optional chain.
        final Integer lPropId = Optional.ofNullable(getDelegate().getExposure())
                                        .map(JwstExposureSpecification::getTinaDocument)
                                        .map(JwstProposalSpecification::getProposalIDAsInteger).orElse(0);
        final Integer lTargetId = Optional.ofNullable(getTarget()).map(NumberedTarget::getNumber).orElse(0);
        // Zero-pads both parts; for example proposal 1234 and target 7 give "01234:007", and a
        // pointing with neither gives "00000:000".
        return String.format("%05d:%03d", lPropId, lTargetId);
    }

    @Override
    public PCGAngle getRa(final boolean iPmCorrected) {
        // true selects coordinates at the common epoch, false the target's own coordinates; a null
        // result makes the method return null rather than throw.
        Coords coords = iPmCorrected ? getDelegate().getCoordsAtCommonEpoch() : getDelegate().getCoords();
        return Optional.ofNullable(coords)
                .map(Coords::ra)
                .map(Angle::inDegrees)
                .map(PcgFactory::makePCGAngle)
                .orElse(null);
    }

    @Override
    public PCGAngle getDec(final boolean iPmCorrected) {
        Coords coords = iPmCorrected ? getDelegate().getCoordsAtCommonEpoch() : getDelegate().getCoords();
        return Optional.ofNullable(coords)
                .map(Coords::dec)
                .map(Angle::inDegrees)
                .map(PcgFactory::makePCGAngle)
                .orElse(null);
    }

    @Override
    public PCGAngle getV2() {
        // Each call builds a new PCGAngle in degrees; getV2V3 is not null-checked here.
        PCGAngle lV2Angle = new PCGAngle();
        double lV2Degrees = getDelegate().getV2V3().v2().inDegrees();
        lV2Angle.setValue(lV2Degrees);
        return lV2Angle;
    }

    @Override
    public PCGAngle getV3() {
        PCGAngle lV2Angle = new PCGAngle();
        double lV2Degrees = getDelegate().getV2V3().v3().inDegrees();
        lV2Angle.setValue(lV2Degrees);
        return lV2Angle;
    }



    @Override
    public PCGAngle getRaUncertainty() {
        // Only a FixedTarget carries uncertainties, so moving, generic or unclassified targets
        // yield null.
        if (getTargetType() == TargetType.FIXED) {
            FixedTarget lTarg = (FixedTarget) getTarget();

            PCGAngle lRAUncAngle = new PCGAngle();
            lRAUncAngle.setValue(lTarg.getRaUncertaintyDegrees());

            return lRAUncAngle;
        }
        return null;
    }

    @Override
    public PCGAngle getDecUncertainty() {
        if (getTargetType() == TargetType.FIXED) {
            FixedTarget lTarg = (FixedTarget) getTarget();

            PCGAngle lDecUncAngle = new PCGAngle();
            lDecUncAngle.setValue(lTarg.getDecUncertaintyDegrees());

            return lDecUncAngle;
        }
        return null;
    }

    @Override
    public PCGAngle getRaProperMotion() {
        if (getTargetType() == TargetType.FIXED) {
            FixedTarget lTarg = (FixedTarget) getTarget();
            // A fixed target without proper motion in RA gives null, the same as a non-fixed
            // target.
            if (lTarg.getRAPM() != null) {
                PCGAngle lRaPm = new PCGAngle();
                lRaPm.setValue(lTarg.getRAPMInDegrees());

                return lRaPm;
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public PCGAngle getDecProperMotion() {
        if (getTargetType() == TargetType.FIXED) {
            FixedTarget lTarg = (FixedTarget) getTarget();
            // Same rule for declination: no stored proper motion gives null.
            if (lTarg.getDecPM() != null) {
                PCGAngle lDecPm = new PCGAngle();
                lDecPm.setValue(lTarg.getDecPMInDegrees());

                return lDecPm;
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public PCGTime getEpoch(final boolean iPmCorrected) {
        // Matches the flag used by getRa and getDec, so the epoch returned belongs to the
        // coordinates chosen with the same flag.
        return iPmCorrected ? getCommonEpoch() : getTargetEpoch();
    }

    private PCGTime getTargetEpoch() {
        // Only a FixedTarget has its own epoch; a null target or any other type yields null.
        return Optional.ofNullable(getTarget()).filter(FixedTarget.class::isInstance).map(FixedTarget.class::cast)
                       .map(FixedTarget::getEpochAsMilliseconds).map(PcgFactory::makePCGTime).orElse(null);
    }

    private PCGTime getCommonEpoch() {
        // The common epoch is an Optional on the pointing; when it is empty the result is null.
        return getDelegate().getCommonEpoch().map(Date::getTime).map(PcgFactory::makePCGTime)
                            .orElse(null);
    }

    @Override
    public PCGAngle getAnnualParallax() {
        if (getTargetType() == TargetType.FIXED) {
            FixedTarget lTarg = (FixedTarget) getTarget();
            // A fixed target without a parallax gives null instead of a zero angle.
            if (lTarg.getParallax() != null) {
                PCGAngle lParallax = new PCGAngle();
                lParallax.setValue(lTarg.getParallaxInDegrees());

                return lParallax;
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public String getApertureName() {
        return getDelegate().getAperture().getApertureName();
    }

    @Override
    public String getPointingType() {
        String lType= getDelegate().getPointingType().toString();
        // Any pointing type other than TARGET_ACQUISITION or SCIENCE is reported as SCIENCE, so
        // callers only ever see those two strings.
        if (lType.equals("TARGET_ACQUISITION") || (lType.equals("SCIENCE"))) {
            return lType;
        }
        else{
            return "SCIENCE";
        }
    }

    @Override
    public TargetType getTargetType() {
        // A null target, or one of none of the three listed classes, gives null, and then every
        // FIXED check in this class fails.
        NumberedTarget lTarget = getTarget();
        if (lTarget instanceof FixedTarget) {
            return TargetType.FIXED;
        } else if (lTarget instanceof SolarSystemTarget) {
            return TargetType.MOVING;
        } else if (lTarget instanceof GenericTarget) {
            return TargetType.GENERIC;
        }
        return null;
    }

}
