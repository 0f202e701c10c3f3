/*
 * Defines a limited-access special requirement that pairs an engineering mode with a visit
 * duration in seconds. The constructor gives both fields help info, adds them as properties in the
 * order mode, then duration, and calls Cosi.completeInitialization. The mode is read through its
 * enum value or as a serialization string, and the duration is read and written as an Integer. The
 * formatted form and the parameter list combine the two fields in that same order.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;

@LimitedAccessParametersManager.LimitedAccessParameter
public class RomanEngineeringModeRequirement extends AbstractRomanSpecialRequirement {

    /**
     * toString returns the display label, so formatting a Mode with %s shows text such as "Station
     * Keeping" and not the constant name.
     */
    public enum Mode {
        MOMENTUM_UNLOAD("Momentum Unload"),
        STATION_KEEPING("Station Keeping"),
        GENERAL_ENGINEERING("General Engineering");

        private final String fName;

        Mode(String name) {
            this.fName = name;
        }

        @Override
        public String toString() {
            return fName;
        }
    }

    private final CosiConstrainedSelection<Mode> fMode =
            CosiConstrainedSelection.<Mode>builder(this, "Engineering Mode", true)
                    .setLegalValues(Mode.values())
                    .build();

    /**
     * The upper bound 172800 is 2 × 24 × 3600 seconds; values below 1 fall outside the range.
     */
    private final CosiConstrainedInt fVisitDuration =
            new CosiConstrainedInt(this, "Visit Duration (seconds)", true, 1, 172800); //2 days

    public RomanEngineeringModeRequirement() {

        fMode.setHelpInfo(RomanHelpInfo.ER_ENGINEERING);
        fVisitDuration.setHelpInfo(RomanHelpInfo.ER_ENGINEERING);

        addProperty(fMode);
        addProperty(fVisitDuration);
        Cosi.completeInitialization(this, RomanEngineeringModeRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Engineering";
    }

    @Override
    public String getFormattedParameters() {
        // For example, it gives "Station Keeping: Visit Duration 600 seconds". A field that is not
        // set prints as "null" through %s.
        return String.format("%s: Visit Duration %s seconds", fMode.get(), fVisitDuration.get());
    }

    @Override
    public List<String> getParametersAsStrings() {
        // List.of keeps mode before duration and does not accept null entries.
        return List.of(fMode.getValueAsString(), fVisitDuration.getValueAsString());
    }

    public Mode getEngineeringMode() {
        return fMode.get();
    }

    public void setEngineeringModeFromSerializationString(String iMode) {
        fMode.setValueFromSerializationString(iMode);
    }

    public String getEngineeringModeAsSerializationString() {
        return fMode.getValueAsSerializationString();
    }

    public Integer getVisitDuration() {
        return fVisitDuration.get();
    }

    public void setVisitDuration(Integer iDuration) {
        fVisitDuration.set(iDuration);
    }
}
