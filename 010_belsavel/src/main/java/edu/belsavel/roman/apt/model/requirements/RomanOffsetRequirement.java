/*
 * Defines a special requirement that holds an X and a Y angular offset, each limited to plus or
 * minus 180 degrees and entered in arcseconds. All three constructors set help info and register
 * both fields. Two of them then set the values, from Angle objects or from strings, and every
 * constructor finishes with Cosi.completeInitialization. The formatted text shows each axis in
 * arcseconds or a "<None specified>" marker, and the accessors read and write each axis as an
 * Angle or a string.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

public class RomanOffsetRequirement extends AbstractRomanSpecialRequirement {

    public static final String OFFSET_X = "Offset X";
    public static final String OFFSET_Y = "Offset Y";
    public static final String OFFSET_SR = "Offset";

    /**
     * Bounds are -180 to 180 degrees, and arcseconds is the only unit offered for this field.
     */
    private final CosiAngleField fOffsetX = new CosiAngleField(this, OFFSET_X, true,
            new Angle(-180, AngleUnits.DEGREES),
            new Angle(180, AngleUnits.DEGREES),
            new AngleUnits[]{AngleUnits.ARCSECS});
    private final CosiAngleField fOffsetY = new CosiAngleField(this, OFFSET_Y, true,
            new Angle(-180, AngleUnits.DEGREES),
            new Angle(180, AngleUnits.DEGREES),
            new AngleUnits[]{AngleUnits.ARCSECS});

    public RomanOffsetRequirement(Angle iX, Angle iY) {
        fOffsetX.setHelpInfo(RomanHelpInfo.SR_OFFSET);
        fOffsetY.setHelpInfo(RomanHelpInfo.SR_OFFSET);

        setProperties(fOffsetX, fOffsetY);

        // Values are set after the fields are registered and before initialization completes.
        fOffsetX.setValue(iX);
        fOffsetY.setValue(iY);

        Cosi.completeInitialization(this, RomanOffsetRequirement.class);
    }

    public RomanOffsetRequirement(String iX, String iY) {
        fOffsetX.setHelpInfo(RomanHelpInfo.SR_OFFSET);
        fOffsetY.setHelpInfo(RomanHelpInfo.SR_OFFSET);

        setProperties(fOffsetX, fOffsetY);

        // Each string is parsed by the field itself, with its own units and range.
        fOffsetX.setValueFromString(iX);
        fOffsetY.setValueFromString(iY);

        Cosi.completeInitialization(this, RomanOffsetRequirement.class);
    }

    /**
     * Leaves both offsets unset, so they format as "<None specified>" until a setter is called.
     */
    public RomanOffsetRequirement() {
        fOffsetX.setHelpInfo(RomanHelpInfo.SR_OFFSET);
        fOffsetY.setHelpInfo(RomanHelpInfo.SR_OFFSET);

        setProperties(fOffsetX, fOffsetY);

        Cosi.completeInitialization(this, RomanOffsetRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return OFFSET_SR;
    }

    @Override
    public String getFormattedParameters() {

        // Each axis is handled on its own. A set value shows its arcsecond value followed by "
        // arcsec" (one arcminute shows as 60), and a null one shows the marker.
        final String lXStr = fOffsetX.getValue() != null ? fOffsetX.getValue().inArcsecs() + sUnitsSuffix : "<None specified>";
        final String lYStr = fOffsetY.getValue() != null ? fOffsetY.getValue().inArcsecs() + sUnitsSuffix : "<None specified>";

        return lXStr + ", " + lYStr;
    }


    /**
     * Being a static constant, it is set when the class loads, before any instance method uses it,
     * even though it is declared below its first use.
     */
    private static final String sUnitsSuffix = " arcsec";


    public Angle getX() {
        return fOffsetX.getValue();
    }

    public String getXAsString() {
        return fOffsetX.getValueAsString();
    }

    /**
     * Same value as getXAsString but without the unit text; getYAsStringNoUnits does the same for
     * Y.
     */
    public String getXAsStringNoUnits() {
        return fOffsetX.getStringValueNoUnits();
    }

    public void setX(Angle iVal) {
        fOffsetX.setValue(iVal);
    }

    public void setXFromString(String iVal) {
        fOffsetX.setValueFromString(iVal);
    }

    public Angle getY() {
        return fOffsetY.getValue();
    }

    public String getYAsString() {
        return fOffsetY.getValueAsString();
    }

    public String getYAsStringNoUnits() {
        return fOffsetY.getStringValueNoUnits();
    }

    public void setY(Angle iVal) {
        fOffsetY.setValue(iVal);
    }

    public void setYFromString(String iVal) {
        fOffsetY.setValueFromString(iVal);
    }

}
