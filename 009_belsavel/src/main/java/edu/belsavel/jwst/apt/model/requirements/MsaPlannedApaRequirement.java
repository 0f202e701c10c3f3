package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;

/**
 * The planned aperture PA has V3 editing mode off, unlike the scheduled variant, and its four
 * orient fields stay read-only.
 */
public class MsaPlannedApaRequirement extends JwstPaRangeRequirement {

    public MsaPlannedApaRequirement() {
        Cosi.completeInitialization(this, MsaPlannedApaRequirement.class);
    }

    @Override
    public Boolean isV3EditingMode() {
        return false;
    }

    @Override
    public String getRequirementNameForFormat() {
        return "MSA Planned Aperture PA";
    }

    @Override
    @CosiConstraint(priority = 0)
    protected void updateEditabilityWhenModeChanges() {
        fMinSpacecraftOrient.setEditable(false);
        fMaxSpacecraftOrient.setEditable(false);
        fMinApertureOrient.setEditable(false);
        fMaxApertureOrient.setEditable(false);
    }

    /**
     * The aperture PA overlap check is disabled for this requirement.
     */
    @Override
    protected void checkAperturePaOverlap() {
    }

    /**
     * Orients are not ignored for this requirement when the MSA selection is an orient.
     */
    @Override
    protected void ignoreOrientsWhenMsaSelectedOrient() {
    }
}
