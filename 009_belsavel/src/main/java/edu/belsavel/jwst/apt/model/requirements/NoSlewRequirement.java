/*
 * Defines a special requirement shown as "No Slew" with no parameters, marked by its annotation as
 * a limited-access parameter.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

@LimitedAccessParametersManager.LimitedAccessParameter
public class NoSlewRequirement extends AbstractJwstSpecialRequirement {

    public NoSlewRequirement() {
        // Passes this exact class so CoSI initialization covers this subclass.
        Cosi.completeInitialization(this, NoSlewRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "No Slew";
    }

    @Override
    public String getFormattedParameters() {
        return "";
    }

}
