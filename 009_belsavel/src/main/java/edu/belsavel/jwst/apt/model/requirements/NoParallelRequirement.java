/*
 * Defines a special requirement shown as "No Parallel" that takes no parameters.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;

public class NoParallelRequirement extends AbstractJwstSpecialRequirement {

    public NoParallelRequirement() {
        Cosi.completeInitialization(this, NoParallelRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "No Parallel";
    }

    @Override
    public String getFormattedParameters() {
        // The empty string means formatted output holds only the name.
        return "";
    }

}
