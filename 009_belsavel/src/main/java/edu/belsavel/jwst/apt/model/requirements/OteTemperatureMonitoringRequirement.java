/*
 * A special requirement with no parameters: it supplies only its display name and an empty
 * parameter string, and completes Cosi initialization in its constructor.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

/**
 * The observation monitors the telescope (OTE) temperature. It has no parameters.
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class OteTemperatureMonitoringRequirement extends AbstractJwstSpecialRequirement {

    public OteTemperatureMonitoringRequirement() {
        Cosi.completeInitialization(this, OteTemperatureMonitoringRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        // This text is used as the requirement's name in formatted output.
        return "OTE Temperature Monitoring";
    }

    @Override
    public String getFormattedParameters() {
        // Empty because the requirement has no parameters.
        return "";
    }

}
