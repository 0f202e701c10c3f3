package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;

/**
 * The observation is made while the ground is in contact, so that it can be watched as it runs.
 * It has no parameters.
 */
public class RomanRealtimeRequirement extends AbstractRomanSpecialRequirement {

    static final String REAL_TIME = "Real Time";

    public RomanRealtimeRequirement() {
        super();
        Cosi.completeInitialization(this, RomanRealtimeRequirement.class);
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    @Override
    public String getTypeName() {
        return REAL_TIME + " Requirement";
    }

    @Override
    public String getRequirementNameForFormat() {
        return REAL_TIME;
    }

    @Override
    public String getFormattedParameters() {
        return "";
    }
}
