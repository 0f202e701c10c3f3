/*
 * Holds one duration, the maximum visit duration, as the requirement's only property and formatted
 * parameter. String input and output here use the field's serialization form rather than its
 * display form. The String constructor, getDurationAsString and setDurationFromString all go
 * through that same form.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;

/**
 * <p>
 * Optional requirement specifying a Telescope Visit Splitting Duration.
 */
public class VisitSplittingDurationRequirement extends AbstractJwstSpecialRequirement {

    public static final String SPLITTING_DURATION_FIELD = "Maximum Visit Duration";

    /**
     * The label SPLITTING_DURATION_FIELD is also returned as the requirement name.
     */
    private final TinaCosiDuration fDuration = new TinaCosiDuration(this, SPLITTING_DURATION_FIELD, true, Duration.seconds(1), null);

    /**
     * Full constructor.
     */
    public VisitSplittingDurationRequirement(String iSplitDuration) {
        fDuration.setHelpInfo(JwstHelpInfo.SR_MAXVISITDUR);
        setProperties(fDuration);
        // Expects the serialization form, not a display string.
        fDuration.setValueFromSerializationString(iSplitDuration);
        Cosi.completeInitialization(this, VisitSplittingDurationRequirement.class);
    }

    public VisitSplittingDurationRequirement(Duration splittingDuration) {
        fDuration.setHelpInfo(JwstHelpInfo.SR_MAXVISITDUR);
        setProperties(fDuration);
        // Stores the given Duration directly through set.
        fDuration.set(splittingDuration);
        Cosi.completeInitialization(this, VisitSplittingDurationRequirement.class);
    }

    /**
     * Default constructor.
     */
    public VisitSplittingDurationRequirement() {
        // Sets no duration.
        fDuration.setHelpInfo(JwstHelpInfo.SR_MAXVISITDUR);
        setProperties(fDuration);
        Cosi.completeInitialization(this, VisitSplittingDurationRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return SPLITTING_DURATION_FIELD;
    }

    public String getFormattedParameters() {
        return getStringOrPlaceholder(fDuration);
    }

    public Duration getDuration() {
        return fDuration.get();
    }

    public String getDurationAsString() {
        // Returns the serialization form, the one setDurationFromString and the String constructor
        // read.
        return fDuration.getValueAsSerializationString();
    }

    public void setDurationFromString(String iValue) {
        fDuration.setValueFromSerializationString(iValue);
    }

}
