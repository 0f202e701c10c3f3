/*
 * Describes a special requirement with a fixed formatted name and no parameters; the constructor
 * passes the new instance and its class to Cosi.completeInitialization.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;

public class SequenceVisitsRequirement extends AbstractJwstSpecialRequirement {

    public SequenceVisitsRequirement() {
        Cosi.completeInitialization(this, SequenceVisitsRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Sequence Visits";
    }

    @Override
    public String getFormattedParameters() {
        // Empty because this requirement takes no parameters.
        return "";
    }
}
