/*
 * Defines the contract for special requirements that link survey steps. It joins the Roman
 * special-requirement and link-provider types with the generic LinkRequirement for survey steps.
 * Implementers supply the linked steps, the link type and how a primary step is filled in.
 * includes is derived from the linked list.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.apt.model.requirements.LinkRequirement;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.links.RomanLinkProvider;

import java.util.List;

public interface RomanLinkRequirement extends RomanSpecialRequirement, RomanLinkProvider, LinkRequirement<RomanSurveyStep> {

    /**
     * The link kinds returned by getLinkType. Implementing LinkRequirementTypeEnum lets them serve
     * as the link type of the generic link interface.
     */
    public enum LinkRequirementType implements LinkRequirementTypeEnum {
        AFTER,
        ORNT_FROM,
        SAME_ORNT,
        SEQ,
        TIME_SER
    }

    @Override
    default boolean includes(RomanSurveyStep iSurveyStep) {
        // Membership uses the list's contains, so it is decided by equals on the steps the
        // implementer returns.
        return getLinkedSurveySteps().contains(iSurveyStep);
    }

    @Override
    public void populatePrimaryElement(RomanSurveyStep iSurveyStep);

    @Override
    public LinkRequirementType getLinkType();

    public List<RomanSurveyStep> getLinkedSurveySteps();
}
