/*
 * Defines a limited-access special requirement that overrides the focus type and gives a WFI ACM
 * Z-position change. The focus type is a selection from the FocusType enum, and the change is a
 * double limited to plus or minus 6. The constructor gives both fields help info, adds them as
 * properties (focus type first) and calls Cosi.completeInitialization. isLarge and isModerate test
 * the chosen type. The formatted text joins both values and adds "mm" to the change when it is
 * set.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;

@LimitedAccessParametersManager.LimitedAccessParameter
public class RomanFocusTypeRequirement extends AbstractRomanSpecialRequirement {

    public static final String FOCUS_TYPE = "Focus Type";
    /**
     * Evaluates to "Focus Type Override"; it is both the selection field's label and the name used
     * for formatting.
     */
    public static final String FOCUS_TYPE_OVERRIDE = FOCUS_TYPE + " Override";
    public static final String WFI_ACM_Z_POSITION_CHANGE = "WFI ACM Z-position Change";

    /**
     * Range of the Z-position change, inclusive of ±6.00. The formatted output gives it in mm.
     */
    private static final double WFI_ACM_Z_POSITION_CHANGE_MIN = -6.00;
    private static final double WFI_ACM_Z_POSITION_CHANGE_MAX = 6.00;

    public enum FocusType {
        SMALL,
        MODERATE,
        LARGE
    }

    private final CosiConstrainedSelection<FocusType> fFocusType =
            CosiConstrainedSelection.<FocusType>builder(this, FOCUS_TYPE_OVERRIDE, true)
                    .setLegalValues(FocusType.values())
                    .build();

    private final CosiConstrainedDouble fAcmZpositionChange =
            new CosiConstrainedDouble(this, WFI_ACM_Z_POSITION_CHANGE, true, WFI_ACM_Z_POSITION_CHANGE_MIN, WFI_ACM_Z_POSITION_CHANGE_MAX);

    public RomanFocusTypeRequirement() {
        fAcmZpositionChange.setHelpInfo(RomanHelpInfo.ER_FOCUS_ACM_CHANGE);
        fFocusType.setHelpInfo(RomanHelpInfo.ER_FOCUS_TYPE_OVER);

        addProperty(fFocusType);
        addProperty(fAcmZpositionChange);

        Cosi.completeInitialization(this, RomanFocusTypeRequirement.class);
    }

    public FocusType getFocusType() {
        return fFocusType.get();
    }

    /**
     * Pairs with setFocusTypeFromString, which reads the same plain string form, not a
     * serialization string.
     */
    public String getFocusTypeAsString() {
        return fFocusType.getValueAsString();
    }

    public void setFocusType(FocusType iVal) {
        fFocusType.set(iVal);
    }

    public void setFocusTypeFromString(String iVal) {
        fFocusType.setValueFromString(iVal);
    }

    public Double getAcmZpositionChange() {
        return fAcmZpositionChange.get();
    }

    public void setAcmZpositionChange(Double iAcmZpositionChange) {
        fAcmZpositionChange.set(iAcmZpositionChange);
    }

    /**
     * Returns "Focus Type", while getRequirementNameForFormat returns "Focus Type Override".
     */
    @Override
    public String getTypeName() {
        return FOCUS_TYPE;
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    /**
     * Uses ==, so an unset focus type makes this false, and isModerate false too, without any null
     * error.
     */
    public boolean isLarge() {
        return getFocusType() == FocusType.LARGE;
    }


    public boolean isModerate() {
        return getFocusType() == FocusType.MODERATE;
    }


    @Override
    public String getRequirementNameForFormat() {
        return FOCUS_TYPE_OVERRIDE;
    }


    @Override
    public String getFormattedParameters() {
        // "mm" is added only when the change is set, with no space after the value text. The enum
        // has no toString of its own, so a type shows as its constant name, such as LARGE.
        return getStringOrPlaceholder(fFocusType) +
        ", " + getStringOrPlaceholder(fAcmZpositionChange) + (fAcmZpositionChange.isSpecified() ? "mm" : "");
    }

    @Override
    public List<String> getParametersAsStrings() {
        // List.of keeps focus type before the change and does not accept null entries.
        return List.of(fFocusType.getValueAsString(), fAcmZpositionChange.getValueAsString());
    }

}
