package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;

/**
 * Marks a survey step as a target of opportunity, activated when its target appears. It has no
 * parameters; the program information holds the number of activations.
 */
public class RomanTargetOfOpportunityRequirement extends AbstractRomanSpecialRequirement {

    static final String TARGET_OF_OPPORTUNITY = "Target of Opportunity";

    public RomanTargetOfOpportunityRequirement() {
        super();
        Cosi.completeInitialization(this, RomanTargetOfOpportunityRequirement.class);
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    @Override
    public String getTypeName() {
        return TARGET_OF_OPPORTUNITY + " Requirement";
    }

    @Override
    public String getRequirementNameForFormat() {
        return TARGET_OF_OPPORTUNITY;
    }

    @Override
    public String getFormattedParameters() {
        return "";
    }
}
