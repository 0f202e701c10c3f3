package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;

/**
 * The observation is sensitive to detector persistence left by earlier observations. It has no parameters.
 */

public class PersistenceSensitiveRequirement extends AbstractJwstSpecialRequirement {

    public PersistenceSensitiveRequirement() {
        Cosi.completeInitialization(this, PersistenceSensitiveRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Persistence Sensitive";
    }

    @Override
    public String getFormattedParameters() {
        return "";
    }

}
