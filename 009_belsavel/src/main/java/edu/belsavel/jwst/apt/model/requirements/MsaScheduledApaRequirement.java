package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;

/**
 * The scheduled aperture PA has V3 editing mode on, and its four orient fields stay read-only.
 */
public class MsaScheduledApaRequirement extends JwstPaRangeRequirement {

    public MsaScheduledApaRequirement() {
        Cosi.completeInitialization(this, MsaScheduledApaRequirement.class);
    }

    @Override
    public Boolean isV3EditingMode() {
        return true;
    }

    @Override
    public String getRequirementNameForFormat() {
        return "MSA Scheduled Aperture PA";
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
