package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;

/**
 * All visits of the observation are made at the same position angle. The observation adds it implicitly when its visits are linked.
 */

public class SamePAVisitsRequirement extends AbstractJwstSpecialRequirement {

    public SamePAVisitsRequirement() {
        Cosi.completeInitialization(this, SamePAVisitsRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Visits Same PA";
    }

    @Override
    public String getFormattedParameters() {
        return "";
    }

}
