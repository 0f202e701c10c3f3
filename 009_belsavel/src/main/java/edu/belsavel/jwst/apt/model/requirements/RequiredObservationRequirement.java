/*
 * A special requirement with no parameters: it supplies only its name and an empty parameter
 * string, and completes Cosi initialization in its constructor.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

/**
 * The observation is required for the program. It has no parameters.
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class RequiredObservationRequirement extends AbstractJwstSpecialRequirement {

    public RequiredObservationRequirement() {
        Cosi.completeInitialization(this, RequiredObservationRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        // The requirement's name in formatted output.
        return "Required";
    }

    @Override
    public String getFormattedParameters() {
        // Empty because the requirement carries no parameters.
        return "";
    }

}
