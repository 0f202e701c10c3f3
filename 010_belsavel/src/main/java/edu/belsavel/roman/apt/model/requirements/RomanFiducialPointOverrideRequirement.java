/*
 * Defines a special requirement whose one field chooses an aperture, as a SiafEntry, that
 * overrides the fiducial point. The choices are the apertures the PRD manager reports as
 * available. The constructor adds help info, registers the field and calls
 * Cosi.completeInitialization. An aperture that is set is shown by its name, and an unset one
 * shows "No Override". The value can also be read and written as a serialization string.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;
import java.util.Optional;

public class RomanFiducialPointOverrideRequirement extends AbstractRomanSpecialRequirement {

    private static final String REQUIREMENT_NAME = "Fiducial Point Override";

    /**
     * The legal values are fetched from the PRD manager for each instance when this field is
     * initialized, which happens before the constructor body runs.
     */
    private final CosiConstrainedSelection<SiafEntry> fApertureOverride =
            CosiConstrainedSelection.<SiafEntry>builder(this, "Fiducial Point Override", true)
                    .setLegalValues(RomanPrdManager.getInstance().getAvailableApertures())
                    .build();

    public RomanFiducialPointOverrideRequirement() {
        fApertureOverride.setHelpInfo(RomanHelpInfo.SR_FIDUCIAL_POINT_OVER);

        addProperty(fApertureOverride);
        Cosi.completeInitialization(this, RomanFiducialPointOverrideRequirement.class);
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    @Override
    public String getFormattedParameters() {
        // With no aperture chosen, this returns "No Override"; otherwise it returns the entry's
        // aperture name.
        return Optional.ofNullable(fApertureOverride.get())
                .map(SiafEntry::getApertureName)
                .orElse("No Override");
    }

    @Override
    public List<String> getParametersAsStrings() {
        return List.of(fApertureOverride.getValueAsString());
    }

    @Override
    public String getRequirementNameForFormat() {
        return REQUIREMENT_NAME;
    }

    @Override
    public String getTypeName() {
        // Uses the class's simple name, unlike the "Fiducial Point Override" label used for
        // formatting.
        return RomanFiducialPointOverrideRequirement.class.getSimpleName();
    }

    @Override
    public String toString() {
        // Gives, for example, "Fiducial Point Override: No Override" when nothing is selected.
        return String.format("%s: %s", REQUIREMENT_NAME, getFormattedParameters());
    }

    public String getOverrideApertureAsSerializationString() {
        return fApertureOverride.getValueAsSerializationString();
    }

    public void setOverrideApertureFromSerializationString(String aperture) {
        fApertureOverride.setValueFromSerializationString(aperture);
    }

    public SiafEntry getOverrideAperture() {
        return fApertureOverride.get();
    }
}
