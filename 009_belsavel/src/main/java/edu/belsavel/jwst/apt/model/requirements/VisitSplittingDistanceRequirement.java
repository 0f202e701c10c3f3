/*
 * Holds one angle, the visit splitting distance, in a field that offers only arcseconds, and
 * exposes it as the requirement's only formatted parameter. The class carries the limited-access
 * parameter marker. Constructors take an Angle, a string parsed by the field, or nothing; with
 * nothing the distance starts at 20 arcseconds. Each constructor ends with
 * Cosi.completeInitialization.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

/**
 * <p>
 * Optional requirement specifying a Telescope Visit Splitting Distance.
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class VisitSplittingDistanceRequirement extends AbstractJwstSpecialRequirement {

    public static final String SPLITTING_DISTANCE_FIELD = "Visit Splitting Distance";
    /**
     * The SPLITTING_DISTANCE_FIELD constant serves as both the field label and the requirement
     * name, and the units array limits entry to arcseconds.
     */
    private final CosiAngleField fDistance
            = new CosiAngleField(
                    this,
                    SPLITTING_DISTANCE_FIELD,
                    true,
                    Angle.ZERO,
                    null,
                    new AngleUnits[]{AngleUnits.ARCSECS});

    /**
     * Full constructor.
     */
    public VisitSplittingDistanceRequirement(Angle iDistance) {
        fDistance.setHelpInfo(JwstHelpInfo.SR_VISTSPLIT);
        // Registers the distance as this requirement's only property, before any value is set.
        setProperties(fDistance);
        fDistance.setValue(iDistance);
        Cosi.completeInitialization(this, VisitSplittingDistanceRequirement.class);
    }

    /**
     * Constructor from String.
     */
    public VisitSplittingDistanceRequirement(String iDistanceString) {
        fDistance.setHelpInfo(JwstHelpInfo.SR_VISTSPLIT);
        setProperties(fDistance);
        // Parsing is left to the field.
        fDistance.setValueFromString(iDistanceString);
        Cosi.completeInitialization(this, VisitSplittingDistanceRequirement.class);
    }

    /**
     * Default constructor.
     */
    public VisitSplittingDistanceRequirement() {
        fDistance.setHelpInfo(JwstHelpInfo.SR_VISTSPLIT);
        setProperties(fDistance);
        // The default instance starts at 20 arcseconds.
        fDistance.setValue(Angle.arcsecs(20));
        Cosi.completeInitialization(this, VisitSplittingDistanceRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return SPLITTING_DISTANCE_FIELD;
    }

    public String getFormattedParameters() {
        return getStringOrPlaceholder(fDistance);
    }

    public Angle getSplittingDistance() {
        // Returns the field's current Angle.
        return fDistance.get();
    }

    public void setSplittingDistance(Angle iVal) {
        fDistance.setValue(iVal);
    }

    public String getSplittingDistanceAsString() {
        return fDistance.getValueAsString();
    }

    public void setSplittingDistanceFromString(String iVal) {
        // Parsing is left to the field, as in the String constructor.
        fDistance.setValueFromString(iVal);
    }

}
