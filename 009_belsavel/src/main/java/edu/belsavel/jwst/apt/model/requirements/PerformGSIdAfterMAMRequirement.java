package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

/**
 * The guide star is identified again after the mirror move (MAM). It has no parameters.
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class PerformGSIdAfterMAMRequirement extends AbstractJwstSpecialRequirement {

    public PerformGSIdAfterMAMRequirement() {
        Cosi.completeInitialization(this, PerformGSIdAfterMAMRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Perform GS ID after MAM";
    }

    @Override
    public String getFormattedParameters() {
        return "";
    }

}
