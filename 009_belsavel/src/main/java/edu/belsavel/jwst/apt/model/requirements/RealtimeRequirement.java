/*
 * A special requirement with no parameters: it supplies only a name and an empty parameter string,
 * and completes Cosi initialization in its constructor.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

/**
 * The observation is executed under real-time control. It has no parameters.
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class RealtimeRequirement extends AbstractJwstSpecialRequirement {

    public RealtimeRequirement() {
        Cosi.completeInitialization(this, RealtimeRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        // The requirement's name in formatted output.
        return "Realtime";
    }

    @Override
    public String getFormattedParameters() {
        // Empty because there are no parameters to show.
        return "";
    }

}
